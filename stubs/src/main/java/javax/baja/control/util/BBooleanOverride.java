// Stand-in for the framework type javax.baja.control.util.BBooleanOverride: the active/inactive override request. The
// action chosen decides the value; `value` is kept because the module's editors set it.
package javax.baja.control.util;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanOverride extends BOverride {
  public static final Property value = newProperty(0, BBoolean.FALSE, null);
  public static final Type TYPE = Sys.loadType(BBooleanOverride.class);
  public Type getType() { return TYPE; }

  public BBooleanOverride() {}
  public BBooleanOverride(BRelTime d) { super(d); }

  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { set(value, BBoolean.make(v), null); }
}
