// Stand-in for the framework type javax.baja.ui.commands.CopyCommand: copies the transfer widget's selection to the clipboard.
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class CopyCommand extends Command {
  public CopyCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.copy"); setEnabled(owner.isCopyEnabled()); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget) getOwner()).doCopy(); }
}
