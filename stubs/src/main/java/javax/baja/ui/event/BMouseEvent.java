// Stand-in for the framework type javax.baja.ui.event.BMouseEvent: clicks from the shell (count 2 is a double-click).
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BMouseEvent extends BInputEvent {
  public static final int MOUSE_PRESSED = 10, MOUSE_RELEASED = 11, MOUSE_CLICKED = 12;
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
  public Type getType() { return TYPE; }

  private final int clicks, buttons;

  public BMouseEvent() { this(MOUSE_CLICKED, null, 1); }
  public BMouseEvent(int id, BWidget w, int clicks) { this(id, w, clicks, 1); }
  /** buttons: bit 1 for button 1, bit 2 for button 2 (the one that opens context menus). */
  public BMouseEvent(int id, BWidget w, int clicks, int buttons) { super(id, w); this.clicks = clicks; this.buttons = buttons; }
  public int getClickCount() { return clicks; }
  public boolean isButton1Down() { return (buttons & 1) != 0; }
  public boolean isButton2Down() { return (buttons & 2) != 0; }
  public boolean isButton3Down() { return false; }
  public boolean isPopupTrigger() { return false; }
  public double getX() { return 0; }
  public double getY() { return 0; }
}
