/*
 * A signed auto or emergency auto of a writable point, which releases its override: only the value before the change.
 */
package com.norderio.ps.model.parameters;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldValue", type = "String", defaultValue = "")
public class BSecureAuto extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValue = newProperty(0, "", null);
  public String getOldValue() { return getString(oldValue); }
  public void setOldValue(String v) { setString(oldValue, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureAuto.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
