// Stand-in for the framework type javax.baja.alarm.BAckState: whether an alarm has been acknowledged.
package javax.baja.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BAckState extends BFrozenEnum {
  public static final BAckState acked = new BAckState(0);
  public static final BAckState unacked = new BAckState(1);
  public static final BAckState ackPending = new BAckState(2);
  public static final BAckState DEFAULT = acked;
  public static final Type TYPE = Sys.loadType(BAckState.class);
  public Type getType() { return TYPE; }

  private BAckState(int o) { super(o); }
}
