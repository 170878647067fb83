// Stand-in for the framework type javax.baja.util.BWsAnnotation: where a component sits on the wire sheet.
package javax.baja.util;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BWsAnnotation extends BSimple {
  public static final BWsAnnotation DEFAULT = new BWsAnnotation(0, 0, 0);
  public static final Type TYPE = Sys.loadType(BWsAnnotation.class);
  private final int x, y, width;

  private BWsAnnotation(int x, int y, int width) { this.x = x; this.y = y; this.width = width; }
  public static BWsAnnotation make(int x, int y, int width) { return new BWsAnnotation(x, y, width); }

  /** The position of b, keeping a's width when b gives none. */
  public static BWsAnnotation merge(BWsAnnotation a, BWsAnnotation b) { return make(b.x, b.y, b.width == 0 ? a.width : b.width); }

  public Type getType() { return TYPE; }
  public String encodeToString() { return x + "," + y + "," + width; }
  public String toString() { return encodeToString(); }
}
