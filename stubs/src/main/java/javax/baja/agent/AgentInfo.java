// Stand-in for the framework type javax.baja.agent.AgentInfo: an agent type registered on a type spec.
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public class AgentInfo {
  private final Type type;
  private final String on;
  private final boolean preferred;
  private final BPermissions required;

  public AgentInfo(Type type, String on, boolean preferred, BPermissions required) {
    this.type = type; this.on = on; this.preferred = preferred; this.required = required;
  }

  public String getAgentId() { return type.toString(); }
  public TypeInfo getAgentType() { return TypeInfo.of(type); }
  public Type getType() { return type; }
  public String getAgentOn() { return on; }
  public boolean isPreferred() { return preferred; }
  public BPermissions getRequiredPermissions() { return required; }
  public BObject getInstance() { return type.getInstance(); }
  public String getDisplayName(Context cx) { return type.getDisplayName(cx); }
  public String getAppName() { return null; }
  /**
   * The icon is always BIcon.NULL in this stub, whereas the framework's AgentInfo gives the icon
   * registered for the agent's type.
   */
  public javax.baja.sys.BIcon getIcon(Context cx) { return javax.baja.sys.BIcon.NULL; }
  public String toString() { return getAgentId(); }
}
