// Stand-in for the framework type com.tridium.workbench.commands.PasteSpecialCommand: pastes the clipboard into a
// component as many times as asked.
package com.tridium.workbench.commands;

import com.tridium.ui.BOptionDialog;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;

public class PasteSpecialCommand extends Command {
  private final BComponent comp;

  public PasteSpecialCommand(BTransferWidget owner, BComponent comp) {
    super(owner, LinkMarkCommand.LEX, "commands.pasteSpecial");
    this.comp = comp;
    setEnabled(owner.isPasteEnabled());
  }

  public CommandArtifact doInvoke() throws Exception {
    BTextField copies = new BTextField("1");
    BOptionDialog d = new BOptionDialog(getOwner(), LinkMarkCommand.LEX.getText("pasteSpecial.copies"), copies, BDialog.OK_CANCEL, null, null);
    d.open();
    if (d.getResult() != BDialog.OK) return null;
    int n = Integer.parseInt(copies.getText().trim());
    if (n < 1) throw new IllegalArgumentException(LinkMarkCommand.LEX.getText("pasteSpecial.copies") + ": " + n);
    return ((BTransferWidget) getOwner()).paste(comp, n);
  }
}
