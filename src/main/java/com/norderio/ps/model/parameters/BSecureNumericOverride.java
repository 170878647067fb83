/*
 * A signed override of a numeric writable for a duration: the value before the change, the value and the override.
 */
package com.norderio.ps.model.parameters;

import javax.baja.control.util.BNumericOverride;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Built like BSecureEnumOverride, except that the value is a plain double defaulting to 0. A
 * parameter whose value slot was never set therefore writes 0 into the override copy.
 */
@NiagaraType
@NiagaraProperty(name = "oldValue", type = "String", defaultValue = "")
@NiagaraProperty(name = "value", type = "double", defaultValue = "0")
@NiagaraProperty(name = "override", type = "BNumericOverride", defaultValue = "new BNumericOverride()")
public class BSecureNumericOverride extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValue = newProperty(0, "", null);
  public String getOldValue() { return getString(oldValue); }
  public void setOldValue(String v) { setString(oldValue, v, null); }

  public static final Property value = newProperty(0, 0d, null);
  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  public static final Property override = newProperty(0, new BNumericOverride(), null);
  public BNumericOverride getOverride() { return (BNumericOverride) get(override); }
  public void setOverride(BNumericOverride v) { set(override, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureNumericOverride.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BValue toArgument() {
    // The copy keeps the duration set on the override slot and leaves the slot itself unchanged.
    // Only its value is replaced, by the value slot's double.
    BNumericOverride o = (BNumericOverride) getOverride().newCopy();
    o.setValue(getValue());
    return o;
  }

  /**
   * Concatenating a double uses Java's Double text, so 21.5 gives "21.5 (" and 0 gives "0.0 (",
   * followed by the override's duration and ")".
   */
  public String getNewValueText() { return getValue() + " (" + getOverride().getDuration() + ")"; }
}
