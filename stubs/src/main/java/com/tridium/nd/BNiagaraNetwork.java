// Stand-in for the framework type com.tridium.nd.BNiagaraNetwork: the station's network of other stations (its
// BNiagaraStation children), at /Drivers/NiagaraNetwork.
package com.tridium.nd;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraNetwork extends BDeviceNetwork {
  public static final Type TYPE = Sys.loadType(BNiagaraNetwork.class);
  public Type getType() { return TYPE; }
}
