// Stand-in for the framework type javax.baja.sys.BLong.
package javax.baja.sys;

public final class BLong extends BNumber {
  public static final BLong DEFAULT = new BLong(0);
  public static final Type TYPE = Sys.loadType(BLong.class);
  private final long v;

  private BLong(long v) { this.v = v; }
  public static BLong make(long v) { return new BLong(v); }
  public static BLong make(String s) { return new BLong(Long.parseLong(s)); }
  public Type getType() { return TYPE; }
  public long getLong() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return Long.toString(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return Long.toString(v); }
  public String toString() { return Long.toString(v); }
}
