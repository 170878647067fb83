// Stand-in for the framework type javax.baja.ui.BBorder.
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBorder extends BSimple {
  public static final BBorder none = new BBorder("none");
  public static final BBorder solid = new BBorder("solid");
  public final double bottomWidth = 1;
  public static final BBorder inset = new BBorder("inset");
  public static final BBorder DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BBorder.class);
  private final String style;

  private BBorder(String style) { this.style = style; }
  public static BBorder make(String s) { return new BBorder(s); }
  /**
   * Ignores width, style and brush and keeps only the text "line", whereas the framework's border
   * carries all three.
   */
  public static BBorder make(double width, int style, javax.baja.gx.BBrush brush) { return new BBorder("line"); }
  /** Top, right, bottom and left: width, style and brush each. */
  public static BBorder make(double tw, int ts, javax.baja.gx.BBrush tb, double rw, int rs, javax.baja.gx.BBrush rb,
      double bw, int bs, javax.baja.gx.BBrush bb, double lw, int ls, javax.baja.gx.BBrush lb) { return new BBorder("lines"); }
  public Type getType() { return TYPE; }
  public String toString() { return style; }
}
