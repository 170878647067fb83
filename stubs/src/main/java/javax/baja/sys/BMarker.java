// Stand-in for the framework type javax.baja.sys.BMarker (a tag with no value).
package javax.baja.sys;

public final class BMarker extends BSimple {
  public static final BMarker MARKER = new BMarker();
  public static final BMarker DEFAULT = MARKER;
  public static final Type TYPE = Sys.loadType(BMarker.class);

  private BMarker() {}
  public Type getType() { return TYPE; }
  public String encodeToString() { return "M"; }
  public String toString() { return "M"; }
}
