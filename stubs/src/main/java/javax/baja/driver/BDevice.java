// Stand-in for the framework type javax.baja.driver.BDevice: a device on a network.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDevice extends BComponent {
  public static final Type TYPE = Sys.loadType(BDevice.class);
  public Type getType() { return TYPE; }
}
