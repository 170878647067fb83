// Stand-in for the framework type javax.baja.fox.BFoxProxySession: a session proxied through another station; the
// stand-in's sessions are direct, so it is never the session of a component.
package javax.baja.fox;

import com.tridium.fox.sys.BFoxSession;
import javax.baja.space.BComponentSpace;
import javax.baja.user.BUser;

public class BFoxProxySession extends BFoxSession {
  public BFoxProxySession(BComponentSpace space, BUser user) { super(space, user, true); }
  public String getUsername() { return getUser().getUsername(); }
}
