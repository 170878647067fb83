// Stand-in for the framework type javax.baja.sys.BString.
package javax.baja.sys;

public final class BString extends BSimple implements javax.baja.data.BIDataValue {
  public static final BString DEFAULT = new BString("");
  public static final Type TYPE = Sys.loadType(BString.class);
  private final String v;

  private BString(String v) { this.v = v == null ? "" : v; }
  public static BString make(String v) { return v == null || v.isEmpty() ? DEFAULT : new BString(v); }
  public Type getType() { return TYPE; }
  public String getString() { return v; }
  public String encodeToString() { return v; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString(Context cx) { return v; }
  public String toString() { return v; }
}
