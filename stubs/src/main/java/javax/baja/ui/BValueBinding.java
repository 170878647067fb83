// Stand-in for the framework type javax.baja.ui.BValueBinding: a binding that shows its target's value; summary is the
// text formatted from the target for its tooltip, hyperlink where a click goes, popupEnabled allows the actions menu.
package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BValueBinding extends BBinding {
  public static final Property hyperlink = newProperty(0, BOrd.NULL, null);
  public static final Property summary = newProperty(0, BFormat.make("%displayName%: %out%"), null);
  public static final Property popupEnabled = newProperty(0, true, null);
  public static final Type TYPE = Sys.loadType(BValueBinding.class);
  public Type getType() { return TYPE; }

  public BOrd getHyperlink() { return (BOrd) get(hyperlink); }
  public BFormat getSummary() { return (BFormat) get(summary); }
  public boolean getPopupEnabled() { return getBoolean(popupEnabled); }
}
