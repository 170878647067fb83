// Stand-in for the framework type com.tridium.kitpx.BActionBinding: a binding whose ord names an action of a component
// ("station:|slot:/P1/set"), which its widget runs.
package com.tridium.kitpx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BActionBinding extends BBinding {
  public static final Type TYPE = Sys.loadType(BActionBinding.class);
  public Type getType() { return TYPE; }
}
