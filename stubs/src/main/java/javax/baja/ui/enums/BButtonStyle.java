// Stand-in for the framework type javax.baja.ui.enums.BButtonStyle.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BButtonStyle extends BFrozenEnum {
  public static final BButtonStyle normal = new BButtonStyle(0);
  public static final BButtonStyle toolBar = new BButtonStyle(1);
  public static final BButtonStyle hyperlink = new BButtonStyle(2);
  public static final BButtonStyle DEFAULT = normal;
  public static final Type TYPE = Sys.loadType(BButtonStyle.class);

  private BButtonStyle(int o) { super(o); }
  public Type getType() { return TYPE; }
}
