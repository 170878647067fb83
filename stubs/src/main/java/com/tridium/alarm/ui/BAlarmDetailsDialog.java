// Stand-in for the framework type com.tridium.alarm.ui.BAlarmDetailsDialog: one alarm's fields and data, with the
// buttons ack, prev and next (through the rows of the table model it came from) and close at the bottom.
package com.tridium.alarm.ui;

import java.util.List;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;

public class BAlarmDetailsDialog extends BDialog {
  public static final Type TYPE = Sys.loadType(BAlarmDetailsDialog.class);
  public Type getType() { return TYPE; }

  protected BAlarmRecord alarm;
  private final BAlarmConsole console;
  private final ConsoleTableModel model;
  private final BGridPane fields = new BGridPane(1);
  private final Command prev, next;

  public BAlarmDetailsDialog(BAlarmConsole console, BTimeZoneDisplay tzd, BAlarmRecord record, ConsoleTableModel tm, Context cx) {
    super(console, BAlarmConsole.lexicon.getText("details.title"), true);
    this.console = console;
    model = tm;
    Command ack = new Command(this, BAlarmConsole.lexicon, "commands.acknowledge") {
      public CommandArtifact doInvoke() { console.acknowledgeAlarms(new BAlarmRecord[] {alarm}); return null; }
    };
    prev = new Command(this, BAlarmConsole.lexicon, "commands.prev") {
      public CommandArtifact doInvoke() { show(model.getRecord(row() - 1)); return null; }
    };
    next = new Command(this, BAlarmConsole.lexicon, "commands.next") {
      public CommandArtifact doInvoke() { show(model.getRecord(row() + 1)); return null; }
    };
    BFlowPane buttons = new BFlowPane();
    buttons.add("ack", new BButton(ack));
    buttons.add("prev", new BButton(prev));
    buttons.add("next", new BButton(next));
    buttons.add("close", new BButton(new Command(this, BAlarmConsole.lexicon, "commands.close") {
      public CommandArtifact doInvoke() { close(); return null; }
    }));
    setContent(new BEdgePane(null, fields, new BBorderPane(buttons)));
    show(record);
  }

  private int row() {
    List<BAlarmRecord> rows = model.rows();
    for (int i = 0; i < rows.size(); i++) if (rows.get(i).getUuid().equals(alarm.getUuid())) return i;
    return -1;
  }

  private void show(BAlarmRecord r) {
    alarm = r;
    refresh();
    int row = row();
    prev.setEnabled(row > 0);
    next.setEnabled(row >= 0 && row < model.getRowCount() - 1);
  }

  /** Shows the console's latest copy of the alarm. */
  void refresh() {
    alarm = console.find(alarm);
    fields.removeAll();
    for (Property p : alarm.getPropertiesArray())
      if (p != BAlarmRecord.alarmData) fields.add(null, new BLabel(Sys.displayName(p.getName()) + ": " + alarm.get(p)));
    BFacets data = alarm.getAlarmData();
    for (String k : data.list()) fields.add(null, new BLabel(Sys.displayName(k) + ": " + data.get(k)));
  }
}
