// Stand-in for the framework type javax.baja.sys.FrozenSlotException.
package javax.baja.sys;

public class FrozenSlotException extends BajaRuntimeException {
  public FrozenSlotException(String msg) { super(msg); }
}
