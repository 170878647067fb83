/*
 * A signed set or emergency override of an enum point: the value before the change, the chosen value (controlChoice,
 * which the station writes) and its text.
 */
package com.norderio.ps.model.parameters;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldValue", type = "String", defaultValue = "")
@NiagaraProperty(name = "newValue", type = "String", defaultValue = "")
@NiagaraProperty(name = "controlChoice", type = "BStatusEnum", defaultValue = "new BStatusEnum()")
public class BSecureEnum extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValue = newProperty(0, "", null);
  public String getOldValue() { return getString(oldValue); }
  public void setOldValue(String v) { setString(oldValue, v, null); }

  public static final Property newValue = newProperty(0, "", null);
  public String getNewValue() { return getString(newValue); }
  public void setNewValue(String v) { setString(newValue, v, null); }

  public static final Property controlChoice = newProperty(0, new BStatusEnum(), null);
  public BStatusEnum getControlChoice() { return (BStatusEnum) get(controlChoice); }
  public void setControlChoice(BStatusEnum v) { set(controlChoice, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureEnum.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BValue toArgument() { return getControlChoice().getValue(); }
  public String getNewValueText() { return getNewValue(); }
}
