// Stand-in for the framework type javax.baja.sys.BAbsTime: a point in time in milliseconds.
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class BAbsTime extends BSimple implements Comparable<BAbsTime> {
  public static final BAbsTime NULL = new BAbsTime(0);
  public static final BAbsTime DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BAbsTime.class);
  private final long millis;

  private BAbsTime(long millis) { this.millis = millis; }
  public static BAbsTime make(long millis) { return millis == 0 ? NULL : new BAbsTime(millis); }
  public static BAbsTime make() { return now(); }
  public static BAbsTime now() { return make(System.currentTimeMillis()); }
  /**
   * The time zone argument is ignored in this stub, unlike the framework, where the given zone is
   * kept and sets the zone in which the date and time fields are read; here getYear, getHour and
   * the like always read them in the JVM's default zone.
   */
  public static BAbsTime make(long millis, javax.baja.timezone.BTimeZone tz) { return make(millis); }
  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min) { return make(year, month, day, hour, min, 0, 0); }
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int ms) {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(Calendar.MILLISECOND, ms);
    return make(c.getTimeInMillis());
  }

  public Type getType() { return TYPE; }
  public long getMillis() { return millis; }
  public boolean isNull() { return millis == 0; }
  public BAbsTime add(BRelTime t) { return make(millis + t.getMillis()); }
  public BAbsTime subtract(BRelTime t) { return make(millis - t.getMillis()); }
  public BRelTime delta(BAbsTime t) { return BRelTime.make(t.millis - millis); }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public int compareTo(BAbsTime o) { return Long.compare(millis, o.millis); }

  private Calendar cal() { Calendar c = Calendar.getInstance(); c.setTimeInMillis(millis); return c; }
  public int getYear() { return cal().get(Calendar.YEAR); }
  public BMonth getMonth() { return BMonth.make(cal().get(Calendar.MONTH)); }
  public int getDay() { return cal().get(Calendar.DAY_OF_MONTH); }
  public int getHour() { return cal().get(Calendar.HOUR_OF_DAY); }
  public int getMinute() { return cal().get(Calendar.MINUTE); }
  public int getSecond() { return cal().get(Calendar.SECOND); }
  public BAbsTime timeOfDay(int h, int m, int s, int ms) {
    Calendar c = cal();
    c.set(Calendar.HOUR_OF_DAY, h); c.set(Calendar.MINUTE, m); c.set(Calendar.SECOND, s); c.set(Calendar.MILLISECOND, ms);
    return make(c.getTimeInMillis());
  }

  private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
  public String encodeToString() { return isNull() ? "null" : new SimpleDateFormat(ISO).format(new Date(millis)); }

  public BObject decodeFromString(String s) throws java.io.IOException {
    if (s.equals("null")) return NULL;
    try { return make(new SimpleDateFormat(ISO).parse(s).getTime()); }
    catch (java.text.ParseException e) { throw new java.io.IOException(e.getMessage()); }
  }

  public String toString(Context cx) { return isNull() ? "null" : new SimpleDateFormat("dd-MMM-yy hh:mm:ss a z").format(new Date(millis)); }
  public String toString() { return toString(null); }
}
