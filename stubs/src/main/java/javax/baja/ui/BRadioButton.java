// Stand-in for the framework type javax.baja.ui.BRadioButton: pressing selects it and unselects its group's others.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BRadioButton extends BCheckBox {
  public static final Type TYPE = Sys.loadType(BRadioButton.class);
  public Type getType() { return TYPE; }

  public BRadioButton() {}
  public BRadioButton(String t) { super(t); }
  public BRadioButton(String t, boolean s) { super(t, s); }
  public BRadioButton(ToggleCommand c) { super(c); setSelected(c.isSelected()); }

  protected void pressed() {
    if (getCommand() instanceof ToggleCommand) {
      ToggleCommand tc = (ToggleCommand) getCommand();
      tc.setSelected(true);
      if (tc.group != null && getParentWidget() != null)
        for (BWidget w : getParentWidget().getChildWidgets())
          if (w instanceof BRadioButton && w != this) ((BRadioButton) w).setSelected(false);
    }
    setSelected(true);
  }

  public String shellText() { return "radio (" + (isSelected() ? "*" : " ") + ") " + getText() + flags(this); }
}
