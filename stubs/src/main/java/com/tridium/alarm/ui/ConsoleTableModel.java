// Stand-in for the framework type com.tridium.alarm.ui.ConsoleTableModel: the console's source table, read live from
// the console's open alarms: one row per source (in the order of their first alarms) showing its latest alarm and
// the count of its open alarms.
package com.tridium.alarm.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.ColumnList;
import javax.baja.naming.BOrdList;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;

public class ConsoleTableModel extends TableModel {
  private static final String[] COLUMNS = BAlarmConsole.lexicon.getText("console.columns").split(",");
  protected final BAlarmConsole console;

  public ConsoleTableModel(BAlarmConsole console) { this.console = console; }

  /** The row records: the latest of each source. */
  protected List<BAlarmRecord> rows() {
    LinkedHashMap<BOrdList, BAlarmRecord> latest = new LinkedHashMap<>();
    for (BAlarmRecord r : console.records) latest.put(r.getSource(), r);
    return new ArrayList<>(latest.values());
  }

  /** The records a row stands for: every open alarm of its source. */
  protected List<BAlarmRecord> recordsOf(int row) { return console.recordsOf(getRecord(row).getSource()); }

  public BAlarmRecord getRecord(int row) { return rows().get(row); }
  /** The selection of the console's source table. */
  public TableSelection getSelection() { return console.sourceTable.getSelection(); }
  public AlarmTableModel getModelForSource(BOrdList source) { return new AlarmTableModel(console, source); }
  public ColumnList getColumns() { return new ColumnList(COLUMNS); }

  public int getRowCount() { return rows().size(); }
  public int getColumnCount() { return COLUMNS.length; }
  public String getColumnName(int col) { return COLUMNS[col]; }

  public Object getValueAt(int row, int col) {
    BAlarmRecord r = getRecord(row);
    switch (col) {
      case 0: return r.getTimestamp();
      case 1: return r.getAlarmData().gets("sourceName", r.getSource().toString());
      case 2: return r.getSourceState();
      case 3: return r.getAckState();
      case 4: return console.recordsOf(r.getSource()).size();
      case 5: return r.getAlarmData().gets("msgText", "");
      default: return r.getAlarmClass();
    }
  }
}
