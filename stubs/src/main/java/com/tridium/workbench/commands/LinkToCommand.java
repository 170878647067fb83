// Stand-in for the framework type com.tridium.workbench.commands.LinkToCommand: links to this component from the
// one marked by Link Mark.
package com.tridium.workbench.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class LinkToCommand extends Command {
  private final BComponent comp;

  public LinkToCommand(BWidget owner, BComponent comp) {
    super(owner, LinkMarkCommand.LEX, "commands.linkTo");
    this.comp = comp;
    BComponent m = LinkMarkCommand.marked(LinkMarkCommand.mark);
    setEnabled(m != null && m != comp);
  }

  public CommandArtifact doInvoke() { return LinkMarkCommand.link(getOwner(), LinkMarkCommand.marked(LinkMarkCommand.mark), comp); }
}
