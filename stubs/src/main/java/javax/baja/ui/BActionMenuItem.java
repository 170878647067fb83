// Stand-in for the framework type javax.baja.ui.BActionMenuItem: a menu item that runs a command.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActionMenuItem extends BMenuItem {
  public static final Type TYPE = Sys.loadType(BActionMenuItem.class);
  public Type getType() { return TYPE; }

  public BActionMenuItem() {}
  public BActionMenuItem(Command c) { setCommand(c, true, true); }

  public String shellText() { return "item [" + getText() + "]" + flags(this); }
}
