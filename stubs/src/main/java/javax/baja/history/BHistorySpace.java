// Stand-in for the framework type javax.baja.history.BHistorySpace: the station's history database as the Workbench
// navigates it. The ord "history:" names the station's database, "history:/<name>" (or "history:/<station>/<name>") one
// of its histories.
package javax.baja.history;

import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BHistorySpace extends BComponent {
  public static final Type TYPE = Sys.loadType(BHistorySpace.class);
  public Type getType() { return TYPE; }

  public static BObject resolve(OrdTarget base, String body) {
    BHistoryService db = BHistoryService.of(base.getSpace() != null ? base.getSpace() : BComponentSpace.getActive());
    String name = body.substring(body.lastIndexOf('/') + 1);
    return name.isEmpty() ? db : db.getHistory(name, false);
  }
}
