// Stand-in for the framework type javax.baja.sys.BFloat.
package javax.baja.sys;

public final class BFloat extends BNumber {
  public static final BFloat DEFAULT = new BFloat(0);
  public static final Type TYPE = Sys.loadType(BFloat.class);
  private final float v;

  private BFloat(float v) { this.v = v; }
  public static BFloat make(float v) { return new BFloat(v); }
  public static BFloat make(String s) { return new BFloat(Float.parseFloat(s)); }
  public Type getType() { return TYPE; }
  public float getFloat() { return v; }
  public double getDouble() { return v; }
  public String encodeToString() { return BDouble.format(v); }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return BDouble.format(v); }
  public String toString() { return BDouble.format(v); }
}
