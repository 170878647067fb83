// Stand-in for the framework type javax.baja.ui.event.BWidgetEvent: the event a widget's topic fires.
package javax.baja.ui.event;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWidgetEvent extends BValue {
  public static final int ACTION_PERFORMED = 1, MODIFIED = 2, SELECTION = 3;
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
  public Type getType() { return TYPE; }

  private final int id;
  private final BWidget widget;

  public BWidgetEvent() { this(0, null); }
  public BWidgetEvent(int id, BWidget widget) { this.id = id; this.widget = widget; }

  public int getId() { return id; }
  public BWidget getWidget() { return widget; }
  public BWidget getSource() { return widget; }
  public BValue newCopy(boolean exact) { return this; }
}
