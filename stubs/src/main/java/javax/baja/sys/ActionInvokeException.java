// Stand-in for the framework type javax.baja.sys.ActionInvokeException (unchecked).
package javax.baja.sys;

public class ActionInvokeException extends BajaRuntimeException {
  public ActionInvokeException(String msg) { super(msg); }
  public ActionInvokeException(String msg, Throwable cause) { super(msg, cause); }
  public ActionInvokeException(Throwable cause) { super(cause == null ? null : cause.getMessage(), cause); }
}
