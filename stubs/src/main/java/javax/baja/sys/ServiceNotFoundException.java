// Stand-in for the framework type javax.baja.sys.ServiceNotFoundException.
package javax.baja.sys;

public class ServiceNotFoundException extends BajaRuntimeException {
  public ServiceNotFoundException(String t) { super("Service not found: " + t); }
}
