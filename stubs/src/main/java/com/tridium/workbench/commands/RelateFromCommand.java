// Stand-in for the framework type com.tridium.workbench.commands.RelateFromCommand: relates this component to the one marked by Relation Mark.
package com.tridium.workbench.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class RelateFromCommand extends Command {
  private final BComponent comp;

  public RelateFromCommand(BWidget owner, BComponent comp) {
    super(owner, LinkMarkCommand.LEX, "commands.relateFrom");
    this.comp = comp;
    BComponent m = LinkMarkCommand.marked(RelationMarkCommand.mark);
    setEnabled(m != null && m != comp);
  }

  public CommandArtifact doInvoke() { return RelationMarkCommand.relate(getOwner(), comp, LinkMarkCommand.marked(RelationMarkCommand.mark)); }
}
