// Stand-in for the framework type javax.baja.sys.BInteger.
package javax.baja.sys;

public final class BInteger extends BNumber {
  public static final BInteger DEFAULT = new BInteger(0);
  public static final Type TYPE = Sys.loadType(BInteger.class);
  private final int v;

  private BInteger(int v) { this.v = v; }
  public static BInteger make(int v) { return new BInteger(v); }
  public static BInteger make(String s) { return new BInteger(Integer.parseInt(s)); }
  public Type getType() { return TYPE; }
  public int getInt() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return Integer.toString(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return Integer.toString(v); }
  public String toString() { return Integer.toString(v); }
}
