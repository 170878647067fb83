// Stand-in for the framework type javax.baja.data.BIDataValue.
package javax.baja.data;

import javax.baja.sys.BIObject;

public interface BIDataValue extends BIObject {
}
