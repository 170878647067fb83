// Stand-in for the framework type com.tridium.alarm.ui.BAlarmConsole: the Workbench view of a console recipient. Its
// content is a title pane over an edge pane: the source table in the center, the buttons ack, ackRecent, forceClear,
// details and viewAll at the bottom. The buttons run the commands that the fields ackCommand, ackRecentCommand and
// forceClear hold when pressed, so a subclass may replace them. It keeps the recipient's open alarms, follows the
// recipient live, and sends acks and force clears to the station's alarm service.
package com.tridium.alarm.ui;

import com.tridium.alarm.AlarmActionEnum;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BConsoleRecipient;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

@NiagaraType(agent = @AgentOn(types = "alarm:ConsoleRecipient"))
public class BAlarmConsole extends BWbView {
  public static final Action selectionChanged = newAction(Flags.HIDDEN);
  public static final Type TYPE = Sys.loadType(BAlarmConsole.class);
  public Type getType() { return TYPE; }
  public static final Lexicon lexicon = Lexicon.make("alarm");

  protected Command ackCommand = new Command(this, lexicon, "commands.acknowledge") {
    public CommandArtifact doInvoke() { acknowledgeAlarms(getSelectedAlarmsDeep(sourceTable)); return null; }
  };
  protected Command ackRecentCommand = new Command(this, lexicon, "commands.acknowledgeRecent") {
    public CommandArtifact doInvoke() { acknowledgeAlarms(getSelectedAlarms(sourceTable)); return null; }
  };
  protected Command forceClear = new Command(this, lexicon, "commands.forceClear") {
    public CommandArtifact doInvoke() {
      for (BAlarmRecord r : getSelectedAlarms(sourceTable)) {
        BAlarmRecord rec = (BAlarmRecord) r.newCopy();
        rec.addAlarmFacet("forceCleared", BString.make(getUsername(rec)));
        sendUpdatedAlarm(rec, AlarmActionEnum.FORCE_CLEARED);
        getAlarmService().auditForceClear(rec);
        removeAlarm(rec);
      }
      return null;
    }
  };
  private final Command details = new Command(this, lexicon, "commands.details") {
    public CommandArtifact doInvoke() { showDetailsDialog(sourceTable, sourceTable.getSelection().getRow()); return null; }
  };
  private final Command viewAllCommand = new Command(this, lexicon, "commands.viewAll") {
    public CommandArtifact doInvoke() { viewAll(); return null; }
  };

  protected final ConsoleTableModel sourceModel = new ConsoleTableModel(this);
  protected final BTable sourceTable = new BTable();
  protected BTable alarmTable;
  protected final Options options = new Options();
  protected Context ctx;
  protected BAlarmDetailsDialog detailsDlg;
  protected BAlarmReportDialog alarmReport;
  /** The open alarms, oldest first. */
  final List<BAlarmRecord> records = new ArrayList<>();
  private final BTitlePane title;
  private BConsoleRecipient recipient;
  private final Consumer<BAlarmRecord> listener = this::update;

  public BAlarmConsole() {
    sourceTable.setController(getController());
    sourceTable.setCellRenderer(new AlarmTableCellRenderer(this));
    linkTo(sourceTable, BTable.selectionModified, selectionChanged);
    sourceTable.setModel(new DynamicTableModel(sourceModel));
    BFlowPane buttons = new BFlowPane();
    buttons.add("ack", new BButton(new FieldCommand(this, () -> ackCommand)));
    buttons.add("ackRecent", new BButton(new FieldCommand(this, () -> ackRecentCommand)));
    buttons.add("forceClear", new BButton(new FieldCommand(this, () -> forceClear)));
    buttons.add("details", new BButton(details));
    buttons.add("viewAll", new BButton(viewAllCommand));
    setContent(title = new BTitlePane(TYPE.getDisplayName(null), new BEdgePane(null, sourceTable, new BBorderPane(buttons))));
  }

  public void doLoadValue(BObject value, Context cx) throws Exception {
    if (recipient != null) recipient.removeListener(listener);
    recipient = (BConsoleRecipient) value;
    ctx = cx;
    records.clear();
    records.addAll(Arrays.asList(recipient.getOpenAlarms()));
    recipient.addListener(listener);
    title.setTitle(TYPE.getDisplayName(null) + ": " + recipient.getDisplayName(null));
    sourceTable.getSelection().deselectAll();
  }

  /** Enables the commands for the source table's selection. */
  public void doSelectionChanged() {
    boolean any = !sourceTable.getSelection().isEmpty();
    for (Command c : new Command[] {ackCommand, ackRecentCommand, forceClear, details, viewAllCommand}) c.setEnabled(any);
  }

  // ---- records ----
  /** A new or changed record from the recipient: kept while open, in place; the selected sources stay selected. */
  private void update(BAlarmRecord r) {
    keepSelection(() -> {
      int i = indexOf(r);
      if (!r.isOpen()) { if (i >= 0) records.remove(i); }
      else if (i >= 0) records.set(i, r);
      else records.add(r);
    });
  }

  protected void removeAlarm(BAlarmRecord r) { keepSelection(() -> { int i = indexOf(r); if (i >= 0) records.remove(i); }); }

