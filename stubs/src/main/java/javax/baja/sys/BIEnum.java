// Stand-in for the framework type javax.baja.sys.BIEnum.
package javax.baja.sys;

public interface BIEnum extends BIObject {
  BEnum getEnum();
}
