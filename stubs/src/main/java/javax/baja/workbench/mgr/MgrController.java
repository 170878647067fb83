// Stand-in for the framework type javax.baja.workbench.mgr.MgrController: the manager's commands (New and Edit by
// default) and what a double-click on a row does (edit it).
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public class MgrController {
  private static final Lexicon LEX = Lexicon.make("workbench");
  private final BAbstractManager manager;
  private IMgrCommand[] commands;

  public MgrController(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }
  public MgrModel getModel() { return manager.getModel(); }
  public BWbShell getWbShell() { return manager.getWbShell(); }
  public void load(BComponent value) {}

  protected IMgrCommand[] makeCommands() {
    return new IMgrCommand[] {
      new MgrCommand(manager, LEX, "mgr.new") { public CommandArtifact doInvoke() throws Exception { return doNew(null); } },
      new MgrCommand(manager, LEX, "mgr.edit") { public CommandArtifact doInvoke() throws Exception { return doEdit(null); } }
    };
  }

  public IMgrCommand[] getCommands() { if (commands == null) commands = makeCommands(); return commands; }
  public IMgrCommand getCommand(int i) { return getCommands()[i]; }

  public static IMgrCommand[] append(IMgrCommand[] a, IMgrCommand[] b) {
    List<IMgrCommand> r = new ArrayList<>();
    for (IMgrCommand c : a) r.add(c);
    for (IMgrCommand c : b) r.add(c);
    return r.toArray(new IMgrCommand[0]);
  }

  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** Adds one new component of the first new type. */
  public CommandArtifact doNew(Context cx) throws Exception {
    // This stub never asks the user anything before adding: it takes types[0] and makes exactly
    // one instance, unlike the framework's New command, which first opens a dialog where the user
    // picks the type to add and how many to add.
    MgrTypeInfo[] types = getModel().getNewTypes();
    if (types == null || types.length == 0) return null;
    MgrEdit edit = makeEdit(LEX.getText("mgr.new.label"));
    edit.addRow(new MgrEditRow(getModel().newInstance(types[0]), null, types));
    return invoke(edit, cx);
  }

  /** Edits the selected rows. */
  public CommandArtifact doEdit(Context cx) throws Exception {
    BComponent[] selected = getModel().getTable() == null ? new BComponent[0] : getModel().getTable().getSelectedComponents();
    if (selected.length == 0) return null;
    MgrEdit edit = makeEdit(LEX.getText("mgr.edit.label"));
    for (BComponent c : selected) edit.addRow(new MgrEditRow(c, null, getModel().getNewTypes()));
    return invoke(edit, cx);
  }

  private CommandArtifact invoke(MgrEdit edit, Context cx) throws Exception {
    CommandArtifact a = edit.invoke(cx);
    manager.refresh();
    return a;
  }

  public CommandArtifact doCancel(Context cx) throws Exception { return null; }

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {
    try { doEdit(null); } catch (Exception e) { javax.baja.ui.BDialog.error(manager, e.getMessage()); }
  }

  /** A command of the manager's. */
  public interface IMgrCommand {}

  /** A command of the manager's, shown as a button; flags say where it shows. */
  public static class MgrCommand extends Command implements IMgrCommand {
    private int flags;

    public MgrCommand(BWidget owner, Lexicon lex, String keyBase) { super(owner, lex, keyBase); }
    public MgrCommand(BWidget owner, String label) { super(owner, label); }
    public int getFlags() { return flags; }
    public void setFlags(int f) { flags = f; }
  }
}
