// Stand-in for the framework type javax.baja.driver.point.BPointFolder: a folder of a device's points.
package javax.baja.driver.point;

import javax.baja.util.BFolder;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointFolder extends BFolder {
  public static final Type TYPE = Sys.loadType(BPointFolder.class);
  public Type getType() { return TYPE; }
}
