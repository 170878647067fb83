// Stand-in for the framework type com.tridium.nd.BNiagaraAlarmDeviceExt: a station's alarms, the second source of the alarms of its points.
package com.tridium.nd;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraAlarmDeviceExt extends BComponent {
  public static final Type TYPE = Sys.loadType(BNiagaraAlarmDeviceExt.class);
  public Type getType() { return TYPE; }
}
