// Stand-in for the framework type javax.baja.ui.BCheckBoxMenuItem.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckBoxMenuItem extends BActionMenuItem {
  public static final Type TYPE = Sys.loadType(BCheckBoxMenuItem.class);
  public Type getType() { return TYPE; }

  public BCheckBoxMenuItem() {}
  public BCheckBoxMenuItem(ToggleCommand c) { super(c); }
}
