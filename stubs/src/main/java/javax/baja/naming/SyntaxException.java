// Stand-in for the framework type javax.baja.naming.SyntaxException.
package javax.baja.naming;

public class SyntaxException extends javax.baja.sys.BajaRuntimeException {
  public SyntaxException(String msg) { super(msg); }
}
