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
import javax.baja.sys.BasicContext;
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
    BEdgePane pane = new BEdgePane();
    pane.setCenter(grid);
    setContent(pane);
    editors.clear();
    boolean canWrite = comp.getPermissions(cx).hasAdminWrite();
    for (Property p : comp.getPropertiesArray()) {
      BValue v = comp.get(p);
      if (Flags.isHidden(comp, p) || v instanceof BComponent || v == null) continue;
      BWbFieldEditor fe;
      BFacets facets = BFacets.make(comp.getSlotFacets(p), cx == null ? null : cx.getFacets());
      try { fe = BWbFieldEditor.choose(v, facets); }
      catch (RuntimeException e) { continue; }
      // Placed, then loaded: an editor finds its configuration through the widget tree while it loads.
      grid.add(null, new BLabel(comp.getDisplayName(p, cx)));
      grid.add(null, fe);
      // A field editor's context: the view's, with the slot's facets and the view's username.
      fe.loadValue(v, new BasicContext(cx, facets));
      fe.setReadonly(Flags.isReadonly(comp, p) || !(canWrite || Flags.isOperator(comp, p) && comp.getPermissions(cx).hasOperatorWrite()));
      // A change in an editor marks the sheet modified, so the Workbench's Save command saves it.
      linkTo(fe, pluginModified, setModified);
      editors.put(p, fe);
    }
    pane.setBottom(new BButton(new Command(this, "Save") {
      public CommandArtifact doInvoke() throws Exception { saveValue(); return null; }
    }));
  }

  protected void doSaveValue(BObject value, Context cx) throws Exception {
    BComponent comp = (BComponent) value;
    for (Map.Entry<Property, BWbFieldEditor> e : editors.entrySet())
      if (e.getValue().isModified()) comp.set(e.getKey(), (BValue) e.getValue().saveValue());
  }
}
