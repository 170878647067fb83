// Stand-in for the framework type javax.baja.collection.ColumnList.
package javax.baja.collection;

public class ColumnList {
  private final Column[] columns;

  public ColumnList(String[] names) {
    columns = new Column[names.length];
    for (int i = 0; i < names.length; i++) columns[i] = new Column(names[i], i);
  }

  public int size() { return columns.length; }
  public int getColumnCount() { return columns.length; }
  public Column get(int i) { return columns[i]; }
  public Column get(String name) { for (Column c : columns) if (c.getName().equals(name)) return c; return null; }
  public Column[] list() { return columns.clone(); }
}
