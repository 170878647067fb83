// Stand-in for the framework type javax.baja.ui.pane.BScrollPane.
package javax.baja.ui.pane;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

public class BScrollPane extends BPane {
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public static final Type TYPE = Sys.loadType(BScrollPane.class);
  public Type getType() { return TYPE; }

  public BScrollPane() {}
  public BScrollPane(BWidget c) { setContent(c); }

  public BWidget getContent() { return (BWidget) get(content); }
  public void setContent(BWidget w) { set(content, w == null ? new BNullWidget() : w); }
  /**
   * Scroll bar policies are ignored in this stub.
   */
  public void setHpolicy(BScrollBarPolicy p) {}
  public void setVpolicy(BScrollBarPolicy p) {}
  public void setBorderPolicy(BScrollBarPolicy p) {}
  public void setViewSize(double w, double h) {}
}
