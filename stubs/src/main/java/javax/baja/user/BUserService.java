// Stand-in for the framework type javax.baja.user.BUserService: the station's users as its children.
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserService extends BComponent {
  public static final Type TYPE = Sys.loadType(BUserService.class);
  public Type getType() { return TYPE; }

  public BUser getUser(String name) {
    if (name == null) return null;
    Object v = get(name);
    return v instanceof BUser ? (BUser) v : null;
  }

  public BUser[] listUsers() { return getChildren(BUser.class); }
}
