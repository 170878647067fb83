// Stand-in for the framework type javax.baja.ui.table.TableCellRenderer: nothing is drawn, so it only gives text.
package javax.baja.ui.table;

public class TableCellRenderer {
  public String getCellText(BTable table, int row, int col) { return table.getModel().getText(row, col); }
}
