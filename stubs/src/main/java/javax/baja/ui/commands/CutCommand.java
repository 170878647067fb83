// Stand-in for the framework type javax.baja.ui.commands.CutCommand: marks the transfer widget's selection to be moved by the next paste.
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class CutCommand extends Command {
  public CutCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.cut"); setEnabled(owner.isCutEnabled()); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget) getOwner()).doCut(); }
}
