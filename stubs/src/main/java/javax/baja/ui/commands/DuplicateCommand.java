// Stand-in for the framework type javax.baja.ui.commands.DuplicateCommand: puts a copy of each selected component beside it.
package javax.baja.ui.commands;

import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class DuplicateCommand extends Command {
  public DuplicateCommand(BTransferWidget owner) { super(owner, UiLexicon.bajaui(), "commands.duplicate"); setEnabled(owner.isDuplicateEnabled()); }

  public CommandArtifact doInvoke() throws Exception { return ((BTransferWidget) getOwner()).doDuplicate(); }
}
