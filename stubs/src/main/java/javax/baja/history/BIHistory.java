// Stand-in for the framework type javax.baja.history.BIHistory: what every history is (the agents of histories are on it).
package javax.baja.history;

import javax.baja.sys.BIObject;

public interface BIHistory extends BIObject {}
