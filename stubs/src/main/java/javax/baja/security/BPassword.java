// Stand-in for the framework type javax.baja.security.BPassword: a password as typed.
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPassword extends BSimple {
  public static final BPassword DEFAULT = new BPassword("");
  public static final Type TYPE = Sys.loadType(BPassword.class);
  private final String value;

  private BPassword(String value) { this.value = value == null ? "" : value; }
  public static BPassword make(String value) { return new BPassword(value); }
  public Type getType() { return TYPE; }
  public String getValue() { return value; }
  public String getString() { return value; }
  public boolean validate(String typed) { return typed != null && java.security.MessageDigest.isEqual(value.getBytes(), typed.getBytes()); }
  /**
   * Writes the password exactly as typed, where the framework class writes it in an encoded form
   * rather than as plain text.
   */
  public String encodeToString() { return value; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return value.isEmpty() ? "" : "********"; }
}
