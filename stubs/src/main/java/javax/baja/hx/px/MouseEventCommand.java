// Stand-in for the framework type javax.baja.hx.px.MouseEventCommand: carries a widget's mouse events from the browser.
package javax.baja.hx.px;

import javax.baja.ui.BWidget;

public final class MouseEventCommand {
  private MouseEventCommand() {}

  /** A widget takes mouse events while it is visible and enabled. */
  public static boolean isMouseEnabled(BWidget w) { return w.getVisible() && w.getEnabled(); }
}
