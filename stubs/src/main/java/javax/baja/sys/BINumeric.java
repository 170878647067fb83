// Stand-in for the framework type javax.baja.sys.BINumeric.
package javax.baja.sys;

public interface BINumeric extends BIObject {
  double getNumeric();
}
