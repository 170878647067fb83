// Stand-in for the framework type com.tridium.nd.point.BNiagaraProxyExt: the proxy extension of a point proxied from
// another station of the network; pointId is the remote point's ord in that station, slot-escaped.
package com.tridium.nd.point;

import com.tridium.nd.BNiagaraStation;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraProxyExt extends BAbstractProxyExt {
  public static final Property pointId = newProperty(0, "", null);
  public static final Type TYPE = Sys.loadType(BNiagaraProxyExt.class);
  public Type getType() { return TYPE; }

  public String getPointId() { return getString(pointId); }

  /** The remote point in the station of the BNiagaraStation above, or null while it cannot be reached. */
  public BComponent getRemotePoint() {
    BNiagaraStation s = BNiagaraStation.of(this);
    BComponentSpace space = s == null ? null : s.getStationSpace();
    if (space == null) return null;
    try {
      BObject p = BOrd.make(SlotPath.unescape(getPointId())).get(space.getRootComponent());
      return p instanceof BComponent ? (BComponent) p : null;
    } catch (RuntimeException e) { return null; }
  }
}
