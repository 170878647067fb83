// Stand-in for the framework type javax.baja.ui.BDropDown.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public abstract class BDropDown extends BWidget {
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic valueModified = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BDropDown.class);
  public Type getType() { return TYPE; }

  private boolean dropDownEnabled = true;

  public void setDropDownEnabled(boolean e) { dropDownEnabled = e; }
  public boolean isDropDownEnabled() { return dropDownEnabled; }
}
