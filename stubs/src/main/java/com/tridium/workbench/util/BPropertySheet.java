// Stand-in for the framework's property sheet view: a row per visible property with its field editor, and Save.
package com.tridium.workbench.util;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

@NiagaraType(agent = @AgentOn(types = {"baja:Component"}, requiredPermissions = "r"))
public class BPropertySheet extends BWbView {
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);
  public Type getType() { return TYPE; }

  private final Map<Property, BWbFieldEditor> editors = new LinkedHashMap<>();

  protected void doLoadValue(BObject value, Context cx) {
    BComponent comp = (BComponent) value;
    BGridPane grid = new BGridPane(2);
    editors.clear();
    boolean canWrite = comp.getPermissions(cx).hasAdminWrite();
    for (Property p : comp.getPropertiesArray()) {
      BValue v = comp.get(p);
      if (Flags.isHidden(comp, p) || v instanceof BComponent || v == null) continue;
      BWbFieldEditor fe;
      try { fe = BWbFieldEditor.makeFor(v, BFacets.make(comp.getSlotFacets(p), cx == null ? null : cx.getFacets())); }
      catch (RuntimeException e) { continue; }
      fe.setReadonly(Flags.isReadonly(comp, p) || !(canWrite || Flags.isOperator(comp, p) && comp.getPermissions(cx).hasOperatorWrite()));
      grid.add(null, new BLabel(comp.getDisplayName(p, cx)));
      grid.add(null, fe);
      editors.put(p, fe);
    }
    BEdgePane pane = new BEdgePane();
    pane.setCenter(grid);
    pane.setBottom(new BButton(new Command(this, "Save") {
      public CommandArtifact doInvoke() throws Exception { saveValue(); return null; }
    }));
    setContent(pane);
  }

  protected void doSaveValue(BObject value, Context cx) throws Exception {
    BComponent comp = (BComponent) value;
    for (Map.Entry<Property, BWbFieldEditor> e : editors.entrySet())
      if (e.getValue().isModified()) comp.set(e.getKey(), (BValue) e.getValue().saveValue());
  }
}
