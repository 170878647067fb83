// Stand-in for the framework type javax.baja.ui.BTextField: one line of text; Enter fires actionPerformed.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.text.BTextEditor;

public class BTextField extends BTextEditor {
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTextField.class);
  public Type getType() { return TYPE; }

  public BTextField() {}
  public BTextField(String t) { setText(t); }
  public BTextField(String t, int cols) { setText(t); setVisibleColumns(cols); }
  public BTextField(int cols) { setVisibleColumns(cols); }

  public BTextEditor getEditor() { return this; }

  /** Typing, then Enter. */
  public void typed(String t) {
    super.typed(t);
    fire(actionPerformed, new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
  }

  protected String shellKind() { return "field"; }
}
