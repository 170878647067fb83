// Stand-in for the framework type javax.baja.ui.pane.BEdgePane: top, left, center, right and bottom widgets.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BEdgePane extends BPane {
  public static final Property top = newProperty(0, new BNullWidget(), null);
  public static final Property left = newProperty(0, new BNullWidget(), null);
  public static final Property center = newProperty(0, new BNullWidget(), null);
  public static final Property right = newProperty(0, new BNullWidget(), null);
  public static final Property bottom = newProperty(0, new BNullWidget(), null);
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
  public Type getType() { return TYPE; }

  public BEdgePane() {}
  public BEdgePane(BWidget t, BWidget c, BWidget b) { setTop(t); setCenter(c); setBottom(b); }

  private static BWidget orNull(BWidget w) { return w == null ? new BNullWidget() : w; }
  public BWidget getTop() { return (BWidget) get(top); }
  public BWidget getLeft() { return (BWidget) get(left); }
  public BWidget getCenter() { return (BWidget) get(center); }
  public BWidget getRight() { return (BWidget) get(right); }
  public BWidget getBottom() { return (BWidget) get(bottom); }
  public void setTop(BWidget w) { set(top, orNull(w)); }
  public void setLeft(BWidget w) { set(left, orNull(w)); }
  public void setCenter(BWidget w) { set(center, orNull(w)); }
  public void setRight(BWidget w) { set(right, orNull(w)); }
  public void setBottom(BWidget w) { set(bottom, orNull(w)); }
}
