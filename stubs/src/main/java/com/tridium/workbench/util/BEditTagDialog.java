// Stand-in for the framework type com.tridium.workbench.util.BEditTagDialog: edits a component's tags, its dynamic
// slots named "<namespace>:<name>" (escaped, e.g. n$3asite): change a value (empty for a marker), remove, or add one.
package com.tridium.workbench.util;

import com.tridium.ui.BOptionDialog;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public class BEditTagDialog extends BOptionDialog {
  public static final Type TYPE = Sys.loadType(BEditTagDialog.class);
  public Type getType() { return TYPE; }

  private BEditTagDialog(BWbShell shell, String title, BGridPane pane) { super(shell, title, pane, OK_CANCEL, null, null); }

  public static void open(BWbShell shell, String title, BComponent comp) {
    Lexicon lex = Lexicon.make("workbench");
    BGridPane pane = new BGridPane(3);
    for (Property p : comp.getDynamicPropertiesArray()) {
      if (!p.getName().contains("$3a") || !(comp.get(p) instanceof BMarker || comp.get(p) instanceof BString)) continue;
      pane.add(null, new BLabel(SlotPath.unescape(p.getName())));
      pane.add(p.getName(), new BTextField(comp.get(p) instanceof BMarker ? "" : comp.get(p).toString()));
      pane.add(p.getName() + "_remove", new BCheckBox(lex.getText("tags.remove")));
    }
    BTextField id = new BTextField(), value = new BTextField();
    pane.add(null, new BLabel(lex.getText("tags.add")));
    pane.add("newTag", id);
    pane.add("newValue", value);
    BEditTagDialog d = new BEditTagDialog(shell, title, pane);
    d.open();
    if (d.getResult() != OK) return;
    for (Property p : comp.getDynamicPropertiesArray()) {
      if (!(pane.get(p.getName()) instanceof BTextField)) continue;
      if (((BCheckBox) pane.get(p.getName() + "_remove")).isSelected()) comp.remove(p);
      else comp.set(p, tagValue(((BTextField) pane.get(p.getName())).getText()));
    }
    String tag = id.getText().trim();
    if (!tag.isEmpty()) comp.add(SlotPath.escape(tag.contains(":") ? tag : "n:" + tag), tagValue(value.getText()), Flags.METADATA);
  }

  private static BValue tagValue(String text) { return text.trim().isEmpty() ? BMarker.MARKER : BString.make(text.trim()); }
}
