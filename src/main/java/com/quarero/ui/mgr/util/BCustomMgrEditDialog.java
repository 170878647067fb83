/*
 * The add/edit dialog of the configuration managers (CustomMgrEdit.prompt). At the top, a table
 * shows the rows being added or edited, one column per editable manager column; below it, a field
 * editor per column edits the rows. OK saves the editors into the rows (every row when adding,
 * only the changed columns when editing several) before the dialog closes with result 1, so the
 * table's getRowValues gives the entered values; a value that cannot be saved keeps the dialog open.
 * The widget nesting (content edge pane, border pane, scroll pane, edge pane whose top border pane
 * holds the table) is what CustomMgrEdit walks, and the row editors sit inside this dialog so that
 * they can find it, and its edit, through their parents.
 */
package com.quarero.ui.mgr.util;

import com.tridium.ui.BOptionDialog;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.agent.AgentFilter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

@NiagaraType
public class BCustomMgrEditDialog extends BOptionDialog
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCustomMgrEditDialog.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The edit whose rows this dialog shows. */
  MgrEdit edit;
  private final boolean selectAll;
  private final MgrColumn[] columns;
  private final Map<MgrColumn, BWbFieldEditor> editors = new LinkedHashMap<>();

  public BCustomMgrEditDialog()
  {
    this(null, false);
  }

  public BCustomMgrEditDialog(MgrEdit edit, boolean selectAll)
  {
    super(edit == null ? null : edit.getManager(), edit == null ? "" : edit.getLabel(), new BEdgePane(), BDialog.OK_CANCEL, null, null);
    this.edit = edit;
    this.selectAll = selectAll;
    this.columns = edit == null ? new MgrColumn[0] : edit.getColumns();
    if (edit == null)
      return;

    BTable table = new BTable(new RowsModel());
    BGridPane editorsPane = new BGridPane(2);
    MgrEditRow first = edit.getRow(0);
    for (MgrColumn c : columns)
    {
      BFacets facets = c.getFacets(first);
      BWbFieldEditor fe = editorFor(first.getCell(c), facets);
      editors.put(c, fe);
      editorsPane.add(null, new BLabel(c.getDisplayName(null)));
      editorsPane.add(null, fe);
    }

    BEdgePane rowsAndEditors = new BEdgePane();
    rowsAndEditors.setTop(new BBorderPane(table));
    rowsAndEditors.setCenter(editorsPane);
    ((BEdgePane) getContent()).setCenter(new BBorderPane(new BScrollPane(rowsAndEditors)));
    // Loaded once they sit in the dialog, where they can find the edit, with the column's facets and
    // the manager's (its user name among them).
    Context managerContext = edit.getManager().getCurrentContext();
    for (Map.Entry<MgrColumn, BWbFieldEditor> e : editors.entrySet())
      e.getValue().loadValue(first.getCell(e.getKey()), new BasicContext(managerContext,
        BFacets.make(e.getKey().getFacets(first), managerContext == null ? null : managerContext.getFacets())));
  }

  /** OK first saves the editors into the rows; a value that cannot be saved keeps the dialog open. */
  @Override
  public void close(int result)
  {
    if (result == BDialog.OK && edit != null)
    {
      try
      {
        for (Map.Entry<MgrColumn, BWbFieldEditor> e : editors.entrySet())
        {
          if (!selectAll && !e.getValue().isModified() && edit.getRowCount() > 1)
            continue;
          BValue v = (BValue) e.getValue().saveValue();
          for (MgrEditRow row : edit.getRows())
            row.setCell(e.getKey(), v);
        }
      }
      catch (Exception ex)
      {
        BDialog.error(this, getTitle(), ex.getMessage() == null ? ex.toString() : ex.getMessage());
        return;
      }
    }
    super.close(result);
  }

  /** The field editor for a value: the one its fieldEditor facet names, else the first editor agent on its type. */
  private static BWbFieldEditor editorFor(BValue value, BFacets facets)
  {
    String spec = facets.gets("fieldEditor", null);
    if (spec != null)
      return (BWbFieldEditor) Sys.getType(spec).getInstance();
    return (BWbFieldEditor) value.getAgents(facets).filter(AgentFilter.is(BWbFieldEditor.TYPE)).get(0).getInstance();
  }

  /** The rows with their edited values, one column per editable manager column. */
  private class RowsModel extends TableModel
  {
    @Override
    public int getRowCount() { return edit.getRowCount(); }

    @Override
    public int getColumnCount() { return columns.length; }

    @Override
    public String getColumnName(int col) { return columns[col].getDisplayName(null); }

    @Override
    public Object getValueAt(int row, int col)
    {
      BValue v = edit.getRow(row).getCell(columns[col]);
      return v == null ? "" : v.toString(columns[col].getFacets(edit.getRow(row)));
    }
  }
}
