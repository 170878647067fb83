// Stand-in for the framework type javax.baja.workbench.mgr.MgrModel: the manager's columns and rows (the children of
// the loaded component that are of its include types).
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;

public class MgrModel {
  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private BComponent target;
  private final List<BComponent> rows = new ArrayList<>();
  BMgrTable table;

  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  protected String makeTableTitle() { return manager.getType().getDisplayName(null); }
  protected MgrColumn[] makeColumns() { return new MgrColumn[] {new MgrColumn.Name()}; }
  public Type[] getIncludeTypes() { return new Type[] {BComponent.TYPE}; }
  public MgrTypeInfo[] getNewTypes() { return null; }

  public BAbstractManager getManager() { return manager; }
  public MgrColumn[] getColumns() { if (columns == null) columns = makeColumns(); return columns; }
  public String getTableTitle() { return makeTableTitle(); }
  public BMgrTable getTable() { return table; }
  public BComponent getTarget() { return target; }
  public BComponent newInstance(MgrTypeInfo t) throws Exception { return t.newInstance(); }
  public int getRowCount() { return rows.size(); }
  public BComponent getComponentAt(int row) { return row >= 0 && row < rows.size() ? rows.get(row) : null; }

  public void load(BComponent target) { this.target = target; refresh(); }

  public void refresh() {
    rows.clear();
    if (target == null) return;
    for (BComponent c : target.getChildComponents())
      for (Type t : getIncludeTypes()) if (c.getType().is(t)) { rows.add(c); break; }
  }

  /** Adds the new rows' targets under the add container, named after their rows (escaped, unique). */
  public CommandArtifact addInstances(MgrEditRow[] add, Context cx) throws Exception {
    BComponent container = add[0].getEdit().getAddContainer();
    for (MgrEditRow r : add) {
      String name = SlotPath.escape(r.getName());
      if (container.getSlot(name) != null) name = name + "?";
      container.add(name, r.getTarget(), 0, null, cx);
    }
    return null;
  }
}
