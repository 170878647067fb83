// Stand-in for the framework type javax.baja.ui.table.TableSelection: the selected rows.
package javax.baja.ui.table;

import java.util.TreeSet;

public class TableSelection {
  private final TreeSet<Integer> rows = new TreeSet<>();
  BTable table;

  public boolean isSelected(int row) { return rows.contains(row); }
  public int getRow() { return rows.isEmpty() ? -1 : rows.first(); }
  public int[] getRows() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public int getItemCount() { return rows.size(); }
  public boolean isEmpty() { return rows.isEmpty(); }
  public void select(int row) { rows.add(row); changed(); }
  public void setSelected(int row) { rows.clear(); rows.add(row); changed(); }
  public void deselect(int row) { rows.remove(row); changed(); }
  public void deselectAll() { rows.clear(); changed(); }
  public void selectAll() { if (table != null) for (int i = 0; i < table.getModel().getRowCount(); i++) rows.add(i); changed(); }
  private void changed() { if (table != null) table.selectionChanged(); }
}
