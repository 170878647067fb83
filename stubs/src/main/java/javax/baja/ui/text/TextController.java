// Stand-in for the framework type javax.baja.ui.text.TextController: input handling of a text editor.
package javax.baja.ui.text;

import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;

public class TextController {
  BTextEditor editor;

  public BTextEditor getEditor() { return editor; }
  /** Whether a typed piece of text may go in. */
  protected boolean validateTextToInsert(String text) { return true; }
  public void mouseReleased(BMouseEvent e) {}
  public void mouseMoved(BMouseEvent e) {}
  public void mouseExited(BMouseEvent e) {}
  public void focusGained(BFocusEvent e) {}
  public void focusLost(BFocusEvent e) {}
}
