// Stand-in for the framework type javax.baja.ui.transfer.BTransferWidget: a widget whose selection can be cut, copied,
// pasted, duplicated, deleted and renamed. The clipboard is kept for the Workbench session.
package javax.baja.ui.transfer;

import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.transfer.TransferUtil;
import javax.baja.naming.SlotPath;
import javax.baja.space.Mark;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class BTransferWidget extends BWidget {
  public static final Type TYPE = Sys.loadType(BTransferWidget.class);
  public Type getType() { return TYPE; }

  private static Mark clipboard;
  private static boolean cut;
  private final BComponent[] selection;
  private boolean duplicateEnabled = true;

  public BTransferWidget(BComponent... selection) { this.selection = selection; }

  /** Something is selected and every selected component sits in a dynamic slot of its parent. */
  private boolean removable() {
    for (BComponent c : selection) if (c.getParent() == null || c.getPropertyInParent().isFrozen()) return false;
    return selection.length > 0;
  }

  public boolean isCutEnabled() { return removable(); }
  public boolean isCopyEnabled() { return selection.length > 0; }
  public boolean isPasteEnabled() { return clipboard != null && selection.length == 1; }
  public boolean isDuplicateEnabled() { return duplicateEnabled && removable(); }
  public void setDuplicateEnabled(boolean e) { duplicateEnabled = e; }
  public boolean isDeleteEnabled() { return removable(); }
  public boolean isRenameEnabled() { return selection.length == 1 && removable(); }

  public CommandArtifact doCut() { clipboard = mark(selection, false); cut = true; return null; }
  public CommandArtifact doCopy() { clipboard = mark(selection, true); cut = false; return null; }
  public CommandArtifact doPaste() throws Exception { return paste(selection[0], 1); }

  /** Pastes the clipboard under parent, copies times; pasting what was cut moves it. */
  public CommandArtifact paste(BComponent parent, int copies) throws Exception {
    Mark m = clipboard;
    for (int i = 0; i < copies; i++) {
      BComponent[] v = new BComponent[m.getValues().length];
      for (int j = 0; j < v.length; j++) v[j] = (BComponent) m.getValues()[j].newCopy(true);
      TransferUtil.insert(this, 0, new Mark(v, m.getNames()), parent, null, null);
    }
    if (cut) {
      for (BComponent c : m.getValues()) if (c.getParent() != null) c.getParent().remove(c);
      clipboard = null;
    }
    return null;
  }

  public CommandArtifact doDuplicate() throws Exception {
    for (BComponent c : selection) TransferUtil.insert(this, 0, mark(new BComponent[] {c}, true), (BComponent) c.getParent(), null, null);
    return null;
  }

  public CommandArtifact doDelete() {
    StringBuilder names = new StringBuilder();
    for (BComponent c : selection) names.append(names.length() == 0 ? "" : ", ").append(c.getDisplayName(null));
    if (BDialog.confirm(this, UiLexicon.bajaui().getText("commands.delete.label"), UiLexicon.bajaui().getText("delete.confirm", names)) != BDialog.YES)
      return null;
    for (BComponent c : selection) if (c.getParent() != null) c.getParent().remove(c);
    return null;
  }

  /** Asks the new name of the selected component and renames it. */
  public CommandArtifact doRename() {
    BComponent c = selection[0];
    BTextField name = new BTextField(SlotPath.unescape(c.getName()));
    BOptionDialog d = new BOptionDialog(this, UiLexicon.bajaui().getText("commands.rename.label"), name, BDialog.OK_CANCEL, null, null);
    d.open();
    String n = SlotPath.escape(name.getText().trim());
    if (d.getResult() == BDialog.OK && !n.isEmpty() && !n.equals(c.getName())) c.getParent().rename(c.getPropertyInParent(), n);
    return null;
  }

  /** The components with their names; copies when asked (a copy stays what it was when copied). */
  private static Mark mark(BComponent[] values, boolean copy) {
    BComponent[] v = new BComponent[values.length];
    String[] n = new String[values.length];
    for (int i = 0; i < v.length; i++) {
      v[i] = copy ? (BComponent) values[i].newCopy(true) : values[i];
      n[i] = values[i].getName();
    }
    return new Mark(v, n);
  }
}
