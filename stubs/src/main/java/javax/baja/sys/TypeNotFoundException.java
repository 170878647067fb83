// Stand-in for the framework type javax.baja.sys.TypeNotFoundException.
package javax.baja.sys;

public class TypeNotFoundException extends BajaRuntimeException {
  public TypeNotFoundException(String spec) { super("Type not found: " + spec); }
}
