// Stand-in for the framework type javax.baja.ui.pane.BFlowPane: children in a row.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BFlowPane extends BPane {
  public static final Type TYPE = Sys.loadType(BFlowPane.class);
  public Type getType() { return TYPE; }

  public BFlowPane() {}
  public BFlowPane(BHalign h) {}
  public BFlowPane(BHalign h, double gap) {}
}
