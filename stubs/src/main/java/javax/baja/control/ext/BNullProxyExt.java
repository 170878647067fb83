// Stand-in for the framework type javax.baja.control.ext.BNullProxyExt: the proxy extension of a point with no driver.
package javax.baja.control.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullProxyExt extends BAbstractProxyExt {
  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);
  public Type getType() { return TYPE; }
}
