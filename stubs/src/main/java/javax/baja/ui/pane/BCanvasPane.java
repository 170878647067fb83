// Stand-in for the framework type javax.baja.ui.pane.BCanvasPane.
package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BSize;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCanvasPane extends BPane {
  public static final Type TYPE = Sys.loadType(BCanvasPane.class);
  public Type getType() { return TYPE; }

  /**
   * Empty in this stub, like the view size setter below; nothing is kept.
   */
  public void setBackground(BBrush b) {}
  public void setViewSize(BSize s) {}
}
