// Stand-in for the framework type javax.baja.gx.BBrush.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBrush extends BSimple {
  public static final BBrush DEFAULT = new BBrush("");
  public static final BBrush NULL = DEFAULT;
  public static final Type TYPE = Sys.loadType(BBrush.class);
  private final String paint;

  private BBrush(String paint) { this.paint = paint; }
  public static BBrush makeSolid(BColor c) { return new BBrush(c.toString()); }
  public static BBrush make(String s) { return new BBrush(s); }
  public Type getType() { return TYPE; }
  public boolean isNull() { return paint.isEmpty(); }
  public String toString() { return paint; }
}
