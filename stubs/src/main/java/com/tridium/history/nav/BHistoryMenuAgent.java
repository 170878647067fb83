// Stand-in for the framework type com.tridium.history.nav.BHistoryMenuAgent: the menu of the history database and of
// its histories: their views (maintenance, history editor, ...) first, then their actions.
package com.tridium.history.nav;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.nav.menu.NavMenuUtil;

@NiagaraType(agent = @AgentOn(types = {"history:HistoryService", "history:History", "history:HistorySpace", "history:IHistory", "history:HistoryFolder"}))
@NiagaraSingleton
public class BHistoryMenuAgent extends BNavMenuAgent {
  public static final BHistoryMenuAgent INSTANCE = new BHistoryMenuAgent();
  public static final Type TYPE = Sys.loadType(BHistoryMenuAgent.class);
  public Type getType() { return TYPE; }

  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx) {
    BComponent comp = target instanceof BComponentSpace ? ((BComponentSpace) target).getRootComponent() : (BComponent) target;
    BMenu menu = new BMenu();
    menu.add("views", NavMenuUtil.makeViewsMenu(owner, comp));
    menu.add("actions", NavMenuUtil.makeActionsMenu(owner, comp));
    return menu;
  }
}
