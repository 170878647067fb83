// Stand-in for the framework type javax.baja.sys.BRelTime: a duration in milliseconds.
package javax.baja.sys;

public final class BRelTime extends BSimple implements Comparable<BRelTime> {
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final Type TYPE = Sys.loadType(BRelTime.class);
  private final long millis;

  private BRelTime(long millis) { this.millis = millis; }
  public static BRelTime make(long millis) { return millis == 0 ? DEFAULT : new BRelTime(millis); }
  public static BRelTime makeSeconds(int s) { return make(s * 1000L); }
  public static BRelTime makeMinutes(int m) { return make(m * 60000L); }
  public static BRelTime makeHours(int h) { return make(h * 3600000L); }
  public Type getType() { return TYPE; }
  public long getMillis() { return millis; }
  public int getSeconds() { return (int) (millis / 1000); }
  public int getMinutes() { return (int) (millis / 60000); }
  public int getHours() { return (int) (millis / 3600000); }
  public int compareTo(BRelTime o) { return Long.compare(millis, o.millis); }
  public String encodeToString() { return Long.toString(millis); }

  /** Reads milliseconds, or "1h 2m 3s" / "2m" style text. */
  public BObject decodeFromString(String s) {
    s = s.trim();
    if (s.matches("-?\\d+")) return make(Long.parseLong(s));
    long total = 0;
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\s*(ms|h|m|s)").matcher(s);
    boolean any = false;
    while (m.find()) {
      any = true;
      long n = Long.parseLong(m.group(1));
      switch (m.group(2)) {
        case "h": total += n * 3600000L; break;
        case "m": total += n * 60000L; break;
        case "s": total += n * 1000L; break;
        default: total += n;
      }
    }
    if (!any) throw new NumberFormatException("Invalid duration: " + s);
    return make(total);
  }

  public String toString(Context cx) {
    long ms = Math.abs(millis);
    String r = (ms / 3600000) + "h " + (ms / 60000 % 60) + "m " + (ms / 1000 % 60) + "s";
    if (ms % 1000 != 0) r += " " + (ms % 1000) + "ms";
    return millis < 0 ? "-" + r : r;
  }
  public String toString() { return toString(null); }
}
