/*
 * Workbench field editor that edits a comma-separated string of reason-set names as a check list.
 * Loading finds the enclosing secured dashboard configuration, lists its reason sets plus an "All"
 * entry, and checks the names found in the stored string. Saving joins the checked items back into
 * a comma-separated string. A controller keeps the "All" row consistent with the other rows and
 * marks the editor modified on every click.
 */
package com.norderio.ps.util;

import com.quarero.model.config.BReasonSet;
import com.tridium.workbench.fieldeditors.BDialogFE;
import com.tridium.workbench.util.WbUtil;
import com.norderio.ps.model.BSecuredDashboardConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BCheckList;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BFlowPane;

/**
 * This class provides the multi-select of reason sets
 *
 */
@NiagaraType
public class BReasonsetSelectionWbFE extends BDialogFE
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
/*@ $com.norderio.ps.util.BReasonsetSelectionWbFE(1272320006)1.0$ @*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReasonsetSelectionWbFE.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BReasonsetSelectionWbFE()
  {
    // The flow pane is the editor's only content; the check list is added to it lazily on first
    // load.
    pane = new BFlowPane();
    setContent(pane);
  }

  @Override
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    // Values that are not BString are ignored and leave the view unchanged.
    if (value instanceof BString)
    {
      // The configuration is found by walking up the widget tree. loadSlots runs before its
      // BReasonSet children are read.
      BSecuredDashboardConfiguration eSignature = (BSecuredDashboardConfiguration) WbUtil.findAncenstorViaWidgetTree(this, BSecuredDashboardConfiguration.TYPE);
      eSignature.loadSlots();
      List<String> reasonSets = Arrays.stream(eSignature.getChildren(BReasonSet.class)).map(BComplex::getName).collect(Collectors.toList());

      reasonSetNames = new HashSet<>();
      // "All" is added only when at least one reason set exists. Because this is a set, a reason
      // set named All merges with it.
      if (reasonSets.size() > 0)
      {
        reasonSetNames.add("All");
        reasonSetNames.addAll(reasonSets);
      }
      String storedValue = ((BString)value).getString();
      String[] storedReasonSets = null;
      // An empty string leaves storedReasonSets null, so nothing is checked. For example, "a,b"
      // yields ["a","b"].
      if (!storedValue.contentEquals(""))
        storedReasonSets = storedValue.split(",");
      setupView(reasonSetNames, storedReasonSets);
    }
  }

  @Override
  protected BObject doSaveValue(BObject v, Context cx)
  {
    // The incoming value is not used; the result is built from the check list alone.
    return BString.make(delimitSelected(reasonSetCheckList));
  }

  private static String delimitSelected(BCheckList reasonSetCheckList)
  {
    int[] selectedRows = reasonSetCheckList.getSelection().getItems();
    ListModel reasonSetList = reasonSetCheckList.getModel();
    StringBuilder sb = new StringBuilder();
    boolean hasItem = false;
    for (int row : selectedRows)
    {
      hasItem = true;
      // Each checked item (a reason set's slot name, already escaped) is followed by a comma, and
      // the last comma is dropped. Checked rows "A" and "B" give "A,B"; with no checked rows the
      // result is "".
      sb.append(reasonSetList.getItem(row).toString()).append(",");
    }
    if (hasItem)
      sb.deleteCharAt(sb.length() - 1);
    return sb.toString();
  }

  private void setupView(Set<String> allReasonSets, String[] selectedReasonSets)
  {
    addCheckList();
    addReasonSets(reasonSetCheckList, allReasonSets, selectedReasonSets);
    relayout();
  }

  /**
   * @param allReasonSets names of all reason sets, plus "All"
   * @param selectedReasonSets the reason sets to be shown as selected
   */
  private static void addReasonSets(BCheckList reasonSetCheckList, Set<String> allReasonSets, String[] selectedReasonSets)
  {
    int i = 0;
    // Items are sorted in natural String order, and i tracks each item's row index in the model so
    // selection matches position.
    List<String> sortedList = new ArrayList<>(allReasonSets);
    Collections.sort(sortedList);
    // "All" is kept on row 0, where the controller expects it.
    if (sortedList.remove("All"))
      sortedList.add(0, "All");
    for (Iterator<String> iterator = sortedList.iterator(); iterator.hasNext(); )
    {
      String reasonSet = iterator.next();
      reasonSetCheckList.getModel().addItem(reasonSet);
      boolean isExists = isReasonSetSelected(reasonSet, selectedReasonSets);
      if (isExists)
      {
        reasonSetCheckList.getSelection().select(i);
      }
      i++;
    }
  }

  /**
   * @param reasonSet String
   * @param selectedReasonSets Array of selected reason sets
   * @return true if reasonSet exist
   */
  private static boolean isReasonSetSelected(String reasonSet, String[] selectedReasonSets)
  {
    // A null array means nothing was stored, so no row is checked.
    if (selectedReasonSets != null) // In case there are no reason sets selected
    {
      for (String selected : selectedReasonSets)
      {
        if (selected.contentEquals(reasonSet))
          return true;
      }
    }
    return false;
  }

  @Override
  public void doSetReadonly(boolean readonly)
  {
    super.doSetReadonly(readonly);
    // The flag is kept for addCheckList, which reads it only when the list is first created.
    this.readonly = readonly;
    relayout();
  }

  /**
   * Build the BCheckList object
   */
  private void addCheckList()
  {
    // The list is built once and reused. Each load clears its selection and items before
    // refilling.
    if (reasonSetCheckList == null)
    {
      reasonSetCheckList = new BCheckList();
      reasonSetCheckList.setEnabled(!readonly);
      reasonSetCheckList.setController(new ReasonSetListController());
      pane.add((String) null, reasonSetCheckList);
      // Any actionPerformed from the list marks the editor modified.
      linkTo(reasonSetCheckList, BCheckList.actionPerformed, setModified);
    }
    reasonSetCheckList.getSelection().deselectAll();
    reasonSetCheckList.getModel().removeAllItems();
  }

  private BFlowPane pane = null;
  private BCheckList reasonSetCheckList = null;
  private Set<String> reasonSetNames = null;
  private boolean readonly = false;

  private class ReasonSetListController extends BCheckList.CheckListController
  {
    @Override
    protected void itemReleased(BMouseEvent event, int index)
    {
      super.itemReleased(event, index);
      BReasonsetSelectionWbFE.this.setModified();
      // Row 0 is treated as the "All" entry. Checking it checks every row, and unchecking it
      // clears every row.
      if (index == 0) //All
      {
        if (isSelected(index)) // When Select All is selected, select all of the reason sets
          reasonSetCheckList.getSelection().selectAll();
        else // When Select All is deselected, deselect all of the reason sets
        {
          reasonSetCheckList.getSelection().deselectAll();
        }
      }
      else // If the user selected or deselected any other reason sets manually, we should update "Select All" appropriately
      {
        // Check if all of the reason sets are selected
        if (isAllSelected(reasonSetNames)) // Automatically check "Select All" when all reason sets are selected
          reasonSetCheckList.getSelection().selectAll();
        else
          reasonSetCheckList.getSelection().deselect(0); // Automatically uncheck "Select All" when any reason set is deselected
      }
    }

    /**
     * Checks rows 1 to size-1, since reasonSetNames holds "All" plus each reason set. For example,
     * {All, A, B} has size 3, so rows 1 and 2 are tested.
     */
    private boolean isAllSelected(Set<String> reasonSets)
    {
      boolean isSelected = true;
      for (int i = 1; i < reasonSets.size(); i++)
      {
        isSelected = reasonSetCheckList.getSelection().isSelected(i);
        if(!isSelected)
        {
          return isSelected;
        }
      }
      return isSelected;
    }

    private boolean isSelected(int index)
    {
      return reasonSetCheckList.isSelected(index);
    }
  }
}
