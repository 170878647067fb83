/*
 * A signed emergency active or inactive of a boolean writable: the status value before the change and the state asked
 * for (true for emergencyActiveWithAuthentication). The plain actions take no argument.
 */
package com.norderio.ps.model.parameters;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldValueString", type = "String", defaultValue = "")
@NiagaraProperty(name = "newValue", type = "boolean", defaultValue = "false")
public class BSecureActiveInactive extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValueString = newProperty(0, "", null);
  public String getOldValueString() { return getString(oldValueString); }
  public void setOldValueString(String v) { setString(oldValueString, v, null); }

  public static final Property newValue = newProperty(0, false, null);
  public boolean getNewValue() { return getBoolean(newValue); }
  public void setNewValue(boolean v) { setBoolean(newValue, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureActiveInactive.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  /** The point's status value before the change. */
  public String getStatusValue() { return getOldValueString(); }
  public String getNewValueText() { return String.valueOf(getNewValue()); }
}
