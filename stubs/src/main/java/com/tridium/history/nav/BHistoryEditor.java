// Stand-in for the framework type com.tridium.history.nav.BHistoryEditor: the history editor view; it lists a
// history's records.
package com.tridium.history.nav;

import com.tridium.history.BHistory;
import javax.baja.history.BHistoryRecord;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.list.BList;
import javax.baja.workbench.view.BWbView;

@NiagaraType(agent = @AgentOn(types = {"history:History", "history:IHistory"}, requiredPermissions = "R"))
public class BHistoryEditor extends BWbView {
  public static final Type TYPE = Sys.loadType(BHistoryEditor.class);
  public Type getType() { return TYPE; }

  protected void doLoadValue(BObject value, Context cx) {
    BList records = new BList();
    // Each record is turned into one line of text in a plain list; the real editor shows the
    // records in a table with a column per field.
    for (BHistoryRecord r : ((BHistory) value).getRecords()) records.addItem(r.toString(cx));
    setContent(records);
  }
}
