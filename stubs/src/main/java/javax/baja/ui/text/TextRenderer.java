// Stand-in for the framework type javax.baja.ui.text.TextRenderer: colours of a text editor; nothing is drawn.
package javax.baja.ui.text;

import javax.baja.gx.BBrush;

public class TextRenderer {
  public BBrush getBackground() { return BBrush.NULL; }
  public BBrush getForeground(Segment seg) { return BBrush.NULL; }
}
