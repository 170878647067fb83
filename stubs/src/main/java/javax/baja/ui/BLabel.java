// Stand-in for the framework type javax.baja.ui.BLabel.
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BLabel extends BWidget {
  public static final Property text = newProperty(0, "", null);
  public static final Type TYPE = Sys.loadType(BLabel.class);
  public Type getType() { return TYPE; }

  private BFont font = BFont.DEFAULT;
  private BHalign halign = BHalign.left;

  public BLabel() {}
  public BLabel(String t) { setText(t); }
  public BLabel(String t, BHalign h) { setText(t); halign = h; }
  /**
   * The image is dropped; only the text, and the alignment where one is given, are kept.
   */
  public BLabel(BImage image, String t) { setText(t); }
  public BLabel(BImage image) {}
  public BLabel(String t, BFont f) { setText(t); font = f; }
  public BLabel(BImage image, String t, BHalign h) { setText(t); halign = h; }

  public String getText() { return getString(text); }
  public void setText(String t) { setString(text, t == null ? "" : t); }
  public BFont getFont() { return font; }
  public void setFont(BFont f) { font = f; }
  public void setHalign(BHalign h) { halign = h; }
  public BHalign getHalign() { return halign; }
  /**
   * Image, word wrap and colors are ignored here, while the framework's label draws them.
   */
  public void setImage(BImage i) {}
  public void setWordWrapEnabled(boolean wrap, double width) {}
  public void setForeground(javax.baja.gx.BBrush b) {}
  public void setBackground(javax.baja.gx.BBrush b) {}
  public String shellText() { return getText().trim().isEmpty() ? null : "label \"" + getText().trim() + "\"" + flags(this); }
}
