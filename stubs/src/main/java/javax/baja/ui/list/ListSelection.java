// Stand-in for the framework type javax.baja.ui.list.ListSelection: the selected rows of a list.
package javax.baja.ui.list;

import java.util.TreeSet;

public class ListSelection {
  private final BList list;
  private final TreeSet<Integer> rows = new TreeSet<>();

  ListSelection(BList list) { this.list = list; }

  public boolean isSelected(int i) { return rows.contains(i); }
  public boolean isEmpty() { return rows.isEmpty(); }
  public int getItemCount() { return rows.size(); }
  public int[] getItems() { return rows.stream().mapToInt(Integer::intValue).toArray(); }
  public int getFirst() { return rows.isEmpty() ? -1 : rows.first(); }
  public void select(int i) { if (i >= 0 && i < list.getItemCount()) rows.add(i); }
  public void select(int from, int to) { for (int i = from; i <= to; i++) select(i); }
  public void deselect(int i) { rows.remove(i); }
  public void selectAll() { for (int i = 0; i < list.getItemCount(); i++) rows.add(i); }
  public void deselectAll() { rows.clear(); }
  public void set(int i) { rows.clear(); select(i); }

  void removed(int i) {
    TreeSet<Integer> r = new TreeSet<>();
    for (int x : rows) if (x != i) r.add(x > i ? x - 1 : x);
    rows.clear();
    rows.addAll(r);
  }
}
