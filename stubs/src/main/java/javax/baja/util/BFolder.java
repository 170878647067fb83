// Stand-in for the framework type javax.baja.util.BFolder.
package javax.baja.util;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFolder extends BComponent {
  public static final Type TYPE = Sys.loadType(BFolder.class);
  public Type getType() { return TYPE; }
}
