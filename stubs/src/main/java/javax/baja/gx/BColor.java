// Stand-in for the framework type javax.baja.gx.BColor.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BColor extends BSimple {
  public static final BColor black = new BColor(0), white = new BColor(0xffffff), red = new BColor(0xff0000),
    green = new BColor(0x008000), blue = new BColor(0x0000ff), gray = new BColor(0x808080),
    lightGray = new BColor(0xd3d3d3);
  public static final BColor DEFAULT = black;
  public static final Type TYPE = Sys.loadType(BColor.class);
  private final int rgb;

  private BColor(int rgb) { this.rgb = rgb; }
  public static BColor make(int rgb) { return new BColor(rgb); }
  public static BColor make(int r, int g, int b) { return new BColor((r << 16) | (g << 8) | b); }
  /**
   * Only hex digits after an optional # parse here, so a color name such as red throws
   * NumberFormatException, unlike the framework's BColor, which also accepts names.
   */
  public static BColor make(String s) { return new BColor(Integer.parseInt(s.replace("#", ""), 16)); }
  public Type getType() { return TYPE; }
  public BBrush toBrush() { return BBrush.makeSolid(this); }
  public String toString() { return String.format("#%06x", rgb); }
}
