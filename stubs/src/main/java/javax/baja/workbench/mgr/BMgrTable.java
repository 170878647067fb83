// Stand-in for the framework type javax.baja.workbench.mgr.BMgrTable: the manager's table of its model's rows; the
// columns not UNSEEN show; a double-click goes to the controller's cellDoubleClicked.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;

public class BMgrTable extends BTable {
  public static final Type TYPE = Sys.loadType(BMgrTable.class);
  public Type getType() { return TYPE; }

  private final BAbstractManager manager;

  public BMgrTable() { this(null); }

  public BMgrTable(BAbstractManager manager) {
    this.manager = manager;
    if (manager == null) return;
    MgrModel model = manager.getModel();
    model.table = this;
    setModel(new TableModel() {
      private List<MgrColumn> shown() {
        List<MgrColumn> r = new ArrayList<>();
        for (MgrColumn c : model.getColumns()) if (!c.isUnseen()) r.add(c);
        return r;
      }
      public int getRowCount() { return model.getRowCount(); }
      public int getColumnCount() { return shown().size(); }
      public String getColumnName(int col) { return shown().get(col).getDisplayName(null); }
      public Object getValueAt(int row, int col) {
        return shown().get(col).toDisplayString(new MgrEditRow(model.getComponentAt(row), null, null), null);
      }
      public Object getSubject(int row) { return model.getComponentAt(row); }
    });
    setController(new TableController() {
      public void cellDoubleClicked(BMouseEvent e, int row, int col) {
        manager.getController().cellDoubleClicked(BMgrTable.this, e, row, col);
      }
    });
  }

  public BAbstractManager getManager() { return manager; }
  public BComponent getComponentAt(int row) { return manager.getModel().getComponentAt(row); }

  public BComponent[] getSelectedComponents() {
    int[] rows = getSelection().getRows();
    BComponent[] r = new BComponent[rows.length];
    for (int i = 0; i < rows.length; i++) r[i] = getComponentAt(rows[i]);
    return r;
  }
}
