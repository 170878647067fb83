// Stand-in for the framework type com.tridium.ui.BOptionDialog: a dialog whose content is its direct child, with its
// buttons (OK, Cancel, Yes, No, Close as asked) after it; pressing one closes the dialog with that result.
package com.tridium.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BFlowPane;

public class BOptionDialog extends BDialog {
  public static final Property buttons = newProperty(0, new BFlowPane(), null);
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);
  public Type getType() { return TYPE; }

  private BButton okButton;

  public BOptionDialog(BWidget parent, String title, BWidget content, int buttonMask, BImage icon, String details) {
    super(parent, title, true, content);
    if (details != null && !details.isEmpty()) add("details", new BLabel(details));
    BFlowPane pane = new BFlowPane();
    int[] results = {OK, YES, NO, CANCEL, CLOSE};
    String[] labels = {"OK", "Yes", "No", "Cancel", "Close"};
    for (int i = 0; i < results.length; i++) {
      if ((buttonMask & results[i]) == 0) continue;
      final int r = results[i];
      BButton b = new BButton(labels[i]) {
        protected void pressed() { BOptionDialog.this.close(r); }
      };
      pane.add(labels[i].toLowerCase(), b);
      if (r == OK || r == YES && okButton == null) okButton = b;
    }
    set(buttons, pane);
  }

  public BButton getOkButton() { return okButton; }
  public BButton getButton(String name) { return (BButton) ((BFlowPane) get(buttons)).get(name); }

  public void close(int r) {
    result = r;
    close();
  }

  public boolean shellClose(String how) {
    String name = how.equals("ok") ? "ok" : how.equals("cancel") ? "cancel" : how.equals("close") ? "close" : null;
    if (name == null) return false;
    BButton b = getButton(name);
    if (b == null && how.equals("close")) b = getButton("cancel");
    if (b == null && how.equals("ok")) b = getButton("yes");
    if (b == null && how.equals("cancel")) b = getButton("no");
    if (b == null || !b.isEnabled()) throw new IllegalStateException(how + " is not enabled");
    b.doClick();
    return true;
  }
}
