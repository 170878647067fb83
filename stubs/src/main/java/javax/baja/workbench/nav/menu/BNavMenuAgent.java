// Stand-in for the framework type javax.baja.workbench.nav.menu.BNavMenuAgent: builds the right-click menu of a target.
package javax.baja.workbench.nav.menu;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;

public abstract class BNavMenuAgent extends BObject {
  public static final Type TYPE = Sys.loadType(BNavMenuAgent.class);
  public Type getType() { return TYPE; }

  public BMenu makeMenu(BWidget owner, BObject target, Context cx) { return doMakeMenu(owner, target, cx); }
  protected abstract BMenu doMakeMenu(BWidget owner, BObject target, Context cx);
}
