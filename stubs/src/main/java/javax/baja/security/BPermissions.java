// Stand-in for the framework type javax.baja.security.BPermissions: operator and admin read/write/invoke, written
// as the letters rwi (operator, bits 1, 2, 4) and RWI (admin, bits 16, 32, 64).
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPermissions extends BSimple {
  public static final int operatorRead = 0x01, operatorWrite = 0x02, operatorInvoke = 0x04;
  public static final int adminRead = 0x10, adminWrite = 0x20, adminInvoke = 0x40;
  public static final int OPERATOR_READ = operatorRead, OPERATOR_WRITE = operatorWrite, OPERATOR_INVOKE = operatorInvoke;
  public static final int ADMIN_READ = adminRead, ADMIN_WRITE = adminWrite, ADMIN_INVOKE = adminInvoke;
  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions all = new BPermissions(0x77);
  public static final BPermissions DEFAULT = none;
  public static final Type TYPE = Sys.loadType(BPermissions.class);
  private static final String LETTERS = "rwiRWI";
  private static final int[] BITS = {operatorRead, operatorWrite, operatorInvoke, adminRead, adminWrite, adminInvoke};
  private final int mask;

  private BPermissions(int mask) { this.mask = mask; }
  public static BPermissions make(int mask) { return new BPermissions(mask & 0x77); }

  /** Letters of rwiRWI; "super" or "all" gives every permission. */
  public static BPermissions make(String s) {
    if (s.equals("super") || s.equals("all")) return all;
    int m = 0;
    for (char c : s.toCharArray()) {
      int i = LETTERS.indexOf(c);
      if (i < 0) throw new IllegalArgumentException("Invalid permissions: " + s);
      m |= BITS[i];
    }
    return new BPermissions(m);
  }

  public Type getType() { return TYPE; }
  public int getMask() { return mask; }
  public boolean has(int m) { return (mask & m) == m; }
  public boolean includes(BPermissions p) { return has(p.mask); }
  public boolean hasOperatorRead() { return has(operatorRead); }
  public boolean hasOperatorWrite() { return has(operatorWrite); }
  public boolean hasOperatorInvoke() { return has(operatorInvoke); }
  public boolean hasAdminRead() { return has(adminRead); }
  public boolean hasAdminWrite() { return has(adminWrite); }
  public boolean hasAdminInvoke() { return has(adminInvoke); }
  public BPermissions or(BPermissions p) { return make(mask | p.mask); }

  public String encodeToString() {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < LETTERS.length(); i++) if ((mask & BITS[i]) != 0) b.append(LETTERS.charAt(i));
    return b.toString();
  }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return encodeToString(); }
}
