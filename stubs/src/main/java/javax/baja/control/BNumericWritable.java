// Stand-in for the framework type javax.baja.control.BNumericWritable: a numeric point with a 16-level priority array
// (emergency at in1, manual override at in8) and a fallback that drive `out`.
package javax.baja.control;

import javax.baja.control.util.BNumericOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericWritable extends BNumericPoint {
  public static final Property in1 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusNumeric(0, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusNumeric(), null);
  public static final Property overrideExpiration = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Action emergencyOverride = newAction(0, BDouble.DEFAULT, null);
  public static final Action emergencyAuto = newAction(0);
  public static final Action override = newAction(Flags.OPERATOR, new BNumericOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR);
  public static final Action set = newAction(0, BDouble.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BNumericWritable.class);
  public Type getType() { return TYPE; }

  public boolean isWritablePoint() { return true; }
  public BStatusNumeric getFallback() { return (BStatusNumeric) get(fallback); }
  public void setFallback(BStatusNumeric v) { set(fallback, v, null); }
  public BAbsTime getOverrideExpiration() { return (BAbsTime) get(overrideExpiration); }

  public void emergencyOverride(BDouble v) { invoke(getAction("emergencyOverride"), v, null); }
  public void emergencyAuto() { invoke(getAction("emergencyAuto"), null, null); }
  public void override(BNumericOverride v) { invoke(getAction("override"), v, null); }
  public void auto() { invoke(getAction("auto"), null, null); }
  public void set(BDouble v) { invoke(getAction("set"), v, null); }

  public void doEmergencyOverride(BDouble v, Context cx) { writeLevel(EMERGENCY, v, cx); }
  public void doEmergencyAuto(Context cx) { releaseLevel(EMERGENCY, cx); }
  public void doOverride(BNumericOverride v, Context cx) { overrideManual(BDouble.make(v.getValue()), v, cx); }
  public void doAuto(Context cx) { autoManual(cx); }
  public void doSet(BDouble v, Context cx) { writeFallback(v, cx); }
}
