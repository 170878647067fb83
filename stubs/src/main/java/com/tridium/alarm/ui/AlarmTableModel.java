// Stand-in for the framework type com.tridium.alarm.ui.AlarmTableModel: the open alarms of one source, a row each,
// read live from the console until closed.
package com.tridium.alarm.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.naming.BOrdList;

public class AlarmTableModel extends ConsoleTableModel {
  private final BOrdList source;
  private boolean closed;

  AlarmTableModel(BAlarmConsole console, BOrdList source) { super(console); this.source = source; }

  protected List<BAlarmRecord> rows() { return closed ? new ArrayList<>() : console.recordsOf(source); }
  protected List<BAlarmRecord> recordsOf(int row) { return Collections.singletonList(getRecord(row)); }

  public void close() { closed = true; }
}
