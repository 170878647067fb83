// Stand-in for the framework type javax.baja.sys.BDouble.
package javax.baja.sys;

public final class BDouble extends BNumber {
  public static final BDouble DEFAULT = new BDouble(0);
  public static final Type TYPE = Sys.loadType(BDouble.class);
  private final double v;

  private BDouble(double v) { this.v = v; }
  public static BDouble make(double v) { return new BDouble(v); }
  public static BDouble make(String s) { return new BDouble(BDouble.parse(s)); }
  public Type getType() { return TYPE; }
  public double getDouble() { return v; }
  public String encodeToString() { return BDouble.format(v); }
  public static final BDouble NaN = new BDouble(Double.NaN);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);

  public static String format(double d) {
    if (Double.isNaN(d)) return "nan";
    if (Double.isInfinite(d)) return d > 0 ? "+inf" : "-inf";
    if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long) d);
    return Double.toString(d);
  }

  public static double parse(String s) {
    s = s.trim();
    if (s.equalsIgnoreCase("nan")) return Double.NaN;
    if (s.equalsIgnoreCase("+inf") || s.equalsIgnoreCase("inf")) return Double.POSITIVE_INFINITY;
    if (s.equalsIgnoreCase("-inf")) return Double.NEGATIVE_INFINITY;
    return Double.parseDouble(s);
  }

  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) {
    // Only the precision facet is read here, and it is assumed to hold a BNumber; the framework's
    // number formatting also honours other facets such as units, which this stub ignores.
    if (cx != null && cx.getFacets().get("precision") != null) {
      int p = ((BNumber) cx.getFacets().get("precision")).getInt();
      return String.format(java.util.Locale.ROOT, "%." + p + "f", v);
    }
    return format(v);
  }
  public String toString() { return BDouble.format(v); }
}
