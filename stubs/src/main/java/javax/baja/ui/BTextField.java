// Stand-in for the framework type javax.baja.ui.BTextField: typing sets the text and fires textModified; Enter fires
// actionPerformed.
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

public class BTextField extends BWidget {
  public static final Property text = newProperty(0, "", null);
  public static final Property editable = newProperty(0, true, null);
  public static final Topic textModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Topic focusEvent = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTextField.class);
  public Type getType() { return TYPE; }

  private int columns;

  public BTextField() {}
  public BTextField(String t) { setText(t); }
  public BTextField(String t, int cols) { setText(t); columns = cols; }
  public BTextField(int cols) { columns = cols; }

  public String getText() { return getString(text); }
  public void setText(String t) { setString(text, t == null ? "" : t); }
  public boolean isEditable() { return getBoolean(editable); }
  public boolean getEditable() { return isEditable(); }
  public void setEditable(boolean e) { setBoolean(editable, e); }
  public void setVisibleColumns(int c) { columns = c; }
  public int getVisibleColumns() { return columns; }
  public void setMaxLength(int m) {}
  public void selectAll() {}

  /** Text as a person types it: the text changes, textModified fires, then Enter fires actionPerformed. */
  public void typed(String t) {
    setText(t);
    fire(textModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this));
    fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
  }

  protected String shellKind() { return "field"; }
  public String shellText() { return shellKind() + " \"" + getText() + "\"" + (isEditable() ? "" : " (read-only)") + flags(this); }

  public boolean shellAct(String verb, String arg) {
    if (!verb.equals("type")) return false;
    if (!isEnabled() || !isEditable()) throw new IllegalStateException("field is not editable");
    typed(arg);
    return true;
  }
}
