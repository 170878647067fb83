// Stand-in for the framework type javax.baja.sys.DuplicateSlotException.
package javax.baja.sys;

public class DuplicateSlotException extends BajaRuntimeException {
  public DuplicateSlotException(String msg) { super(msg); }
}
