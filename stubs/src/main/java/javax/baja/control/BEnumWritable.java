// Stand-in for the framework type javax.baja.control.BEnumWritable: a enum point with a 16-level priority array
// (emergency at in1, manual override at in8) and a fallback that drive `out`.
package javax.baja.control;

import javax.baja.control.util.BEnumOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEnumWritable extends BEnumPoint {
  public static final Property in1 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusEnum(BDynamicEnum.DEFAULT, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusEnum(), null);
  public static final Property overrideExpiration = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Action emergencyOverride = newAction(0, BDynamicEnum.DEFAULT, null);
  public static final Action emergencyAuto = newAction(0);
  public static final Action override = newAction(Flags.OPERATOR, new BEnumOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR);
  public static final Action set = newAction(0, BDynamicEnum.DEFAULT, null);
  public static final Type TYPE = Sys.loadType(BEnumWritable.class);
  public Type getType() { return TYPE; }

  public boolean isWritablePoint() { return true; }
  public BStatusEnum getFallback() { return (BStatusEnum) get(fallback); }
  public void setFallback(BStatusEnum v) { set(fallback, v, null); }
  public BAbsTime getOverrideExpiration() { return (BAbsTime) get(overrideExpiration); }

  public void emergencyOverride(BDynamicEnum v) { invoke(getAction("emergencyOverride"), v, null); }
  public void emergencyAuto() { invoke(getAction("emergencyAuto"), null, null); }
  public void override(BEnumOverride v) { invoke(getAction("override"), v, null); }
  public void auto() { invoke(getAction("auto"), null, null); }
  public void set(BDynamicEnum v) { invoke(getAction("set"), v, null); }

  public void doEmergencyOverride(BDynamicEnum v, Context cx) { writeLevel(EMERGENCY, v, cx); }
  public void doEmergencyAuto(Context cx) { releaseLevel(EMERGENCY, cx); }
  public void doOverride(BEnumOverride v, Context cx) { overrideManual(v.getValue(), v, cx); }
  public void doAuto(Context cx) { autoManual(cx); }
  public void doSet(BDynamicEnum v, Context cx) { writeFallback(v, cx); }
}
