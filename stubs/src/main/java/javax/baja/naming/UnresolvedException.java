// Stand-in for the framework type javax.baja.naming.UnresolvedException.
package javax.baja.naming;

public class UnresolvedException extends javax.baja.sys.BajaRuntimeException {
  public UnresolvedException(String ord) { super("Unresolved: " + ord); }
}
