// Stand-in for the framework type javax.baja.agent.AgentFilter.
package javax.baja.agent;

import javax.baja.sys.Type;

public interface AgentFilter {
  boolean include(AgentInfo agent);

  static AgentFilter is(Type t) { return a -> a.getType().is(t); }
  static AgentFilter has(javax.baja.security.BPermissions p) { return a -> p.includes(a.getRequiredPermissions()); }
}
