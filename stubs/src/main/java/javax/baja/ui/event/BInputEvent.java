// Stand-in for the framework type javax.baja.ui.event.BInputEvent.
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BInputEvent extends BWidgetEvent {
  public static final Type TYPE = Sys.loadType(BInputEvent.class);
  public Type getType() { return TYPE; }

  public BInputEvent() {}
  public BInputEvent(int id, BWidget w) { super(id, w); }
  /**
   * Always false in this stub, whatever keys are held; the framework's input event reports the
   * real modifier state.
   */
  public boolean isShiftDown() { return false; }
  public boolean isControlDown() { return false; }
  /**
   * Empty in this stub, so the event is never marked consumed.
   */
  public void consume() {}
}
