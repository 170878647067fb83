// Stand-in for the framework type com.tridium.history.nav.BDatabaseMaintenance: the history database maintenance view;
// it deletes the picked histories of the station after a confirm.
package com.tridium.history.nav;

import com.tridium.history.BHistory;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

@NiagaraType(agent = @AgentOn(types = {"history:HistoryService", "history:HistorySpace"}, requiredPermissions = "W"))
public class BDatabaseMaintenance extends BWbView {
  public static final Type TYPE = Sys.loadType(BDatabaseMaintenance.class);
  public Type getType() { return TYPE; }

  private static final Lexicon LEX = Lexicon.make("history");

  protected void doLoadValue(BObject value, Context cx) {
    BComponent db = (BComponent) value;
    BList list = new BList();
    list.setMultipleSelection(true);
    for (BHistory h : db.getChildren(BHistory.class)) list.addItem(h.getName());
    BGridPane pane = new BGridPane(1);
    pane.add("histories", list);
    pane.add("delete", new BButton(new Command(this, LEX.getText("maintenance.delete")) {
      public CommandArtifact doInvoke() {
        Object[] picked = list.getSelectedItems();
        if (picked.length == 0 || BDialog.confirm(getOwner(), getLabel(), LEX.getText("maintenance.confirm", picked.length)) != BDialog.YES) return null;
        for (Object name : picked) { db.remove((String) name); list.removeItem(name); }
        return null;
      }
    }));
    setContent(pane);
  }
}
