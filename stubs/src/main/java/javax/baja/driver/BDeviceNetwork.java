// Stand-in for the framework type javax.baja.driver.BDeviceNetwork: a network of devices.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceNetwork extends BComponent {
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
  public Type getType() { return TYPE; }
}
