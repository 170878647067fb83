// Stand-in for the framework type javax.baja.workbench.mgr.MgrEditRow: one component in an add/edit: its target,
// its name and its edited values by column.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

public class MgrEditRow {
  private final BComponent target;
  private final Object discovery;
  private final MgrTypeInfo[] types;
  private String name;
  MgrEdit edit;

  public MgrEditRow(BComponent target, Object discovery, MgrTypeInfo[] types) {
    this.target = target;
    this.discovery = discovery;
    this.types = types;
    this.name = target.getName() != null ? target.getName() : target.getType().getTypeName();
  }

  public BComponent getTarget() { return target; }
  public Object getDiscovery() { return discovery; }
  public MgrTypeInfo[] getTypes() { return types; }
  public MgrEdit getEdit() { return edit; }
  public String getName() { return name; }
  public void setName(String n) { name = n; }
  public boolean isNew() { return target.getParent() == null; }
}
