// Stand-in for the framework type javax.baja.status.BStatus: a set of status bits, shown "{ok}" or "{fault,overridden}".
package javax.baja.status;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStatus extends BSimple {
  /**
   * Only these seven bits are kept. The framework status also has an unacked-alarm bit and can
   * carry facets, and this stub keeps neither.
   */
  public static final int DISABLED = 0x01, FAULT = 0x02, DOWN = 0x04, ALARM = 0x08, STALE = 0x10, OVERRIDDEN = 0x20,
    NULL = 0x40;
  private static final int[] BITS = {DISABLED, FAULT, DOWN, ALARM, STALE, OVERRIDDEN, NULL};
  private static final String[] NAMES = {"disabled", "fault", "down", "alarm", "stale", "overridden", "null"};

  public static final BStatus ok = new BStatus(0);
  public static final BStatus disabled = new BStatus(DISABLED);
  public static final BStatus fault = new BStatus(FAULT);
  public static final BStatus down = new BStatus(DOWN);
  public static final BStatus alarm = new BStatus(ALARM);
  public static final BStatus stale = new BStatus(STALE);
  public static final BStatus overridden = new BStatus(OVERRIDDEN);
  public static final BStatus nullStatus = new BStatus(NULL);
  public static final BStatus DEFAULT = ok;
  public static final Type TYPE = Sys.loadType(BStatus.class);
  public Type getType() { return TYPE; }

  private final int bits;

  private BStatus(int bits) { this.bits = bits; }

  public static BStatus make(int bits) {
    for (BStatus s : new BStatus[] {ok, disabled, fault, down, alarm, stale, overridden, nullStatus}) if (s.bits == bits) return s;
    return new BStatus(bits);
  }
  public static BStatus make(BStatus base, int bit, boolean on) { return make(on ? base.bits | bit : base.bits & ~bit); }

  public int getBits() { return bits; }
  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  /** Usable as a value: none of disabled, fault, down, stale, null. */
  public boolean isValid() { return (bits & (DISABLED | FAULT | DOWN | STALE | NULL)) == 0; }

  public String encodeToString() { return toString(null); }

  public BObject decodeFromString(String s) {
    s = s.trim();
    if (s.startsWith("{")) s = s.substring(1, s.endsWith("}") ? s.length() - 1 : s.length());
    int b = 0;
    for (String part : s.split(",")) {
      String p = part.trim();
      if (p.isEmpty() || p.equals("ok")) continue;
      int i = java.util.Arrays.asList(NAMES).indexOf(p);
      if (i >= 0) b |= BITS[i];
      else b |= Integer.decode(p);
    }
    return make(b);
  }

  public String toString(Context cx) {
    if (bits == 0) return "{ok}";
    StringBuilder sb = new StringBuilder("{");
    for (int i = 0; i < BITS.length; i++) if ((bits & BITS[i]) != 0) sb.append(sb.length() > 1 ? "," : "").append(NAMES[i]);
    return sb.append('}').toString();
  }
  public String toString() { return toString(null); }
}
