// Stand-in for the framework type javax.baja.ui.enums.BDegradeBehavior.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BDegradeBehavior extends BFrozenEnum {
  public static final BDegradeBehavior none = new BDegradeBehavior(0);
  public static final BDegradeBehavior disable = new BDegradeBehavior(1);
  public static final BDegradeBehavior hide = new BDegradeBehavior(2);
  public static final BDegradeBehavior DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BDegradeBehavior.class);

  private BDegradeBehavior(int o) { super(o); }
  public Type getType() { return TYPE; }
}
