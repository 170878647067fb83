// Stand-in for the framework's facets field editor: the facets' text and an edit button that opens the facets dialog.
package com.tridium.workbench.fieldeditors.facets;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = {"baja:Facets"}, defaultAgent = AgentOn.Preference.PREFERRED))
public class BFacetsFE extends BWbFieldEditor {
  public static final Type TYPE = Sys.loadType(BFacetsFE.class);
  public Type getType() { return TYPE; }

  private final BButton editButton = new BButton(new Command(this, "...") {
    public CommandArtifact doInvoke() { doEditPressed(); return null; }
  });
  private final BLabel text = new BLabel();
  private BFacets value = BFacets.NULL;

  public BFacetsFE() {
    javax.baja.ui.pane.BFlowPane p = new javax.baja.ui.pane.BFlowPane();
    p.add(null, text);
    p.add(null, editButton);
    setContent(p);
  }

  public BButton getEditButton() { return editButton; }
  protected void doLoadValue(BObject v, Context cx) throws Exception { value = (BFacets) v; text.setText(value.toString(cx)); }
  protected BObject doSaveValue(BObject v, Context cx) throws Exception { return value; }
  protected void doSetReadonly(boolean r) { editButton.setEnabled(!r); }

  public void doEditPressed() {
    BFacets f = BFacetsEditor.open(this, value, isReadonly());
    if (f != null) { loadValue(f, getCurrentContext()); setModified(); }
  }
}
