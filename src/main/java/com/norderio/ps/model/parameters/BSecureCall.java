/*
 * The default argument of a secured point's "call" action: the point's signature facets (dashboardHandle among them)
 * and the fields of a signed call. The point-manager commands copy it into a BSecurePointManager; the point selector
 * fills it to record the removal of a point's signature in the audit history.
 */
package com.norderio.ps.model.parameters;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldValue", type = "String", defaultValue = "")
@NiagaraProperty(name = "newValue", type = "String", defaultValue = "")
public class BSecureCall extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValue = newProperty(0, "", null);
  public String getOldValue() { return getString(oldValue); }
  public void setOldValue(String v) { setString(oldValue, v, null); }

  public static final Property newValue = newProperty(0, "", null);
  public String getNewValue() { return getString(newValue); }
  public void setNewValue(String v) { setString(newValue, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureCall.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public String getNewValueText() { return getNewValue(); }
}
