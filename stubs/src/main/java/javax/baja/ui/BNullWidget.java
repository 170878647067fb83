// Stand-in for the framework type javax.baja.ui.BNullWidget: an empty place in a pane.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNullWidget extends BWidget {
  public static final Type TYPE = Sys.loadType(BNullWidget.class);
  public Type getType() { return TYPE; }
}
