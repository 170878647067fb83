// Stand-in for the framework type javax.baja.util.BServiceContainer: the station's Services folder.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BServiceContainer extends BComponent {
  public static final Type TYPE = Sys.loadType(BServiceContainer.class);
  public Type getType() { return TYPE; }
}
