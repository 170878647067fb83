// Stand-in for the framework type javax.baja.ui.BButton.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BButton extends BAbstractButton {
  public static final Type TYPE = Sys.loadType(BButton.class);
  public Type getType() { return TYPE; }

  public BButton() {}
  public BButton(String t) { setText(t); }
  /**
   * The image is dropped; the stub keeps only the text.
   */
  public BButton(BImage i, String t) { setText(t); }
  public BButton(Command c) { setCommand(c, true, true); }
  public BButton(Command c, boolean useLabel, boolean useIcon) { setCommand(c, useLabel, useIcon); }

  public String shellText() { return "button [" + getText() + "]" + flags(this); }
}
