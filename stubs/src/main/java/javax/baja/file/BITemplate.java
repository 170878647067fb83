// Stand-in for the framework type javax.baja.file.BITemplate: a template, made from its base component.
package javax.baja.file;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;

public interface BITemplate extends BIObject {
  BComponent getBaseComponent();
}
