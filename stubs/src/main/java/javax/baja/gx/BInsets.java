// Stand-in for the framework type javax.baja.gx.BInsets.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BInsets extends BSimple {
  public static final BInsets NULL = new BInsets(0, 0, 0, 0);
  public static final BInsets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BInsets.class);
  public final double top, right, bottom, left;

  private BInsets(double t, double r, double b, double l) { top = t; right = r; bottom = b; left = l; }
  public static BInsets make(double t, double r, double b, double l) { return new BInsets(t, r, b, l); }
  public static BInsets make(BInsets i) { return i; }
  public static BInsets make(double all) { return new BInsets(all, all, all, all); }
  public Type getType() { return TYPE; }
  public String toString() { return top + " " + right + " " + bottom + " " + left; }
}
