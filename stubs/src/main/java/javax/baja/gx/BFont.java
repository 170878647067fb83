// Stand-in for the framework type javax.baja.gx.BFont: name, size and style; nothing is drawn.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFont extends BSimple {
  public static final int PLAIN = 0, BOLD = 1, ITALIC = 2;
  public static final BFont DEFAULT = new BFont("Tahoma", 11, PLAIN);
  public static final Type TYPE = Sys.loadType(BFont.class);
  private final String name;
  private final double size;
  private final int style;

  private BFont(String name, double size, int style) { this.name = name; this.size = size; this.style = style; }
  public static BFont make(String name, double size, int style) { return new BFont(name, size, style); }
  public static BFont make(String name, double size) { return new BFont(name, size, PLAIN); }
  public static BFont make(BFont f, double size) { return new BFont(f.name, size, f.style); }
  public Type getType() { return TYPE; }
  public String getName() { return name; }
  public double getSize() { return size; }
  public int getStyle() { return style; }
  public boolean isBold() { return (style & BOLD) != 0; }
  public String toString() { return name + " " + size; }
}
