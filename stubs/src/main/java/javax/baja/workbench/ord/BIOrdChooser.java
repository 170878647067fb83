// Stand-in for the framework type javax.baja.workbench.ord.BIOrdChooser: a dialog that picks an ord.
package javax.baja.workbench.ord;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;

public interface BIOrdChooser extends BIObject {
  BOrd openChooser(BWidget owner, BObject base, BOrd ord, Context cx);
}
