// Stand-in for the framework type javax.baja.gx.BImage: nothing is drawn, so it only keeps its ord.
package javax.baja.gx;

import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BImage extends BSimple {
  public static final BImage NULL = new BImage("");
  public static final Type TYPE = Sys.loadType(BImage.class);
  private final String ord;

  private BImage(String ord) { this.ord = ord; }
  public static BImage make(BIcon icon) { return new BImage(icon == null ? "" : icon.toString()); }
  public static BImage make(String ord) { return new BImage(ord); }
  public Type getType() { return TYPE; }
  public String toString() { return ord; }
}
