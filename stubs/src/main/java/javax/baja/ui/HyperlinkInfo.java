// Stand-in for the framework type javax.baja.ui.HyperlinkInfo: where a hyperlink goes.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BInputEvent;

public class HyperlinkInfo {
  public final BOrd ord;
  public final BInputEvent event;

  public HyperlinkInfo(BOrd ord) { this(ord, null); }
  public HyperlinkInfo(BOrd ord, BInputEvent event) { this.ord = ord; this.event = event; }
  public BOrd getOrd() { return ord; }
}
