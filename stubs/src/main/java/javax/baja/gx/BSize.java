// Stand-in for the framework type javax.baja.gx.BSize.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSize extends BSimple {
  public static final BSize NULL = new BSize(0, 0);
  public static final BSize DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BSize.class);
  public final double width, height;

  private BSize(double w, double h) { width = w; height = h; }
  public static BSize make(double w, double h) { return new BSize(w, h); }
  public Type getType() { return TYPE; }
  public double width() { return width; }
  public double height() { return height; }
  public String toString() { return width + "," + height; }
}
