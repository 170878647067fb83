// Stand-in for the framework type javax.baja.ui.BCheckBox: pressing toggles it.
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCheckBox extends BAbstractButton {
  public static final Property selected = newProperty(0, false, null);
  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }

  public BCheckBox() {}
  public BCheckBox(String t) { setText(t); }
  public BCheckBox(String t, boolean s) { setText(t); setSelected(s); }
  public BCheckBox(Command c) { setCommand(c, true, true); }

  public boolean isSelected() { return getBoolean(selected); }
  public boolean getSelected() { return isSelected(); }
  public void setSelected(boolean s) { setBoolean(selected, s); }
  protected void pressed() { setSelected(!isSelected()); if (getCommand() instanceof ToggleCommand) ((ToggleCommand) getCommand()).setSelected(isSelected()); }
  public String shellText() { return "check [" + (isSelected() ? "x" : " ") + "] " + getText() + flags(this); }
}
