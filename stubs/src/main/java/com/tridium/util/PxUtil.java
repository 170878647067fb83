// Stand-in for the framework type com.tridium.util.PxUtil: Px helpers; PxAgent is the agent of a Px file used as a view.
package com.tridium.util;

import javax.baja.agent.AgentInfo;
import javax.baja.security.BPermissions;
import javax.baja.sys.Type;

public final class PxUtil {
  private PxUtil() {}

  public static class PxAgent extends AgentInfo {
    public PxAgent(Type type, String on) { super(type, on, false, BPermissions.none); }
  }
}
