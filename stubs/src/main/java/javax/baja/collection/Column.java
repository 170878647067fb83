// Stand-in for the framework type javax.baja.collection.Column: a named column of a table.
package javax.baja.collection;

public class Column {
  private final String name;
  final int index;

  public Column(String name, int index) { this.name = name; this.index = index; }
  public String getName() { return name; }
  public String getDisplayName(javax.baja.sys.Context cx) { return name; }
  public String toString() { return name; }
}
