// Stand-in for the framework's facets dialog: the facets' encoded text in a field, parsed on OK.
package com.tridium.workbench.fieldeditors.facets;

import com.tridium.ui.BOptionDialog;
import javax.baja.sys.BFacets;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;

public class BFacetsEditor {
  private BFacetsEditor() {}

  /** The edited facets, or null when cancelled or unchanged. */
  public static BFacets open(BWidget owner, BFacets facets, boolean readonly) {
    BTextField field = new BTextField(facets.encodeToString(), 40);
    field.setEditable(!readonly);
    BOptionDialog d = new BOptionDialog(owner, "Facets", field, readonly ? BDialog.OK : BDialog.OK_CANCEL, null, null);
    d.open();
    if (d.getResult() != BDialog.OK || readonly) return null;
    return BFacets.make(field.getText());
  }
}
