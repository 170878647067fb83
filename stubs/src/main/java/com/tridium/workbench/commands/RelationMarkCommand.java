// Stand-in for the framework type com.tridium.workbench.commands.RelationMarkCommand: marks a component as the other
// end of the next Relate From / Relate To; the mark is kept for the Workbench session.
package com.tridium.workbench.commands;

import com.tridium.ui.BOptionDialog;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelation;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;

public class RelationMarkCommand extends Command {
  static Mark mark;
  private final BComponent comp;

  public RelationMarkCommand(BWidget owner, BComponent comp) { super(owner, LinkMarkCommand.LEX, "commands.relationMark"); this.comp = comp; }

  public CommandArtifact doInvoke() { mark = new Mark(comp, comp.getName()); return null; }

  /** Asks the relation's id, then adds the relation from source to target; it is kept on the target. */
  static CommandArtifact relate(BWidget owner, BComponent source, BComponent target) {
    BTextField id = new BTextField();
    BOptionDialog d = new BOptionDialog(owner, LinkMarkCommand.LEX.getText("relation.title", source.getDisplayName(null),
      target.getDisplayName(null)), id, BDialog.OK_CANCEL, null, null);
    d.open();
    if (d.getResult() != BDialog.OK) return null;
    if (id.getText().trim().isEmpty()) throw new IllegalArgumentException(LinkMarkCommand.LEX.getText("relation.noId"));
    BRelation r = new BRelation();
    r.setSourceOrd(source.getHandleOrd());
    r.setString(BRelation.relationId, id.getText().trim());
    target.add("relation?", r);
    return null;
  }
}
