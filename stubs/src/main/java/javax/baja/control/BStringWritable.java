// Stand-in for the framework type javax.baja.control.BStringWritable: a string point with a 16-level priority array
// (emergency at in1, manual override at in8) and a fallback that drive `out`.
package javax.baja.control;

import javax.baja.control.util.BStringOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStringWritable extends BStringPoint {
  public static final Property in1 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusString("", BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusString(), null);
  public static final Property overrideExpiration = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Action emergencyOverride = newAction(0, BString.DEFAULT, null);
  public static final Action emergencyAuto = newAction(0);
  public static final Action override = newAction(Flags.OPERATOR, new BStringOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR);
  public static final Action set = newAction(0, BString.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BStringWritable.class);
  public Type getType() { return TYPE; }

  public boolean isWritablePoint() { return true; }
  public BStatusString getFallback() { return (BStatusString) get(fallback); }
  public void setFallback(BStatusString v) { set(fallback, v, null); }
  public BAbsTime getOverrideExpiration() { return (BAbsTime) get(overrideExpiration); }

  public void emergencyOverride(BString v) { invoke(getAction("emergencyOverride"), v, null); }
  public void emergencyAuto() { invoke(getAction("emergencyAuto"), null, null); }
  public void override(BStringOverride v) { invoke(getAction("override"), v, null); }
  public void auto() { invoke(getAction("auto"), null, null); }
  public void set(BString v) { invoke(getAction("set"), v, null); }

  public void doEmergencyOverride(BString v, Context cx) { writeLevel(EMERGENCY, v, cx); }
  public void doEmergencyAuto(Context cx) { releaseLevel(EMERGENCY, cx); }
  public void doOverride(BStringOverride v, Context cx) { overrideManual(BString.make(v.getValue()), v, cx); }
  public void doAuto(Context cx) { autoManual(cx); }
  public void doSet(BString v, Context cx) { writeFallback(v, cx); }
}
