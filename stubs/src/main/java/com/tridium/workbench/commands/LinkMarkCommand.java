// Stand-in for the framework type com.tridium.workbench.commands.LinkMarkCommand: marks a component as the other end
// of the next Link From / Link To; the mark is kept for the Workbench session.
package com.tridium.workbench.commands;

import com.tridium.ui.BOptionDialog;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class LinkMarkCommand extends Command {
  static final Lexicon LEX = Lexicon.make("workbench");
  static Mark mark;
  private final BComponent comp;

  public LinkMarkCommand(BWidget owner, BComponent comp) { super(owner, LEX, "commands.linkMark"); this.comp = comp; }

  public CommandArtifact doInvoke() { mark = new Mark(comp, comp.getName()); return null; }

  /** The marked component while it is still in a space, else null. */
  static BComponent marked(Mark m) { return m != null && m.getValues()[0].isMounted() ? m.getValues()[0] : null; }

  /** Asks the source and target slots, then links them; the link is kept on the target. */
  static CommandArtifact link(BWidget owner, BComponent source, BComponent target) {
    BList from = slots(source, false), to = slots(target, true);
    BGridPane pane = new BGridPane(2);
    pane.add("sourceLabel", new BLabel(LEX.getText("link.source", source.getDisplayName(null))));
    pane.add("source", from);
    pane.add("targetLabel", new BLabel(LEX.getText("link.target", target.getDisplayName(null))));
    pane.add("target", to);
    BOptionDialog d = new BOptionDialog(owner, LEX.getText("link.title"), pane, BDialog.OK_CANCEL, null, null);
    d.open();
    if (d.getResult() != BDialog.OK) return null;
    if (from.getSelectedItem() == null || to.getSelectedItem() == null) throw new IllegalArgumentException(LEX.getText("link.noSlot"));
    target.linkTo(source, source.getSlot((String) from.getSelectedItem()), target.getSlot((String) to.getSelectedItem()));
    return null;
  }

  /** The slots that can start (or end) a link: shown ones, not child components, not read-only at the target end. */
  private static BList slots(BComponent c, boolean target) {
    BList list = new BList();
    for (Slot s : c.getSlotsArray()) {
      if (Flags.isHidden(c, s) || s.isProperty() && (c.get(s.asProperty()) instanceof BComponent || target && Flags.isReadonly(c, s))) continue;
      list.addItem(s.getName());
    }
    return list;
  }
}
