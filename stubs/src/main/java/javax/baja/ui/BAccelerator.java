// Stand-in for the framework type javax.baja.ui.BAccelerator.
package javax.baja.ui;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccelerator extends BSimple {
  public static final BAccelerator NULL = new BAccelerator("");
  public static final BAccelerator DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BAccelerator.class);
  private final String keys;

  private BAccelerator(String keys) { this.keys = keys; }
  public static BAccelerator make(String keys) { return new BAccelerator(keys); }
  public Type getType() { return TYPE; }
  public String toString() { return keys; }
}
