// Stand-in for the framework type javax.baja.job.BJobState: where a job stands (unknown, running, canceling, canceled,
// success, failed).
package javax.baja.job;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJobState extends BFrozenEnum {
  public static final BJobState unknown = new BJobState(0), running = new BJobState(1), canceling = new BJobState(2),
    canceled = new BJobState(3), success = new BJobState(4), failed = new BJobState(5);
  public static final BJobState DEFAULT = unknown;
  public static final Type TYPE = Sys.loadType(BJobState.class);

  private BJobState(int ordinal) { super(ordinal); }
  public Type getType() { return TYPE; }
  public boolean isRunning() { return this == running || this == canceling; }
}
