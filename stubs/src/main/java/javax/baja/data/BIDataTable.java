// Stand-in for the framework type javax.baja.data.BIDataTable.
package javax.baja.data;

import javax.baja.collection.BITable;
import javax.baja.sys.BIObject;

public interface BIDataTable<T extends BIObject> extends BITable<T> {
}
