// Stand-in for the framework type com.tridium.alarm.ui.BAlarmReportDialog: a table of alarms (all of one source) with
// the buttons ack (the selected rows; enabled with a selection) and close at the bottom.
package com.tridium.alarm.ui;

import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.table.BTable;

public class BAlarmReportDialog extends BDialog {
  public static final Action selectionChanged = newAction(Flags.HIDDEN);
  public static final Type TYPE = Sys.loadType(BAlarmReportDialog.class);
  public Type getType() { return TYPE; }

  private final BTable table;
  private Command ackCmd;

  public BAlarmReportDialog(BAlarmConsole console, String title, BTable table) {
    super(console, title, true);
    this.table = table;
    ackCmd = new Command(this, BAlarmConsole.lexicon, "commands.acknowledge") {
      public CommandArtifact doInvoke() { console.acknowledgeAlarms(console.getSelectedAlarms(table)); return null; }
    };
    BFlowPane buttons = new BFlowPane();
    buttons.add("ack", new BButton(ackCmd));
    buttons.add("close", new BButton(new Command(this, BAlarmConsole.lexicon, "commands.close") {
      public CommandArtifact doInvoke() { close(); return null; }
    }));
    setContent(new BEdgePane(null, table, new BBorderPane(buttons)));
    linkTo(table, BTable.selectionModified, selectionChanged);
    doSelectionChanged();
  }

  /** Enables ack for a selection. */
  public void doSelectionChanged() { ackCmd.setEnabled(!table.getSelection().isEmpty()); }
}
