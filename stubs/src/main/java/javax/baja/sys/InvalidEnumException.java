// Stand-in for the framework type javax.baja.sys.InvalidEnumException.
package javax.baja.sys;

public class InvalidEnumException extends BajaRuntimeException {
  public InvalidEnumException(String msg) { super("Invalid enum: " + msg); }
}
