// Stand-in for the framework type com.tridium.nd.BNiagaraStation: another station of the network, named by its host
// (stationName); its points hold proxy points of that station's points, and its alarms is the second source of their
// alarms. The station is down while no in-memory station of that host runs.
package com.tridium.nd;

import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraStation extends BDevice {
  public static final Property stationName = newProperty(0, "", null);
  public static final Property useFoxs = newProperty(0, true, null);
  public static final Property points = newProperty(0, new BPointDeviceExt(), null);
  public static final Property alarms = newProperty(0, new BNiagaraAlarmDeviceExt(), null);
  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);
  public Type getType() { return TYPE; }

  public String getStationName() { return getString(stationName); }
  public BComponent getPoints() { return (BComponent) get(points); }
  public BClientConnection getClientConnection() { return new BClientConnection(getBoolean(useFoxs)); }

  /** The other station, or null while it is down. */
  public BComponentSpace getStationSpace() { return BComponentSpace.forHost(getStationName()); }

  /** The station that holds c (c itself or its nearest ancestor), or null. */
  public static BNiagaraStation of(BComplex c) {
    while (c != null && !(c instanceof BNiagaraStation)) c = c.getParent();
    return (BNiagaraStation) c;
  }

  /** The link to the other station. */
  public static final class BClientConnection extends BComponent {
    private final boolean foxs;
    BClientConnection(boolean foxs) { this.foxs = foxs; }
    public boolean getUseFoxs() { return foxs; }
  }
}
