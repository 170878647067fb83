// Stand-in for the framework type javax.baja.alarm.BAlarmService: the station's alarm database, held in memory by
// uuid. It routes each new or changed record to every alarm recipient of its station, applies the acks and force
// clears that consoles send back, writes force clears to the audit log and lists records by source.
package javax.baja.alarm;

import com.tridium.alarm.AlarmActionEnum;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmService extends BComponent {
  public static final Type TYPE = Sys.loadType(BAlarmService.class);
  public Type getType() { return TYPE; }

  private static final Logger audit = Logger.getLogger("alarm.audit");
  private final Map<String, BAlarmRecord> records = new LinkedHashMap<>();

  /** Keeps a new alarm and routes it. */
  public void routeAlarm(BAlarmRecord r) {
    BAlarmRecord rec = (BAlarmRecord) r.newCopy();
    synchronized (records) { records.put(rec.getUuid(), rec); }
    route(rec);
  }

  public void ackAlarm(BAlarmRecord r) { updateAlarm(r, AlarmActionEnum.ACKNOWLEDGED); }

  /** Applies a console's action to the kept record, taking the record's data (notes) and user, and routes it. */
  public void updateAlarm(BAlarmRecord r, AlarmActionEnum action) {
    BAlarmRecord rec;
    synchronized (records) {
      rec = records.get(r.getUuid());
      if (rec == null) throw new BajaRuntimeException("no alarm " + r.getUuid());
      rec.setAlarmData(r.getAlarmData());
      rec.setUser(r.getUser());
      if (!rec.getAckState().equals(BAckState.acked)) {
        rec.setAckState(BAckState.acked);
        rec.setAckTime(r.getAckTime().isNull() ? BAbsTime.now() : r.getAckTime());
      }
      if (action == AlarmActionEnum.FORCE_CLEARED && !rec.getSourceState().equals(BSourceState.normal)) {
        rec.setSourceState(BSourceState.normal);
        rec.setNormalTime(r.getNormalTime().isNull() ? BAbsTime.now() : r.getNormalTime());
      }
    }
    route(rec);
  }

  public void auditForceClear(BAlarmRecord r) {
    audit.info("force clear of " + r.getSource() + " by " + r.getAlarmData().gets("forceCleared", r.getUser()));
  }

  /** The records of this source, oldest first. */
  public BAlarmRecord[] getRecords(BOrdList source) {
    List<BAlarmRecord> r = new ArrayList<>();
    synchronized (records) { for (BAlarmRecord a : records.values()) if (a.getSource().equals(source)) r.add((BAlarmRecord) a.newCopy()); }
    return r.toArray(new BAlarmRecord[0]);
  }

  private void route(BAlarmRecord r) {
    if (getComponentSpace() != null) route(getComponentSpace().getRootComponent(), r);
  }

  private static void route(BComponent c, BAlarmRecord r) {
    if (c instanceof BAlarmRecipient) ((BAlarmRecipient) c).handleAlarm((BAlarmRecord) r.newCopy());
    for (BComponent k : c.getChildComponents()) route(k, r);
  }
}
