// Stand-in for the framework type javax.baja.alarm.BConsoleRecipient: keeps the open alarms routed to it, in arrival
// order, for the alarm consoles that view it, and passes every change on to the consoles that listen.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConsoleRecipient extends BAlarmRecipient {
  public static final Type TYPE = Sys.loadType(BConsoleRecipient.class);
  public Type getType() { return TYPE; }

  private final Map<String, BAlarmRecord> open = new LinkedHashMap<>();
  private final List<Consumer<BAlarmRecord>> listeners = new CopyOnWriteArrayList<>();

  public void handleAlarm(BAlarmRecord r) {
    synchronized (open) {
      if (r.isOpen()) open.put(r.getUuid(), (BAlarmRecord) r.newCopy());
      else open.remove(r.getUuid());
    }
    for (Consumer<BAlarmRecord> l : listeners) l.accept((BAlarmRecord) r.newCopy());
  }

  /** Copies of the open alarms, oldest first. */
  public BAlarmRecord[] getOpenAlarms() {
    List<BAlarmRecord> r = new ArrayList<>();
    synchronized (open) { for (BAlarmRecord a : open.values()) r.add((BAlarmRecord) a.newCopy()); }
    return r.toArray(new BAlarmRecord[0]);
  }

  public void addListener(Consumer<BAlarmRecord> l) { listeners.add(l); }
  public void removeListener(Consumer<BAlarmRecord> l) { listeners.remove(l); }
}
