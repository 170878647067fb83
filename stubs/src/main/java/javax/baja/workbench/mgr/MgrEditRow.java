// Stand-in for the framework type javax.baja.workbench.mgr.MgrEditRow: one component in an add/edit: its target,
// its name (unescaped) and its edited values by column.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

public class MgrEditRow {
  private final BComponent target;
  private final Object discovery;
  private final MgrTypeInfo[] types;
  private String name;
  private final java.util.Map<MgrColumn, javax.baja.sys.BValue> cells = new java.util.HashMap<>();
  MgrEdit edit;

  public MgrEditRow(BComponent target, Object discovery, MgrTypeInfo[] types) {
    this.target = target;
    this.discovery = discovery;
    this.types = types;
    this.name = target.getName() != null ? javax.baja.naming.SlotPath.unescape(target.getName()) : target.getType().getTypeName();
  }

  public BComponent getTarget() { return target; }
  public Object getDiscovery() { return discovery; }
  public MgrTypeInfo[] getTypes() { return types; }
  public MgrEdit getEdit() { return edit; }
  public String getName() { return name; }
  public void setName(String n) { name = n; }
  /** The edited value of a column, else the row's own. */
  public javax.baja.sys.BValue getCell(MgrColumn c) { return cells.containsKey(c) ? cells.get(c) : c.get(this); }
  public void setCell(MgrColumn c, javax.baja.sys.BValue v) { cells.put(c, v); }
  java.util.Map<MgrColumn, javax.baja.sys.BValue> cells() { return cells; }
  public boolean isNew() { return target.getParent() == null; }
}
