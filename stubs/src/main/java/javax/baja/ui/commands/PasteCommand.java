// Stand-in for the framework type javax.baja.ui.commands.PasteCommand: pastes the clipboard into the transfer widget's selected component.
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class PasteCommand extends Command {
  public PasteCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.paste"); setEnabled(owner.isPasteEnabled()); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget) getOwner()).doPaste(); }
}
