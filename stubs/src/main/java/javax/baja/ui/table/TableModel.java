// Stand-in for the framework type javax.baja.ui.table.TableModel: rows and columns of a table.
package javax.baja.ui.table;

public abstract class TableModel {
  BTable table;

  public abstract int getRowCount();
  public abstract int getColumnCount();
  public abstract String getColumnName(int col);
  public abstract Object getValueAt(int row, int col);

  public BTable getTable() { return table; }
  public Object getSubject(int row) { return null; }
  public String getText(int row, int col) { Object v = getValueAt(row, col); return v == null ? "" : v.toString(); }
  public boolean isColumnSortable(int col) { return false; }
  /**
   * Does nothing in this stub, while in the framework this call makes the table refresh after the
   * model changed.
   */
  public void updateTable() {}

  public String[] getColumnNames() {
    String[] r = new String[getColumnCount()];
    for (int i = 0; i < r.length; i++) r[i] = getColumnName(i);
    return r;
  }

  public Object[] getRowValues(int row) {
    Object[] r = new Object[getColumnCount()];
    for (int i = 0; i < r.length; i++) r[i] = getValueAt(row, i);
    return r;
  }
}