  private int indexOf(BAlarmRecord r) {
    for (int i = 0; i < records.size(); i++) if (records.get(i).getUuid().equals(r.getUuid())) return i;
    return -1;
  }

  BAlarmRecord find(BAlarmRecord r) { int i = indexOf(r); return i < 0 ? r : records.get(i); }

  List<BAlarmRecord> recordsOf(BOrdList source) {
    List<BAlarmRecord> r = new ArrayList<>();
    for (BAlarmRecord a : records) if (a.getSource().equals(source)) r.add(a);
    return r;
  }

  private void keepSelection(Runnable change) {
    List<BOrdList> selected = new ArrayList<>();
    for (BAlarmRecord r : getSelectedAlarms(sourceTable)) selected.add(r.getSource());
    change.run();
    sourceTable.getSelection().deselectAll();
    for (int row = 0; row < sourceModel.getRowCount(); row++)
      if (selected.contains(sourceModel.getRecord(row).getSource())) sourceTable.getSelection().select(row);
    if (detailsDlg != null && detailsDlg.isShowing()) detailsDlg.refresh();
  }

  /** The records of the selected rows (for the source table, each source's latest). */
  public BAlarmRecord[] getSelectedAlarms(BTable table) {
    ConsoleTableModel m = (ConsoleTableModel) ((DynamicTableModel) table.getModel()).getRootModel();
    List<BAlarmRecord> r = new ArrayList<>();
    for (int row : table.getSelection().getRows()) if (row < m.getRowCount()) r.add(m.getRecord(row));
    return r.toArray(new BAlarmRecord[0]);
  }

  /** Every open record of the selected rows' sources (for an alarm table, the selected records). */
  protected BAlarmRecord[] getSelectedAlarmsDeep(BTable table) {
    ConsoleTableModel m = (ConsoleTableModel) ((DynamicTableModel) table.getModel()).getRootModel();
    List<BAlarmRecord> r = new ArrayList<>();
    for (int row : table.getSelection().getRows()) if (row < m.getRowCount()) r.addAll(m.recordsOf(row));
    return r.toArray(new BAlarmRecord[0]);
  }

  // ---- to the station ----
  public void acknowledgeAlarms(BAlarmRecord[] recs) { ackAlarms(recs); }

  protected void ackAlarms(BAlarmRecord[] recs) {
    for (BAlarmRecord r : recs) { r.setUser(getUsername(r)); getAlarmService().ackAlarm(r); }
  }

  protected void sendUpdatedAlarm(BAlarmRecord r, AlarmActionEnum action) {
    r.setUser(getUsername(r));
    getAlarmService().updateAlarm(r, action);
  }

  protected BAlarmService getAlarmService() { return (BAlarmService) recipient.getComponentSpace().getService(BAlarmService.TYPE); }

  /** The Workbench user acting on the record: the user of the session with the recipient's station. */
  protected String getUsername(BAlarmRecord r) { return BFormat.format("%user()%", recipient); }

  // ---- dialogs ----
  public void showDetailsDialog(BTable table, int row) {
    ConsoleTableModel tm = (ConsoleTableModel) ((DynamicTableModel) table.getModel()).getRootModel();
    detailsDlg = new BAlarmDetailsDialog(this, options.getTimeZoneDisplay(), tm.getRecord(row), tm, ctx);
    detailsDlg.setBoundsCenteredOnOwner();
    detailsDlg.open();
  }

  /** All open alarms of the selected source in a report dialog. */
  protected void viewAll() {
    int row = sourceModel.getSelection().getRow();
    if (row == -1) return;
    BOrdList source = sourceModel.getRecord(row).getSource();
    AlarmTableModel model = sourceModel.getModelForSource(source);
    alarmTable = new BTable();
    alarmTable.setController(getController());
    alarmTable.setCellRenderer(new AlarmTableCellRenderer(this));
    alarmTable.setModel(new DynamicTableModel(model));
    alarmReport = new BAlarmReportDialog(this, source.toString(), alarmTable);
    alarmReport.open();
    model.close();
    alarmTable = null;
  }

  /** A controller for a table of this console: a double-click shows the row's details. */
  protected TableController getController() {
    return new TableController() {
      public void cellDoubleClicked(BMouseEvent e, int row, int col) { showDetailsDialog(getTable(), row); }
    };
  }

  /** Colours the rows by alarm state in the framework; nothing is drawn here, so it gives the cell text. */
  public static class AlarmTableCellRenderer extends TableCellRenderer {
    public AlarmTableCellRenderer(BAlarmConsole console) {}
  }

  public static class Options {
    public BTimeZoneDisplay getTimeZoneDisplay() { return BTimeZoneDisplay.DEFAULT; }
  }

  /** A button's command that runs the command a field holds when pressed. */
  static class FieldCommand extends Command {
    private final Supplier<Command> field;

    FieldCommand(BWidget owner, Supplier<Command> field) { super(owner, field.get().getLabel()); this.field = field; }
    public String getLabel() { return field.get().getLabel(); }
    public boolean isEnabled() { return field.get().isEnabled(); }
    public CommandArtifact doInvoke() { return field.get().invoke(); }
  }
}
