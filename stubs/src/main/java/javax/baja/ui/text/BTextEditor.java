// Stand-in for the framework type javax.baja.ui.text.BTextEditor: editable text. Typing goes through the controller,
// which checks each inserted character (validateTextToInsert) as keystrokes would. Setting the text, as each
// accepted edit does, fires textModified.
package javax.baja.ui.text;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

public class BTextEditor extends BWidget {
  public static final Property text = newProperty(0, "", null);
  public static final Property editable = newProperty(0, true, null);
  public static final Topic textModified = newTopic(0, null);
  public static final Topic focusEvent = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTextEditor.class);
  public Type getType() { return TYPE; }

  private TextController controller = new TextController();
  private TextRenderer renderer = new TextRenderer();
  private int columns;

  public BTextEditor() { controller.editor = this; }
  public BTextEditor(String t) { this(); setText(t); }

  public String getText() { return getString(text); }
  public void setText(String t) {
    setString(text, t == null ? "" : t);
    fire(textModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this));
  }
  public boolean isEditable() { return getBoolean(editable); }
  public boolean getEditable() { return isEditable(); }
  public void setEditable(boolean e) { setBoolean(editable, e); }
  public TextController getController() { return controller; }
  public void setController(TextController c) { controller = c; c.editor = this; }
  public TextRenderer getRenderer() { return renderer; }
  public void setRenderer(TextRenderer r) { renderer = r; }
  public void setVisibleColumns(int c) { columns = c; }
  public int getVisibleColumns() { return columns; }
  /**
   * This stub ignores the limit, so typed accepts text of any length, unlike the framework editor,
   * which caps how many characters it holds.
   */
  public void setMaxLength(int m) {}
  /**
   * Selects nothing in this stub, while the framework editor selects its whole text.
   */
  public void selectAll() {}

  /** Text as a person types it over the old text: character by character through the controller. */
  public void typed(String t) {
    StringBuilder b = new StringBuilder();
    for (char c : t.toCharArray()) {
      if (!controller.validateTextToInsert(String.valueOf(c))) throw new IllegalArgumentException("'" + c + "' is not accepted");
      b.append(c);
    }
    setText(b.toString());
  }

  protected String shellKind() { return "text"; }
  public String shellText() { return shellKind() + " \"" + getText() + "\"" + (isEditable() ? "" : " (read-only)") + flags(this); }

  public boolean shellAct(String verb, String arg) {
    if (!verb.equals("type")) return false;
    if (!isEnabled() || !isEditable()) throw new IllegalStateException("text is not editable");
    typed(arg);
    return true;
  }
}
