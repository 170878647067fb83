// Stand-in for the framework type javax.baja.sys.NoSuchSlotException.
package javax.baja.sys;

public class NoSuchSlotException extends BajaRuntimeException {
  public NoSuchSlotException(String msg) { super(msg); }
}
