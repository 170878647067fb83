// Stand-in for the framework type javax.baja.ui.table.BTable: a model's rows and columns with a selection; clicks go
// to its controller (the shell's pick and dbl).
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

public class BTable extends BWidget {
  public static final Topic selectionModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Type TYPE = Sys.loadType(BTable.class);
  public Type getType() { return TYPE; }

  private TableModel model;
  private TableSelection selection;
  private TableController controller;
  private TableCellRenderer renderer = new TableCellRenderer();
  private boolean multiple = true;
  int picking;

  public BTable() { this(null); }
  public BTable(TableModel model) {
    setSelection(new TableSelection());
    setController(new TableController());
    if (model != null) setModel(model);
  }

  public TableModel getModel() { return model; }
  public void setModel(TableModel m) { model = m; m.table = this; if (selection != null) selection.deselectAll(); }
  public TableSelection getSelection() { return selection; }
  public void setSelection(TableSelection s) { selection = s; s.table = this; }
  public TableController getController() { return controller; }
  public void setController(TableController c) { controller = c; c.table = this; }
  public void setCellRenderer(TableCellRenderer r) { renderer = r; }
  public TableCellRenderer getCellRenderer() { return renderer; }
  public void setMultipleSelection(boolean m) { multiple = m; }
  public boolean isMultipleSelection() { return multiple; }
  public void updateTable() { if (model != null) model.updateTable(); }
  public void selectionChanged() { fire(selectionModified, new BWidgetEvent(BWidgetEvent.SELECTION, this)); }

  public String shellText() {
    StringBuilder b = new StringBuilder("table").append(flags(this)).append(": ");
    if (model == null) return b.append("(no model)").toString();
    b.append(String.join(" | ", model.getColumnNames()));
    for (int r = 0; r < model.getRowCount(); r++) {
      b.append("\n      [").append(r).append(selection.isSelected(r) ? "*" : "").append("] ");
      for (int c = 0; c < model.getColumnCount(); c++) b.append(c == 0 ? "" : " | ").append(renderer.getCellText(this, r, c));
    }
    return b.toString();
  }

  public boolean shellAct(String verb, String arg) {
    if (verb.equals("pick")) {
      picking = 0;
      for (String s : arg.split(",")) {
        int row = Integer.parseInt(s.trim());
        if (row < 0 || row >= model.getRowCount()) throw new IllegalArgumentException("no row " + row);
        controller.cellPressed(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, this, 1), row, 0);
        controller.cellReleased(new BMouseEvent(BMouseEvent.MOUSE_RELEASED, this, 1), row, 0);
        picking++;
      }
      picking = 0;
      return true;
    }
    if (verb.equals("dbl")) {
      int row = Integer.parseInt(arg.trim());
      if (row < 0 || row >= model.getRowCount()) throw new IllegalArgumentException("no row " + row);
      selection.setSelected(row);
      controller.cellDoubleClicked(new BMouseEvent(BMouseEvent.MOUSE_CLICKED, this, 2), row, 0);
      return true;
    }
    return false;
  }
}
