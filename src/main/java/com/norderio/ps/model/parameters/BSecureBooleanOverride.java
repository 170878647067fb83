/*
 * A signed active or inactive override of a boolean writable for a duration: the value before the change, the point's
 * value and the override (overrideParent) whose duration the editor sets. The action decides the value the override
 * gives: true for activeWithAuthentication.
 */
package com.norderio.ps.model.parameters;

import javax.baja.control.util.BBooleanOverride;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldValueString", type = "String", defaultValue = "")
@NiagaraProperty(name = "value", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "overrideParent", type = "BBooleanOverride", defaultValue = "new BBooleanOverride()")
public class BSecureBooleanOverride extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValueString = newProperty(0, "", null);
  public String getOldValueString() { return getString(oldValueString); }
  public void setOldValueString(String v) { setString(oldValueString, v, null); }

  public static final Property value = newProperty(0, false, null);
  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  public static final Property overrideParent = newProperty(0, new BBooleanOverride(), null);
  public BBooleanOverride getOverrideParent() { return (BBooleanOverride) get(overrideParent); }
  public void setOverrideParent(BBooleanOverride v) { set(overrideParent, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureBooleanOverride.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BValue toArgument() {
    BBooleanOverride o = (BBooleanOverride) getOverrideParent().newCopy();
    o.setValue(getValue());
    return o;
  }

  public String getNewValueText() { return getActionName().equals("activeWithAuthentication") + " (" + getOverrideParent().getDuration() + ")"; }
}
