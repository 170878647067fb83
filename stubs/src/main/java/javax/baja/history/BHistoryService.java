// Stand-in for the framework type javax.baja.history.BHistoryService: the station's history database (its history
// space), its histories kept as children (by name) of /Services/HistoryService.
package javax.baja.history;

import com.tridium.history.BHistory;
import javax.baja.naming.SlotPath;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryService extends BHistorySpace {
  public static final Type TYPE = Sys.loadType(BHistoryService.class);
  public Type getType() { return TYPE; }

  public static BHistoryService of(BComponentSpace station) { return (BHistoryService) station.getService(TYPE); }

  public BHistory[] getHistories() { return getChildren(BHistory.class); }

  /** The history of that name; when there is none, a new empty one if create, else null. */
  public synchronized BHistory getHistory(String name, boolean create) {
    BValue h = get(SlotPath.escape(name));
    if (h instanceof BHistory || !create) return (BHistory) h;
    BHistory n = new BHistory();
    add(SlotPath.escape(name), n);
    return n;
  }
}
