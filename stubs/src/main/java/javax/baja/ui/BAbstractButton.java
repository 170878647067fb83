// Stand-in for the framework type javax.baja.ui.BAbstractButton: pressing runs its command and fires actionPerformed.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;

public abstract class BAbstractButton extends BWidget {
  public static final Property text = newProperty(0, "", null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BAbstractButton.class);
  public Type getType() { return TYPE; }

  private Command command;

  public String getText() { return getString(text); }
  public void setText(String t) { setString(text, t == null ? "" : t); }
  public Command getCommand() { return command; }
  public void setCommand(Command c, boolean useLabel, boolean useIcon) { command = c; if (useLabel && c != null) setText(c.getLabel()); }
  public void setCommand(Command c) { setCommand(c, true, true); }
  public void setHalign(BHalign h) {}
  public void setImage(BImage i) {}
  public void setButtonStyle(BButtonStyle s) {}
  public void setFont(javax.baja.gx.BFont f) {}
  public void setMenuController(MenuController c) { menuController = c; }
  public MenuController getMenuController() { return menuController; }

  private MenuController menuController;

  /** A button for a command: a check box for a toggle, else a plain button. */
  public static BAbstractButton make(Command c, boolean useLabel, boolean useIcon) {
    if (c instanceof ToggleCommand) { BCheckBox b = new BCheckBox(c); b.setSelected(((ToggleCommand) c).isSelected()); return b; }
    return new BButton(c, useLabel, useIcon);
  }

  /** Gives a button a drop-down menu. */
  public interface MenuController {
    boolean isMenuDistinct();
    BMenu getMenu(BAbstractButton button);
  }
  public boolean isEnabled() { return super.isEnabled() && (command == null || command.isEnabled()); }

  /** A press, as a person's click: nothing happens on a disabled button. */
  public void doClick() {
    if (!isEnabled()) return;
    pressed();
    if (command != null) command.invoke();
    fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
  }

  protected void pressed() {}

  public boolean shellAct(String verb, String arg) {
    if (!verb.equals("press")) return false;
    doClick();
    return true;
  }
}
