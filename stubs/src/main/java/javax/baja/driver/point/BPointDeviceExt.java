// Stand-in for the framework type javax.baja.driver.point.BPointDeviceExt: a device's points.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointDeviceExt extends BComponent {
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
  public Type getType() { return TYPE; }
}
