// Stand-in for the framework type javax.baja.sys.BajaException.
package javax.baja.sys;

public class BajaException extends Exception {
  public BajaException() { super(); }
  public BajaException(String msg) { super(msg); }
  public BajaException(String msg, Throwable cause) { super(msg, cause); }
}
