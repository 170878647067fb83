// Stand-in for the framework type javax.baja.ui.table.TableController: what clicks on a table do.
package javax.baja.ui.table;

import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class TableController {
  BTable table;

  public BTable getTable() { return table; }

  /** A click selects the row (adding it with several picks, as with the control key). */
  public void cellPressed(BMouseEvent e, int row, int col) {
    if (!table.isMultipleSelection() || table.picking == 0) table.getSelection().deselectAll();
    table.getSelection().select(row);
  }

  public void cellReleased(BMouseEvent e, int row, int col) {}

  public void cellDoubleClicked(BMouseEvent e, int row, int col) {
    table.fire(BTable.actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, table));
  }
}
