// Stand-in for the framework type javax.baja.sys.BajaRuntimeException.
package javax.baja.sys;

public class BajaRuntimeException extends RuntimeException {
  public BajaRuntimeException() { super(); }
  public BajaRuntimeException(String msg) { super(msg); }
  public BajaRuntimeException(String msg, Throwable cause) { super(msg, cause); }
  public BajaRuntimeException(Throwable cause) { super(cause); }
}
