// Stand-in for the framework type javax.baja.ui.pane.BGridPane: children laid out in columns.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BGridPane extends BPane {
  public static final Type TYPE = Sys.loadType(BGridPane.class);
  public Type getType() { return TYPE; }

  private int columnCount = 2;

  public BGridPane() {}
  public BGridPane(int columns) { columnCount = columns; }

  public int getColumnCount() { return columnCount; }
  public void setColumnCount(int c) { columnCount = c; }
  /**
   * The gap, alignment and stretch setters are empty in this stub; only the column count is kept.
   */
  public void setColumnGap(double g) {}
  public void setRowGap(double g) {}
  public void setColorRows(boolean b) {}
  public void setColumnAlign(BHalign a) {}
  public void setRowAlign(BValign a) {}
  public void setHalign(BHalign a) {}
  public void setValign(BValign a) {}
  public void setStretchColumn(int c) {}
  public void setStretchRow(int r) {}
  public void setUniformColumnWidth(boolean b) {}
}
