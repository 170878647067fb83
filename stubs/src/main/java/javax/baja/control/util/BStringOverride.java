// Stand-in for the framework type javax.baja.control.util.BStringOverride: an override to a string.
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringOverride extends BOverride {
  public static final Property value = newProperty(0, BString.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BStringOverride.class);
  public Type getType() { return TYPE; }

  public BStringOverride() {}
  public BStringOverride(String v) { setValue(v); }
  public BStringOverride(BRelTime d, String v) { super(d); setValue(v); }

  public String getValue() { return getString(value); }
  public void setValue(String v) { set(value, BString.make(v), null); }
}
