// Stand-in for the framework type javax.baja.control.util.BOverride: an override request's duration (0 = permanent)
// and the longest duration allowed (0 = no limit).
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOverride extends BStruct {
  public static final Property duration = newProperty(0, BRelTime.DEFAULT, null);
  public static final Property maxOverrideDuration = newProperty(0, BRelTime.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BOverride.class);
  public Type getType() { return TYPE; }

  public BOverride() {}
  public BOverride(BRelTime d) { setDuration(d); }

  public BRelTime getDuration() { return (BRelTime) get(duration); }
  public void setDuration(BRelTime v) { set(duration, v, null); }
  public BRelTime getMaxOverrideDuration() { return (BRelTime) get(maxOverrideDuration); }
  public void setMaxOverrideDuration(BRelTime v) { set(maxOverrideDuration, v, null); }
}
