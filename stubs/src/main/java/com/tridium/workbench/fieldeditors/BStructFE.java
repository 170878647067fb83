// Stand-in for the framework's editor of a struct: a row per visible property with that property's field editor;
// saving writes each edited value back into a copy of the struct.
package com.tridium.workbench.fieldeditors;

import java.util.LinkedHashMap;
import java.util.Map;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = {"baja:Struct"}))
public class BStructFE extends BWbFieldEditor {
  public static final Type TYPE = Sys.loadType(BStructFE.class);
  public Type getType() { return TYPE; }

  private final Map<String, BWbFieldEditor> editors = new LinkedHashMap<>();

  protected void doLoadValue(BObject v, Context cx) throws Exception {
    BComplex c = (BComplex) v;
    BGridPane grid = new BGridPane(2);
    editors.clear();
    for (Property p : c.getPropertiesArray()) {
      if (Flags.isHidden(c, p)) continue;
      BFacets f = BFacets.make(c.getSlotFacets(p), cx == null ? null : cx.getFacets());
      BWbFieldEditor fe = makeFor(c.get(p), f);
      fe.setReadonly(Flags.isReadonly(c, p) || isReadonly());
      linkTo(fe, pluginModified, setModified);
      grid.add(null, new BLabel(c.getDisplayName(p, cx)));
      grid.add(null, fe);
      editors.put(p.getName(), fe);
    }
    setContent(grid);
  }

  protected BObject doSaveValue(BObject v, Context cx) throws Exception {
    BComplex c = (BComplex) ((BComplex) v).newCopy();
    for (Map.Entry<String, BWbFieldEditor> e : editors.entrySet())
      if (!e.getValue().isReadonly()) c.set(e.getKey(), (BValue) e.getValue().saveValue());
    return c;
  }
}
