// Stand-in for the framework type javax.baja.control.BBooleanWritable: a boolean point with a 16-level priority array
// (emergency at in1, manual override at in8) and a fallback that drive `out`.
package javax.baja.control;

import javax.baja.control.util.BBooleanOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanWritable extends BBooleanPoint {
  public static final Property in1 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in2 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in3 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in4 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in5 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in6 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in7 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in8 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in9 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in10 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in11 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in12 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in13 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in14 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in15 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property in16 = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);
  public static final Property fallback = newProperty(0, new BStatusBoolean(), null);
  public static final Property overrideExpiration = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public static final Action emergencyActive = newAction(0);
  public static final Action emergencyInactive = newAction(0);
  public static final Action emergencyAuto = newAction(0);
  public static final Action active = newAction(Flags.OPERATOR, new BBooleanOverride(), null);
  public static final Action inactive = newAction(Flags.OPERATOR, new BBooleanOverride(), null);
  public static final Action auto = newAction(Flags.OPERATOR);
  public static final Action set = newAction(0, BBoolean.FALSE, null);
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
  public Type getType() { return TYPE; }

  public boolean isWritablePoint() { return true; }
  public BStatusBoolean getFallback() { return (BStatusBoolean) get(fallback); }
  public void setFallback(BStatusBoolean v) { set(fallback, v, null); }
  public BAbsTime getOverrideExpiration() { return (BAbsTime) get(overrideExpiration); }

  public void emergencyActive() { invoke(getAction("emergencyActive"), null, null); }
  public void emergencyInactive() { invoke(getAction("emergencyInactive"), null, null); }
  public void emergencyAuto() { invoke(getAction("emergencyAuto"), null, null); }
  public void active(BBooleanOverride v) { invoke(getAction("active"), v, null); }
  public void inactive(BBooleanOverride v) { invoke(getAction("inactive"), v, null); }
  public void auto() { invoke(getAction("auto"), null, null); }
  public void set(BBoolean v) { invoke(getAction("set"), v, null); }

  public void doEmergencyActive(Context cx) { writeLevel(EMERGENCY, BBoolean.TRUE, cx); }
  public void doEmergencyInactive(Context cx) { writeLevel(EMERGENCY, BBoolean.FALSE, cx); }
  public void doEmergencyAuto(Context cx) { releaseLevel(EMERGENCY, cx); }
  public void doActive(BBooleanOverride v, Context cx) { overrideManual(BBoolean.TRUE, v, cx); }
  public void doInactive(BBooleanOverride v, Context cx) { overrideManual(BBoolean.FALSE, v, cx); }
  public void doAuto(Context cx) { autoManual(cx); }
  public void doSet(BBoolean v, Context cx) { writeFallback(v, cx); }

  /** The active/inactive actions are named after the point's trueText/falseText facets when it has them. */
  public String getDisplayName(Slot slot, Context cx) {
    String n = slot == null ? "" : slot.getName();
    BObject t = getFacets().get(n.endsWith("nactive") ? "falseText" : "trueText");
    boolean named = slot == active || slot == inactive || slot == emergencyActive || slot == emergencyInactive;
    if (!named || t == null || getDisplayNameFormat(slot) != null) return super.getDisplayName(slot, cx);
    String text = javax.baja.util.BFormat.make(t.toString()).format((Object) null, cx);
    return n.startsWith("emergency") ? "Emergency " + text : text;
  }
}
