// Stand-in for the framework type javax.baja.sys.Clock: timers that invoke a component's action later or
// periodically.
package javax.baja.sys;

import java.util.Timer;
import java.util.TimerTask;

public final class Clock {
  private static final Timer timer = new Timer("Clock", true);

  private Clock() {}

  public static long ticks() { return System.currentTimeMillis(); }

  /** A scheduled invocation, which can be cancelled. */
  public static class Ticket {
    private final TimerTask task;
    Ticket(TimerTask task) { this.task = task; }
    public void cancel() { task.cancel(); }
  }

  private static TimerTask task(BComponent target, Action action, BValue arg) {
    return new TimerTask() {
      public void run() {
        try { target.invoke(action, arg, null); } catch (RuntimeException e) { /* a failed timer action doesn't stop the clock */ }
      }
    };
  }

  public static Ticket schedule(BComponent target, BRelTime delay, Action action, BValue arg) {
    TimerTask t = task(target, action, arg);
    timer.schedule(t, Math.max(0, delay.getMillis()));
    return new Ticket(t);
  }

  public static Ticket schedulePeriodically(BComponent target, BRelTime period, Action action, BValue arg) {
    TimerTask t = task(target, action, arg);
    long p = Math.max(1, period.getMillis());
    timer.schedule(t, p, p);
    return new Ticket(t);
  }
}
