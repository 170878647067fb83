// Stand-in for the framework type com.tridium.workbench.shell.BGeneralOptions: the Workbench's general options.
package com.tridium.workbench.shell;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BGeneralOptions extends BComponent {
  public static final Property fontSize = newProperty(0, BFontSize.normal, null);
  public static final Type TYPE = Sys.loadType(BGeneralOptions.class);
  public Type getType() { return TYPE; }

  private static final BGeneralOptions INSTANCE = new BGeneralOptions();

  public static BGeneralOptions load(Type t) { return INSTANCE; }
  public BFontSize getFontSize() { return (BFontSize) get(fontSize); }
}
