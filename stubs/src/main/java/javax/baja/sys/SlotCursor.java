// Stand-in for the framework type javax.baja.sys.SlotCursor: iterates slots (next/get/slot).
package javax.baja.sys;

import java.util.Iterator;
import java.util.List;

public class SlotCursor<T extends Slot> implements Iterable<T> {
  private final List<T> list;
  private int i = -1;

  SlotCursor(List<T> list) { this.list = list; }

  public boolean next() { return ++i < list.size(); }
  public T slot() { return list.get(i); }
  public T property() { return list.get(i); }
  public T action() { return list.get(i); }
  public Iterator<T> iterator() { return list.iterator(); }
  public int size() { return list.size(); }
  @SuppressWarnings("unchecked")
  public <A> A[] toArray(Class<A> c) { return list.toArray((A[]) java.lang.reflect.Array.newInstance(c, 0)); }
}
