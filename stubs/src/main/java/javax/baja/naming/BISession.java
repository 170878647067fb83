// Stand-in for the framework type javax.baja.naming.BISession.
package javax.baja.naming;

import javax.baja.sys.BIObject;

public interface BISession extends BIObject {
  BOrd getAbsoluteOrd();
  default BOrd getNavOrd() { return getAbsoluteOrd(); }
  default boolean isConnected() { return true; }
  default void connect() {}
}
