// Stand-in for the framework type javax.baja.ui.pane.BSplitPane: two widgets side by side.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;

public class BSplitPane extends BPane {
  public static final Property widget1 = newProperty(0, new BNullWidget(), null);
  public static final Property widget2 = newProperty(0, new BNullWidget(), null);
  public static final Type TYPE = Sys.loadType(BSplitPane.class);
  public Type getType() { return TYPE; }

  public BSplitPane() {}
  /**
   * The orientation is ignored in this stub, as is the divider position.
   */
  public BSplitPane(BOrientation o, BWidget a, BWidget b) { setWidget1(a); setWidget2(b); }
  public BSplitPane(BOrientation o, BWidget a, BWidget b, double div) { this(o, a, b); }
  public BSplitPane(BWidget a, BWidget b) { this(BOrientation.horizontal, a, b); }

  public void setWidget1(BWidget w) { set(widget1, w == null ? new BNullWidget() : w); }
  public void setWidget2(BWidget w) { set(widget2, w == null ? new BNullWidget() : w); }
  public BWidget getWidget1() { return (BWidget) get(widget1); }
  public BWidget getWidget2() { return (BWidget) get(widget2); }
  public void setDividerPosition(double d) {}
}
