// Stand-in for the framework type javax.baja.ui.BMenuItem.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BMenuItem extends BAbstractButton {
  public static final Type TYPE = Sys.loadType(BMenuItem.class);
  public Type getType() { return TYPE; }
}
