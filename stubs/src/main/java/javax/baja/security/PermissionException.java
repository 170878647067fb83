// Stand-in for the framework type javax.baja.security.PermissionException.
package javax.baja.security;

public class PermissionException extends javax.baja.sys.BajaRuntimeException {
  public PermissionException(String msg) { super(msg); }
}
