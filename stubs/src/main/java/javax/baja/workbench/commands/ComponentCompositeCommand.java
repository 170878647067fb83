// Stand-in for the framework type javax.baja.workbench.commands.ComponentCompositeCommand: exposes picked properties of
// a component's children on the component itself, each as a new slot linked from the child's.
package javax.baja.workbench.commands;

import com.tridium.ui.BOptionDialog;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelation;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.list.BList;
import javax.baja.util.Lexicon;

public class ComponentCompositeCommand extends Command {
  private final BComponent comp;

  public ComponentCompositeCommand(BWidget owner, BComponent comp) { super(owner, Lexicon.make("workbench"), "commands.composite"); this.comp = comp; }

  public CommandArtifact doInvoke() {
    BList list = new BList();
    list.setMultipleSelection(true);
    for (BComponent kid : comp.getChildComponents())
      for (Property p : kid.getPropertiesArray())
        if (!Flags.isHidden(kid, p) && !(kid.get(p) instanceof BComponent || kid.get(p) instanceof BRelation)) list.addItem(kid.getName() + "/" + p.getName());
    BOptionDialog d = new BOptionDialog(getOwner(), getLabel(), list, BDialog.OK_CANCEL, null, null);
    d.open();
    if (d.getResult() != BDialog.OK) return null;
    for (Object o : list.getSelectedItems()) {
      String[] path = ((String) o).split("/");
      BComponent kid = (BComponent) comp.get(path[0]);
      Property from = kid.getProperty(path[1]);
      Property to = comp.add(path[0] + "_" + path[1] + "?", (BValue) kid.get(from).newCopy(), Flags.READONLY);
      comp.linkTo(kid, from, to);
    }
    return null;
  }
}
