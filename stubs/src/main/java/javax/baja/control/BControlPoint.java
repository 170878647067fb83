// Stand-in for the framework type javax.baja.control.BControlPoint: a point with facets, a proxy extension and an `out`
// status value; for the writables it also runs the priority array (in1..in16, fallback) that drives `out`.
package javax.baja.control;

import java.util.Timer;
import java.util.TimerTask;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.control.util.BOverride;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BControlPoint extends BComponent {
  public static final Property facets = newProperty(0, BFacets.DEFAULT, null);
  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);
  public static final Type TYPE = Sys.loadType(BControlPoint.class);
  public Type getType() { return TYPE; }

  public BFacets getFacets() { return (BFacets) get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt) get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }
  public BStatusValue getOutStatusValue() { return (BStatusValue) get("out"); }
  public BStatus getStatus() { BStatusValue v = getOutStatusValue(); return v == null ? BStatus.nullStatus : v.getStatus(); }
  public boolean isWritablePoint() { return false; }

  /** The point's facets apply to its own value slots (out, inputs, fallback) and to its own actions. */
  public BFacets getSlotFacets(Slot slot) {
    BFacets own = super.getSlotFacets(slot);
    if (slot == null || !slot.isFrozen() || slot.getDeclaringType() == null) return own;
    String n = slot.getName();
    boolean valueSlot = n.equals("out") || isInput(n) || slot.isAction();
    if (!valueSlot || slot.getDeclaringType().getTypeClass().getPackage() != BControlPoint.class.getPackage()) return own;
    return BFacets.make(getFacets(), own);
  }

  // ---- priority array of the writables ----
  static final int EMERGENCY = 1, MANUAL = 8, FALLBACK = 17;
  private static Timer timer;
  private TimerTask expiry;

  static boolean isInput(String n) { return n.equals("fallback") || n.matches("in([1-9]|1[0-6])"); }

  public void changed(Property p, Context cx) {
    super.changed(p, cx);
    if (isWritablePoint() && isInput(p.getName())) updateOut(cx);
  }

  /** The first of in1..in16 whose status is not null, else FALLBACK. */
  int getActiveLevel() {
    for (int i = 1; i <= 16; i++) {
      BStatusValue v = (BStatusValue) get("in" + i);
      if (v != null && !v.getStatus().isNull()) return i;
    }
    return FALLBACK;
  }

  void updateOut(Context cx) {
    int level = getActiveLevel();
    BStatusValue src = (BStatusValue) get(level == FALLBACK ? "fallback" : "in" + level);
    BStatus status = level == EMERGENCY || level == MANUAL ? BStatus.overridden : src.getStatus();
    BStatusValue out = makeValue(src.getValueValue(), status);
    if (!out.equivalent(getOutStatusValue())) set("out", out, cx);
  }

  BStatusValue makeValue(BValue value, BStatus status) {
    BStatusValue v = (BStatusValue) getOutStatusValue().getType().getInstance();
    if (value != null) v.setValueValue(value.newCopy());
    v.setStatus(status);
    return v;
  }

  void writeLevel(int level, BValue value, Context cx) { set("in" + level, makeValue(value, BStatus.ok), cx); }

  void releaseLevel(int level, Context cx) {
    BStatusValue cur = (BStatusValue) get("in" + level);
    set("in" + level, makeValue(cur.getValueValue(), BStatus.nullStatus), cx);
  }

  void writeFallback(BValue value, Context cx) { set("fallback", makeValue(value, BStatus.ok), cx); }

  /** Manual override at level 8; a duration (capped by maxOverrideDuration) sets overrideExpiration and a timer that invokes auto. */
  void overrideManual(BValue value, BOverride ov, Context cx) {
    cancelExpiry();
    long d = ov == null ? 0 : ov.getDuration().getMillis();
    long max = ov == null ? 0 : ov.getMaxOverrideDuration().getMillis();
    if (max > 0 && (d <= 0 || d > max)) d = max;
    set("overrideExpiration", d > 0 ? BAbsTime.make(System.currentTimeMillis() + d) : BAbsTime.NULL, cx);
    writeLevel(MANUAL, value, cx);
    if (d > 0) scheduleAuto(d);
  }

  void autoManual(Context cx) {
    cancelExpiry();
    set("overrideExpiration", BAbsTime.NULL, cx);
    releaseLevel(MANUAL, cx);
  }

  private synchronized void scheduleAuto(long millis) {
    TimerTask task = new TimerTask() {
      public void run() {
        synchronized (BControlPoint.this) { if (expiry != this) return; expiry = null; }
        try { invoke(getAction("auto"), null, null); }
        catch (RuntimeException e) { System.err.println("override expiry of " + getName() + ": " + e); }
      }
    };
    expiry = task;
    synchronized (BControlPoint.class) {
      if (timer == null) timer = new Timer("control-override-expiry", true);
      timer.schedule(task, millis);
    }
  }

  private synchronized void cancelExpiry() {
    if (expiry != null) expiry.cancel();
    expiry = null;
  }
}
