// Stand-in for the framework type javax.baja.workbench.commands.ComponentRenameCommand: asks a component's new name
// and renames it in its parent.
package javax.baja.workbench.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.util.UiLexicon;

public class ComponentRenameCommand extends Command {
  private final BComponent comp;

  public ComponentRenameCommand(BWidget owner, BComponent comp) {
    super(owner, UiLexicon.bajaui(), "commands.rename");
    this.comp = comp;
    setEnabled(new BTransferWidget(comp).isRenameEnabled());
  }

  public CommandArtifact doInvoke() { return new BTransferWidget(comp).doRename(); }
}
