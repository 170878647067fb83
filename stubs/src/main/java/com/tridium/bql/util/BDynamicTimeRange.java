// Stand-in for the framework type com.tridium.bql.util.BDynamicTimeRange: a time range relative to now (today,
// yesterday, the last 24 hours, the last 7 days, this month, or all time).
package com.tridium.bql.util;

import java.util.Calendar;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDynamicTimeRange extends BSimple {
  public static final String[] MODES = {"allTime", "today", "yesterday", "last24Hours", "last7Days", "monthToDate"};
  public static final BDynamicTimeRange ALL_TIME = new BDynamicTimeRange("allTime");
  public static final BDynamicTimeRange TODAY = new BDynamicTimeRange("today");
  public static final BDynamicTimeRange DEFAULT = TODAY;
  public static final Type TYPE = Sys.loadType(BDynamicTimeRange.class);
  private final String mode;

  private BDynamicTimeRange(String mode) { this.mode = mode; }
  public static BDynamicTimeRange make(String mode) {
    for (String m : MODES) if (m.equals(mode)) return new BDynamicTimeRange(mode);
    throw new IllegalArgumentException("Invalid time range: " + mode);
  }

  public Type getType() { return TYPE; }
  public String getMode() { return mode; }

  private static long midnight(long t, int daysBack) {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(t);
    c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
    c.add(Calendar.DAY_OF_MONTH, -daysBack);
    return c.getTimeInMillis();
  }

  /** The start of the range, or BAbsTime.NULL for no start. */
  public BAbsTime getStartTime(BAbsTime now) {
    long t = now.getMillis();
    switch (mode) {
      case "today": return BAbsTime.make(midnight(t, 0));
      case "yesterday": return BAbsTime.make(midnight(t, 1));
      case "last24Hours": return BAbsTime.make(t - 86400000L);
      case "last7Days": return BAbsTime.make(midnight(t, 6));
      case "monthToDate": { Calendar c = Calendar.getInstance(); c.setTimeInMillis(midnight(t, 0)); c.set(Calendar.DAY_OF_MONTH, 1); return BAbsTime.make(c.getTimeInMillis()); }
      default: return BAbsTime.NULL;
    }
  }

  /** The end of the range, or BAbsTime.NULL for no end. */
  public BAbsTime getEndTime(BAbsTime now) {
    return mode.equals("yesterday") ? BAbsTime.make(midnight(now.getMillis(), 0)) : BAbsTime.NULL;
  }

  public String encodeToString() { return mode; }
  public BObject decodeFromString(String s) { return make(s.trim()); }
  public String toString() { return Sys.displayName(mode); }
}
