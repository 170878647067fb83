// Stand-in for the framework type javax.baja.collection.TableCursor: walks a table's rows.
package javax.baja.collection;

import java.util.List;
import javax.baja.sys.BIObject;

public class TableCursor<T extends BIObject> implements AutoCloseable {
  private final List<T> rows;
  private final List<BIObject[]> cells;
  private int row = -1;

  TableCursor(List<T> rows, List<BIObject[]> cells) { this.rows = rows; this.cells = cells; }

  public boolean next() { return ++row < rows.size(); }
  public T get() { return rows.get(row); }
  public BIObject cell(Column c) { return cells.get(row)[c.index]; }
  public void close() {}
}
