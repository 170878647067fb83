// Stand-in for the framework type com.tridium.workbench.nav.BToolSpace: the space of the Workbench's own tools.
package com.tridium.workbench.nav;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BToolSpace extends BComponentSpace {
  public static final Type TYPE = Sys.loadType(BToolSpace.class);
  public Type getType() { return TYPE; }

  public BToolSpace(String name, BComponent root) { super(name, root); }
}
