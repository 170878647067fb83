// Stand-in for the framework type com.tridium.workbench.commands.LinkFromCommand: links from this component to the
// one marked by Link Mark.
package com.tridium.workbench.commands;

import javax.baja.sys.BComponent;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class LinkFromCommand extends Command {
  private final BComponent comp;

  public LinkFromCommand(BWidget owner, BComponent comp) {
    super(owner, LinkMarkCommand.LEX, "commands.linkFrom");
    this.comp = comp;
    BComponent m = LinkMarkCommand.marked(LinkMarkCommand.mark);
    setEnabled(m != null && m != comp);
  }

  public CommandArtifact doInvoke() { return LinkMarkCommand.link(getOwner(), comp, LinkMarkCommand.marked(LinkMarkCommand.mark)); }
}
