// Stand-in for the framework's facets editor: the facets' encoded text in a field, parsed by save(); open() shows it in
// an OK/Cancel dialog.
package com.tridium.workbench.fieldeditors.facets;

import com.tridium.ui.BOptionDialog;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BFacetsEditor extends BPane {
  public static final Type TYPE = Sys.loadType(BFacetsEditor.class);
  public Type getType() { return TYPE; }

  private final BTextField field;

  public BFacetsEditor() { this(BFacets.NULL, false); }
  public BFacetsEditor(BFacets facets, boolean readonly) {
    field = new BTextField(facets.encodeToString(), 40);
    field.setEditable(!readonly);
    add("facets", field);
  }

  /** The facets as edited. */
  public BFacets save() { return BFacets.make(field.getText()); }

  /** The edited facets, or null when cancelled or read-only. */
  public static BFacets open(BWidget owner, BFacets facets, boolean readonly) {
    BFacetsEditor ed = new BFacetsEditor(facets, readonly);
    BOptionDialog d = new BOptionDialog(owner, "Facets", ed, readonly ? BDialog.OK : BDialog.OK_CANCEL, null, null);
    d.open();
    return d.getResult() != BDialog.OK || readonly ? null : ed.save();
  }
}
