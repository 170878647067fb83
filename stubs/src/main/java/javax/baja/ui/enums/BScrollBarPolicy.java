// Stand-in for the framework type javax.baja.ui.enums.BScrollBarPolicy.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BScrollBarPolicy extends BFrozenEnum {
  public static final BScrollBarPolicy asNeeded = new BScrollBarPolicy(0);
  public static final BScrollBarPolicy always = new BScrollBarPolicy(1);
  public static final BScrollBarPolicy never = new BScrollBarPolicy(2);
  public static final BScrollBarPolicy DEFAULT = asNeeded;
  public static final Type TYPE = Sys.loadType(BScrollBarPolicy.class);

  private BScrollBarPolicy(int o) { super(o); }
  public Type getType() { return TYPE; }
}
