// Stand-in for the framework type javax.baja.collection.BITable: rows of objects with column values.
package javax.baja.collection;

import javax.baja.sys.BIObject;

public interface BITable<T extends BIObject> extends BIObject {
  ColumnList getColumns();
  TableCursor<T> cursor();
}
