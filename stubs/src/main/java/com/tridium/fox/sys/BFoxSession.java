// Stand-in for the framework type com.tridium.fox.sys.BFoxSession: the Workbench's session with one station, logged
// in as one user; foxs unless the login asked for plain fox.
package com.tridium.fox.sys;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;

public class BFoxSession extends BObject implements BComponentSpace.UserSession {
  public static final Type TYPE = Sys.loadType(BFoxSession.class);
  public Type getType() { return TYPE; }

  private final BComponentSpace space;
  private final BUser user;
  private final boolean foxs;
  private final BFoxClientConnection connection = new BFoxClientConnection();

  public BFoxSession(BComponentSpace space, BUser user, boolean foxs) { this.space = space; this.user = user; this.foxs = foxs; }

  public BComponentSpace getComponentSpace() { return space; }
  public BUser getUser() { return user; }
  public boolean getUseFoxs() { return foxs; }
  public BFoxClientConnection getConnection() { return connection; }
  public String getHost() { return space.getHost(); }
  public BOrd getAbsoluteOrd() { return BOrd.make("ip:" + space.getHost() + "|" + (foxs ? "foxs:" : "fox:")); }
  /**
   * Always true in this stub; the real session reports whether its link to the station is open at
   * the moment.
   */
  public boolean isConnected() { return true; }
  public String toString() { return getAbsoluteOrd().toString(); }
}
