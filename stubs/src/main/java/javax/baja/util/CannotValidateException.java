// Stand-in for the framework type javax.baja.util.CannotValidateException.
package javax.baja.util;

public class CannotValidateException extends Exception {
  public CannotValidateException(String msg) { super(msg); }
}
