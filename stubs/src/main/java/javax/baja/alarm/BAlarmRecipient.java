// Stand-in for the framework type javax.baja.alarm.BAlarmRecipient: a station component that the alarm service routes
// every new or changed alarm record to.
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAlarmRecipient extends BComponent {
  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
  public Type getType() { return TYPE; }

  /** Receives a copy of a new or changed record. */
  public abstract void handleAlarm(BAlarmRecord record);
}
