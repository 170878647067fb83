// Stand-in for the framework type javax.baja.sys.BIBoolean.
package javax.baja.sys;

public interface BIBoolean extends BIObject {
  boolean getBoolean();
}
