// Stand-in for the framework type javax.baja.sys.BBoolean.
package javax.baja.sys;

public final class BBoolean extends BSimple implements BIBoolean {
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;
  public static final Type TYPE = Sys.loadType(BBoolean.class);
  private final boolean v;

  private BBoolean(boolean v) { this.v = v; }
  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }
  public static BBoolean make(String s) { return make(Boolean.parseBoolean(s.trim())); }
  public Type getType() { return TYPE; }
  public boolean getBoolean() { return v; }
  public String encodeToString() { return String.valueOf(v); }
  public BObject decodeFromString(String s) { return make(s); }

  public String toString(Context cx) {
    if (cx != null) {
      BObject t = cx.getFacets().get(v ? "trueText" : "falseText");
      if (t != null) return javax.baja.util.BFormat.make(t.toString()).format((Object) null, cx);
    }
    return String.valueOf(v);
  }
  public String toString() { return String.valueOf(v); }
  public static String toString(boolean b, Context cx) { return make(b).toString(cx); }
}
