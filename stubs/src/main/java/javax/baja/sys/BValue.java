// Stand-in for the framework type javax.baja.sys.BValue: a value that can stand in a property.
package javax.baja.sys;

public abstract class BValue extends BObject {
  public abstract BValue newCopy(boolean exact);
  public BValue newCopy() { return newCopy(false); }
}
