/*
 * A signed set of a boolean point: the value before the change (as text) and the value chosen.
 */
package com.norderio.ps.model.parameters;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldValue", type = "String", defaultValue = "")
@NiagaraProperty(name = "newValue", type = "boolean", defaultValue = "false")
public class BSecureBoolean extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValue = newProperty(0, "", null);
  public String getOldValue() { return getString(oldValue); }
  public void setOldValue(String v) { setString(oldValue, v, null); }

  public static final Property newValue = newProperty(0, false, null);
  public boolean getNewValue() { return getBoolean(newValue); }
  public void setNewValue(boolean v) { setBoolean(newValue, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureBoolean.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BValue toArgument() { return BBoolean.make(getNewValue()); }
}
