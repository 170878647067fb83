// Stand-in for the framework type javax.baja.job.BJobService: the station's jobs, kept under /Services/JobService.
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJobService extends BComponent {
  public static final Type TYPE = Sys.loadType(BJobService.class);
  public Type getType() { return TYPE; }

  /** The station's job service, added under Services on first use. */
  public static synchronized BJobService of(BComponentSpace station) {
    try { return (BJobService) station.getService(TYPE); }
    catch (ServiceNotFoundException e) {
      BJobService s = new BJobService();
      ((BComponent) station.getRootComponent().get("Services")).add("JobService", s);
      return s;
    }
  }

  /** Starts the job and gives its ord in the station. */
  public BOrd submit(BJob job, Context cx) {
    add("job?", job);
    job.start(cx);
    return BOrd.make("station:|h:" + job.getHandle());
  }
}
