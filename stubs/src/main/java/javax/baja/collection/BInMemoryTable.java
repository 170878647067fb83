// Stand-in for the framework type javax.baja.collection.BInMemoryTable: a table whose rows and cells are held in
// lists (what the stand-in's BQL queries answer).
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;
import javax.baja.data.BIDataTable;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BInMemoryTable<T extends BIObject> extends BObject implements BIDataTable<T> {
  public static final Type TYPE = Sys.loadType(BInMemoryTable.class);
  public Type getType() { return TYPE; }

  private final ColumnList columns;
  private final List<T> rows = new ArrayList<>();
  private final List<BIObject[]> cells = new ArrayList<>();

  public BInMemoryTable(String[] columnNames) { columns = new ColumnList(columnNames); }

  @SuppressWarnings("unchecked")
  public BInMemoryTable(BITable<T> from) {
    columns = from.getColumns();
    try (TableCursor<T> c = from.cursor()) {
      while (c.next()) {
        BIObject[] row = new BIObject[columns.size()];
        for (int i = 0; i < row.length; i++) row[i] = c.cell(columns.get(i));
        addRow(c.get(), row);
      }
    }
  }

  public void addRow(T object, BIObject[] rowCells) { rows.add(object); cells.add(rowCells); }
  public ColumnList getColumns() { return columns; }
  public TableCursor<T> cursor() { return new TableCursor<>(rows, cells); }
  public int size() { return rows.size(); }
  public Row get(int i) { return new Row(i); }

  /** One row: its object and its cells. */
  public class Row {
    private final int i;
    Row(int i) { this.i = i; }
    public T get() { return rows.get(i); }
    public BIObject cell(Column c) { return cells.get(i)[c.index]; }
  }
}
