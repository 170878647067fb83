// Stand-in for the framework type com.tridium.history.BHistory: a named history of the station; station code appends
// its records, which are kept in memory in that order. Its display name is its name.
package com.tridium.history;

import java.util.ArrayList;
import java.util.List;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistory extends BComponent implements BIHistory {
  public static final Type TYPE = Sys.loadType(BHistory.class);
  public Type getType() { return TYPE; }

  public String getDisplayName(Context cx) { return SlotPath.unescape(getName()); }

  private final List<BHistoryRecord> records = new ArrayList<>();

  public synchronized BHistoryRecord append(BFacets values) {
    BHistoryRecord r = new BHistoryRecord(BAbsTime.now(), values);
    records.add(r);
    return r;
  }

  public synchronized BHistoryRecord[] getRecords() { return records.toArray(new BHistoryRecord[0]); }
}
