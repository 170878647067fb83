// Stand-in for the framework type javax.baja.ui.BWidget: widgets are a tree of components (text, enabled, visible,
// selection, items); nothing is drawn. The stand-in shell lists them (shellText) and acts on them (shellAct).
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.gx.BSize;

public class BWidget extends BComponent {
  public static final Property enabled = newProperty(0, true, null);
  public static final Property visible = newProperty(0, true, null);
  public static final Type TYPE = Sys.loadType(BWidget.class);
  public Type getType() { return TYPE; }

  private String toolTip;
  private double width, height;

  public boolean isEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean b) { setBoolean(enabled, b); }
  public boolean getEnabled() { return isEnabled(); }
  public boolean isVisible() { return getBoolean(visible); }
  public void setVisible(boolean b) { setBoolean(visible, b); }
  public boolean getVisible() { return isVisible(); }

  public BWidget getParentWidget() { return getParent() instanceof BWidget ? (BWidget) getParent() : null; }
  /** A widget runs while its window is open. */
  public boolean isRunning() { return com.tridium.ui.UiEnv.get().isOpen(getRootWidget()); }
  public BWidget getRootWidget() { BWidget w = this; while (w.getParentWidget() != null) w = w.getParentWidget(); return w; }
  public String getToolTip() { return toolTip; }
  public void setToolTip(String t) { toolTip = t; }
  public void relayout() {}
  public void repaint() {}
  public void requestFocus() {}
  public boolean hasFocus() { return false; }
  public void setSize(double w, double h) { width = w; height = h; }
  public void setPreferredSize(double w, double h) { setSize(w, h); }
  public double getWidth() { return width; }
  public double getHeight() { return height; }
  public void computePreferredSize() {}
  public BSize getPreferredSize() { return BSize.make(width, height); }
  public double getPreferredWidth() { return width; }
  public double getPreferredHeight() { return height; }
  public void doLayout(BWidget[] kids) {}

  /** The child widgets, in slot order. */
  public BWidget[] getChildWidgets() {
    List<BWidget> r = new ArrayList<>();
    for (Property p : getPropertiesArray()) {
      BValue v = get(p);
      if (v instanceof BWidget) r.add((BWidget) v);
    }
    return r.toArray(new BWidget[0]);
  }

  /** The children the shell shows (a tabbed pane shows only its selected tab). */
  public BWidget[] getShownWidgets() { return getChildWidgets(); }

  /** One line for the shell's widget list, or null for a container. */
  public String shellText() { return null; }

  /** Acts on a shell command ("press", "type", "pick", "dbl"); false when the widget doesn't take it. */
  public boolean shellAct(String verb, String arg) { return false; }

  protected static String flags(BWidget w) { return w.isEnabled() ? "" : " (disabled)"; }
  public String toString(Context cx) { String t = shellText(); return t != null ? t : getType().getTypeName(); }
}
