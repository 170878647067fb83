/*
 * A signed override of an enum writable for a duration: the value before the change, the value and the override.
 */
package com.norderio.ps.model.parameters;

import javax.baja.control.util.BEnumOverride;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The chosen value is a BDynamicEnum kept in its own slot apart from the override. The override's
 * own value is therefore not what the station receives: toArgument writes the value slot into a
 * copy of the override first.
 */
@NiagaraType
@NiagaraProperty(name = "oldValue", type = "String", defaultValue = "")
@NiagaraProperty(name = "value", type = "BDynamicEnum", defaultValue = "BDynamicEnum.DEFAULT")
@NiagaraProperty(name = "override", type = "BEnumOverride", defaultValue = "new BEnumOverride()")
public class BSecureEnumOverride extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValue = newProperty(0, "", null);
  public String getOldValue() { return getString(oldValue); }
  public void setOldValue(String v) { setString(oldValue, v, null); }

  public static final Property value = newProperty(0, BDynamicEnum.DEFAULT, null);
  public BDynamicEnum getValue() { return (BDynamicEnum) get(value); }
  public void setValue(BDynamicEnum v) { set(value, v, null); }

  public static final Property override = newProperty(0, new BEnumOverride(), null);
  public BEnumOverride getOverride() { return (BEnumOverride) get(override); }
  public void setOverride(BEnumOverride v) { set(override, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureEnumOverride.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BValue toArgument() {
    // Working on a newCopy leaves the stored override slot as the editor left it, so calling
    // toArgument again, or reading the parameter later, still gives the same duration and value.
    BEnumOverride o = (BEnumOverride) getOverride().newCopy();
    o.setValue(getValue());
    return o;
  }

  /**
   * The audit text is read from the slots directly rather than through toArgument: the enum's
   * string form, then the override's duration in parentheses.
   */
  public String getNewValueText() { return getValue() + " (" + getOverride().getDuration() + ")"; }
}
