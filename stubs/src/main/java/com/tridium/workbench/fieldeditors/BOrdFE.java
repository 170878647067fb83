// Stand-in for the framework type com.tridium.workbench.fieldeditors.BOrdFE: an ord as text.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrdFE extends BTextFE {
  public static final Type TYPE = Sys.loadType(BOrdFE.class);
  public Type getType() { return TYPE; }
}
