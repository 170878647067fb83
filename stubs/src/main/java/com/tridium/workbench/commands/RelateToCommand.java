// Stand-in for the framework type com.tridium.workbench.commands.RelateToCommand: relates the component marked by Relation Mark to this one.
package com.tridium.workbench.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class RelateToCommand extends Command {
  private final BComponent comp;

  public RelateToCommand(BWidget owner, BComponent comp) {
    super(owner, LinkMarkCommand.LEX, "commands.relateTo");
    this.comp = comp;
    BComponent m = LinkMarkCommand.marked(RelationMarkCommand.mark);
    setEnabled(m != null && m != comp);
  }

  public CommandArtifact doInvoke() { return RelationMarkCommand.relate(getOwner(), LinkMarkCommand.marked(RelationMarkCommand.mark), comp); }
}
