/*
 * A signed override of a string writable for a duration: the value before the change, the value and the override.
 */
package com.norderio.ps.model.parameters;

import javax.baja.control.util.BStringOverride;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "oldValue", type = "String", defaultValue = "")
@NiagaraProperty(name = "value", type = "String", defaultValue = "")
@NiagaraProperty(name = "override", type = "BStringOverride", defaultValue = "new BStringOverride()")
public class BSecureStringOverride extends BSecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property oldValue = newProperty(0, "", null);
  public String getOldValue() { return getString(oldValue); }
  public void setOldValue(String v) { setString(oldValue, v, null); }

  public static final Property value = newProperty(0, "", null);
  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public static final Property override = newProperty(0, new BStringOverride(), null);
  public BStringOverride getOverride() { return (BStringOverride) get(override); }
  public void setOverride(BStringOverride v) { set(override, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureStringOverride.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BValue toArgument() {
    // toArgument builds the action argument from a copy of the stored override. Setting the copy's
    // value therefore leaves the override property unchanged. The text always comes from the value
    // property, never from the stored override's own value slot.
    BStringOverride o = (BStringOverride) getOverride().newCopy();
    o.setValue(getValue());
    return o;
  }

  /**
   * Gives the new value as display text: the value, then the override's duration text in
   * parentheses. For example, value "Open" gives "Open (" followed by the duration's text and ")".
   * The duration comes from the stored override and not from the argument copy, which has the same
   * duration.
   */
  public String getNewValueText() { return getValue() + " (" + getOverride().getDuration() + ")"; }
}
