// Stand-in for the framework type com.tridium.workbench.nav.BFileMenuAgent: the menu agent of files; here only its
// switch is used: while disable is set, menus disable their items on read-only and frozen components.
package com.tridium.workbench.nav;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

public abstract class BFileMenuAgent extends BNavMenuAgent {
  public static final Type TYPE = Sys.loadType(BFileMenuAgent.class);
  public Type getType() { return TYPE; }

  public static boolean disable = true;
}
