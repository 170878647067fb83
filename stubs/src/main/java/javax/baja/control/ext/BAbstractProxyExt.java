// Stand-in for the framework type javax.baja.control.ext.BAbstractProxyExt: the extension that ties a control point
// to its driver.
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractProxyExt extends BComponent {
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
  public Type getType() { return TYPE; }

  public BControlPoint getParentPoint() { return getParent() instanceof BControlPoint ? (BControlPoint) getParent() : null; }
}
