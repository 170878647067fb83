// Stand-in for the framework type javax.baja.ui.pane.BBorderPane: one widget with a border around it.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

public class BBorderPane extends BPane {
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Type TYPE = Sys.loadType(BBorderPane.class);
  public Type getType() { return TYPE; }

  public BBorderPane() {}
  public BBorderPane(BWidget c) { setContent(c); }
  /**
   * The border and insets arguments are ignored in this stub; only the content is kept.
   */
  public BBorderPane(BWidget c, BBorder b, BInsets i) { setContent(c); }
  public BBorderPane(BWidget c, BBorder b) { setContent(c); }
  public BBorderPane(BWidget c, BInsets i) { setContent(c); }
  public BBorderPane(BWidget c, double t, double r, double b, double l) { setContent(c); }
  public BBorderPane(BWidget c, double all) { setContent(c); }

  public BWidget getContent() { return (BWidget) get(content); }
  public void setContent(BWidget w) { set(content, w == null ? new BNullWidget() : w); }
  /**
   * These setters are empty in this stub, so the border, background and padding are never kept or
   * drawn.
   */
  public void setBorder(BBorder b) {}
  public void setBackground(BBrush b) {}
  public void setPadding(BInsets i) {}
  public void setMargin(BInsets i) {}
  public void setLabel(javax.baja.ui.BLabel l) { setContent(l); }
}
