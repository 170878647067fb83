// Stand-in for the framework type javax.baja.sys.BIObject.
package javax.baja.sys;

public interface BIObject {
  Type getType();
}
