// Stand-in for the framework type com.tridium.workbench.shell.BFontSize.
package com.tridium.workbench.shell;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BFontSize extends BFrozenEnum {
  public static final BFontSize small = new BFontSize(0), normal = new BFontSize(1), large = new BFontSize(2);
  public static final BFontSize DEFAULT = normal;
  public static final Type TYPE = Sys.loadType(BFontSize.class);

  private BFontSize(int o) { super(o); }
  public Type getType() { return TYPE; }
}
