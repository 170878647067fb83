// Stand-in for the framework type com.tridium.alarm.ui.BTimeZoneDisplay: the time zone the console shows alarm times
// in; the stand-in has only the Workbench's own.
package com.tridium.alarm.ui;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTimeZoneDisplay extends BFrozenEnum {
  public static final BTimeZoneDisplay local = new BTimeZoneDisplay(0);
  public static final BTimeZoneDisplay DEFAULT = local;
  public static final Type TYPE = Sys.loadType(BTimeZoneDisplay.class);
  public Type getType() { return TYPE; }

  private BTimeZoneDisplay(int o) { super(o); }
}
