// Stand-in for the framework type javax.baja.workbench.CannotSaveException.
package javax.baja.workbench;

public class CannotSaveException extends Exception {
  public CannotSaveException() { super(); }
  public CannotSaveException(String msg) { super(msg); }
  public CannotSaveException(String msg, Throwable cause) { super(msg, cause); }
}
