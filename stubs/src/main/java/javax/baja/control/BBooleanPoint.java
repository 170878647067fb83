// Stand-in for the framework type javax.baja.control.BBooleanPoint: a read-only point whose `out` is a boolean with status.
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint extends BControlPoint {
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusBoolean(), null);
  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
  public Type getType() { return TYPE; }

  public BStatusBoolean getOut() { return (BStatusBoolean) get(out); }
  public void setOut(BStatusBoolean v) { set(out, v, null); }
}
