// Stand-in for the framework type javax.baja.alarm.BAlarmRecord: one alarm: its uuid, time, sources (the point's ord,
// then for an alarm from another station the local proxy's), source and ack states, class, times, acking user and its
// data (msgText, notes, presentValue, fromState, toState, status, ...). It stays open until acked and normal.
package javax.baja.alarm;

import java.util.UUID;
import javax.baja.data.BIDataValue;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAlarmRecord extends BStruct {
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  /**
   * The uuid is held as plain text in this stub, while the framework's alarm record holds it as a
   * BUuid.
   */
  public static final Property uuid = newProperty(0, "", null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property sourceState = newProperty(0, BSourceState.normal, null);
  public static final Property ackState = newProperty(0, BAckState.acked, null);
  public static final Property ackRequired = newProperty(0, true, null);
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public static final Property alarmData = newProperty(0, BFacets.NULL, null);
  public static final Property ackTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property normalTime = newProperty(0, BAbsTime.NULL, null);
  public static final Property user = newProperty(0, "", null);
  public static final Type TYPE = Sys.loadType(BAlarmRecord.class);
  public Type getType() { return TYPE; }

  public BAlarmRecord() {}

  /** A new alarm, unacked, stamped now with a fresh uuid. */
  public BAlarmRecord(BOrdList src, BSourceState state, BFacets data) {
    setTimestamp(BAbsTime.now());
    setString(uuid, UUID.randomUUID().toString());
    set(source, src);
    setSourceState(state);
    setAckState(BAckState.unacked);
    setAlarmData(data);
  }

  public BAbsTime getTimestamp() { return (BAbsTime) get(timestamp); }
  public void setTimestamp(BAbsTime t) { set(timestamp, t); }
  public String getUuid() { return getString(uuid); }
  public BOrdList getSource() { return (BOrdList) get(source); }
  public BSourceState getSourceState() { return (BSourceState) get(sourceState); }
  public void setSourceState(BSourceState s) { set(sourceState, s); }
  public BAckState getAckState() { return (BAckState) get(ackState); }
  public void setAckState(BAckState s) { set(ackState, s); }
  public String getAlarmClass() { return getString(alarmClass); }
  public BFacets getAlarmData() { return (BFacets) get(alarmData); }
  public void setAlarmData(BFacets f) { set(alarmData, f); }
  public void addAlarmFacet(String key, BIDataValue v) { setAlarmData(BFacets.make(getAlarmData(), key, (BObject) v)); }
  public BAbsTime getAckTime() { return (BAbsTime) get(ackTime); }
  public void setAckTime(BAbsTime t) { set(ackTime, t); }
  public BAbsTime getNormalTime() { return (BAbsTime) get(normalTime); }
  public void setNormalTime(BAbsTime t) { set(normalTime, t); }
  public String getUser() { return getString(user); }
  public void setUser(String u) { setString(user, u); }

  public boolean isOpen() { return !getAckState().equals(BAckState.acked) || !getSourceState().equals(BSourceState.normal); }
}
