// Stand-in for the framework type javax.baja.ui.pane.BPane: a widget that holds other widgets.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BPane extends BWidget {
  public static final Type TYPE = Sys.loadType(BPane.class);
  public Type getType() { return TYPE; }

  public void removeAll() {
    for (javax.baja.sys.Property p : getDynamicPropertiesArray()) if (get(p) instanceof BWidget) remove(p);
  }
}
