// Stand-in for the framework type javax.baja.ui.event.BFocusEvent.
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BFocusEvent extends BWidgetEvent {
  public static final int FOCUS_GAINED = 20, FOCUS_LOST = 21;
  public static final Type TYPE = Sys.loadType(BFocusEvent.class);
  public Type getType() { return TYPE; }

  public BFocusEvent() {}
  public BFocusEvent(int id, BWidget w) { super(id, w); }
}
