// Stand-in for the framework type javax.baja.job.BJob: work that runs on a thread of its own once submitted to the
// station's job service; its jobState goes running, then success, or failed when the work throws.
package javax.baja.job;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJob extends BComponent {
  public static final Property jobState = newProperty(Flags.READONLY, BJobState.unknown, null);
  public static final Type TYPE = Sys.loadType(BJob.class);
  public Type getType() { return TYPE; }

  public BJobState getJobState() { return (BJobState) get(jobState); }

  /** The job's work; throwing fails the job. */
  public abstract void run(Context cx) throws Exception;

  void start(Context cx) {
    set(jobState, BJobState.running);
    Thread t = new Thread(() -> {
      BJobState end = BJobState.success;
      try { run(cx); } catch (Exception e) { end = BJobState.failed; }
      set(jobState, end);
    }, "job " + getName());
    t.setDaemon(true);
    t.start();
  }
}
