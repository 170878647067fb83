// Stand-in for the framework type javax.baja.ui.table.DynamicTableModel: a model that shows some of another's columns.
package javax.baja.ui.table;

import java.util.HashSet;
import java.util.Set;

public class DynamicTableModel extends TableModel {
  private final TableModel root;
  private final Set<Integer> hidden = new HashSet<>();
  private final Set<Integer> fixed = new HashSet<>();

  public DynamicTableModel(TableModel root) { this.root = root; }

  public TableModel getRootModel() { return root; }
  public void setShowColumn(int col, boolean show) { if (show) hidden.remove(col); else hidden.add(col); }
  public boolean showColumn(int col) { return !hidden.contains(col); }
  public void setColumnShowable(int col, boolean showable) { if (showable) fixed.remove(col); else fixed.add(col); }
  public boolean isColumnShowable(int col) { return !fixed.contains(col); }

  private int rootCol(int col) {
    for (int i = 0, seen = -1; i < root.getColumnCount(); i++) if (showColumn(i) && ++seen == col) return i;
    throw new IndexOutOfBoundsException("column " + col);
  }

  public int getRowCount() { return root.getRowCount(); }
  public int getColumnCount() { int n = 0; for (int i = 0; i < root.getColumnCount(); i++) if (showColumn(i)) n++; return n; }
  public String getColumnName(int col) { return root.getColumnName(rootCol(col)); }
  public Object getValueAt(int row, int col) { return root.getValueAt(row, rootCol(col)); }
  public Object getSubject(int row) { return root.getSubject(row); }
}
