// Stand-in for the framework type javax.baja.workbench.commands.ComponentReorderCommand: a dialog that moves a
// component's dynamic slots up and down, applied on OK.
package javax.baja.workbench.commands;

import com.tridium.ui.BOptionDialog;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

public class ComponentReorderCommand extends Command {
  private static final Lexicon LEX = Lexicon.make("workbench");
  private final BComponent comp;

  public ComponentReorderCommand(BWidget owner, BComponent comp) { super(owner, LEX, "commands.reorder"); this.comp = comp; }

  public CommandArtifact doInvoke() {
    BList list = new BList();
    for (Property p : comp.getDynamicPropertiesArray()) list.addItem(p.getName());
    BGridPane pane = new BGridPane(1);
    pane.add("slots", list);
    pane.add("up", new BButton(move(list, -1, "reorder.up")));
    pane.add("down", new BButton(move(list, 1, "reorder.down")));
    BOptionDialog d = new BOptionDialog(getOwner(), getLabel(), pane, BDialog.OK_CANCEL, null, null);
    d.open();
    if (d.getResult() != BDialog.OK) return null;
    Property[] order = new Property[list.getItemCount()];
    for (int i = 0; i < order.length; i++) order[i] = comp.getProperty((String) list.getItem(i));
    comp.reorder(order);
    return null;
  }

  /** Moves the selected slot one place up (-1) or down (1). */
  private Command move(BList list, int by, String key) {
    return new Command(getOwner(), LEX.getText(key)) {
      public CommandArtifact doInvoke() {
        int i = list.getSelectedIndex(), j = i + by;
        if (i < 0 || j < 0 || j >= list.getItemCount()) return null;
        Object item = list.getItem(i);
        list.getModel().removeItem(i);
        list.getModel().insertItem(j, item);
        list.setSelectedIndex(j);
        return null;
      }
    };
  }
}
