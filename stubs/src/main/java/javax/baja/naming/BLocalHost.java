// Stand-in for the framework type javax.baja.naming.BLocalHost: this machine.
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalHost extends BObject {
  public static final BLocalHost INSTANCE = new BLocalHost();
  public static final Type TYPE = Sys.loadType(BLocalHost.class);
  public Type getType() { return TYPE; }
  public BOrd getOrd() { return BOrd.make("local:|"); }
  public String toString() { return "localhost"; }
}
