// Stand-in for the framework type javax.baja.workbench.mgr.MgrEdit: an add or edit of rows. invoke prompts (the
// managers' own prompt opens their dialog); on OK the new rows are added to the add container and the edited values of
// existing rows are written, an existing row whose name changed being renamed (escaped, as the add escapes it).
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;

public class MgrEdit {
  private final BAbstractManager manager;
  private final String label;
  private final List<MgrEditRow> rows = new ArrayList<>();

  public MgrEdit(BAbstractManager manager, String label) { this.manager = manager; this.label = label; }

  public BAbstractManager getManager() { return manager; }
  public String getLabel() { return label; }
  public void addRow(MgrEditRow r) { r.edit = this; rows.add(r); }
  public MgrEditRow getRow(int i) { return rows.get(i); }
  public MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[0]); }
  public int getRowCount() { return rows.size(); }
  /** True for an add, where the dialog edits every row at once. */
  public boolean getSelectAll() { return !rows.isEmpty() && rows.get(0).isNew(); }
  public BComponent getAddContainer() { return manager.getModel().getTarget(); }

  /** The columns the dialog edits. */
  public MgrColumn[] getColumns() {
    List<MgrColumn> r = new ArrayList<>();
    for (MgrColumn c : manager.getModel().getColumns()) if (c.isEditable()) r.add(c);
    return r.toArray(new MgrColumn[0]);
  }

  /** Asks the user; true to apply. The stand-in's own default applies the rows as they are. */
  public boolean prompt() throws Exception { return true; }

  public CommandArtifact invoke(Context cx) throws Exception {
    if (!prompt()) { manager.getController().doCancel(cx); return null; }
    for (MgrEditRow r : rows) {
      for (java.util.Map.Entry<MgrColumn, javax.baja.sys.BValue> e : r.cells().entrySet()) e.getKey().set(r, e.getValue(), cx);
      String name = javax.baja.naming.SlotPath.escape(r.getName());
      if (!r.isNew() && !name.equals(r.getTarget().getName())) r.getTarget().getParent().rename(r.getTarget().getPropertyInParent(), name, cx);
    }
    List<MgrEditRow> added = new ArrayList<>();
    for (MgrEditRow r : rows) if (r.isNew()) added.add(r);
    CommandArtifact a = added.isEmpty() ? null : manager.getModel().addInstances(added.toArray(new MgrEditRow[0]), cx);
    manager.getModel().refresh();
    return a;
  }
}
