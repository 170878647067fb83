// Stand-in for the framework type javax.baja.sys.BIcon: an icon named by an ord; nothing is drawn.
package javax.baja.sys;

public class BIcon extends BSimple {
  public static final BIcon NULL = new BIcon("");
  public static final Type TYPE = Sys.loadType(BIcon.class);
  private final String ord;

  private BIcon(String ord) { this.ord = ord; }
  public static BIcon make(String ord) { return new BIcon(ord); }
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }
  public String toString() { return ord; }
  public Type getType() { return TYPE; }
}
