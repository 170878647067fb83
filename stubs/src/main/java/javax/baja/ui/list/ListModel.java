// Stand-in for the framework type javax.baja.ui.list.ListModel: the items a list shows.
package javax.baja.ui.list;

import java.util.ArrayList;
import java.util.List;

public class ListModel {
  protected final List<Object> store = new ArrayList<>();
  BList list;

  public int getItemCount() { return store.size(); }
  public Object getItem(int i) { return i >= 0 && i < store.size() ? store.get(i) : null; }
  public int indexOfItem(Object o) { return store.indexOf(o); }
  public Object[] getItems() { return store.toArray(); }
  public String getText(int i) { Object o = getItem(i); return o == null ? "" : o.toString(); }
  public void addItem(Object o) { store.add(o); }
  public void insertItem(int i, Object o) { store.add(i, o); }
  public void removeItem(Object o) { int i = indexOfItem(o); if (i >= 0) removeItem(i); }
  public void removeItem(int i) { store.remove(i); if (list != null) list.getSelection().removed(i); }
  public void removeAllItems() { store.clear(); if (list != null) list.getSelection().deselectAll(); }
  public void addAll(Object[] items) { for (Object o : items) addItem(o); }
  public void updateModel() {}
}
