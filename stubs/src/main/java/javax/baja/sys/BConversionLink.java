// Stand-in for the framework type javax.baja.sys.BConversionLink.
package javax.baja.sys;

public class BConversionLink extends BLink {
  public static final Type TYPE = Sys.loadType(BConversionLink.class);
  public Type getType() { return TYPE; }
  public BConversionLink() { setString(relationId, "n:conversionLink"); }
}
