// Stand-in for the framework's time range field editor: a drop-down of the ranges.
package com.tridium.workbench.fieldeditors;

import com.tridium.bql.util.BDynamicTimeRange;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = {"bql:DynamicTimeRange"}, defaultAgent = AgentOn.Preference.PREFERRED))
public class BDynamicTimeRangeFE extends BWbFieldEditor {
  public static final Type TYPE = Sys.loadType(BDynamicTimeRangeFE.class);
  public Type getType() { return TYPE; }

  private final BListDropDown list = new BListDropDown();

  public BDynamicTimeRangeFE() {
    for (String m : BDynamicTimeRange.MODES) list.getList().addItem(Sys.displayName(m));
    setContent(list);
    linkTo(list, BListDropDown.listActionPerformed, setModified);
  }

  protected void doLoadValue(BObject v, Context cx) {
    String mode = ((BDynamicTimeRange) v).getMode();
    for (int i = 0; i < BDynamicTimeRange.MODES.length; i++) if (BDynamicTimeRange.MODES[i].equals(mode)) list.setSelectedIndex(i);
  }

  protected void doSetReadonly(boolean r) { list.setEnabled(!r); }
  protected BObject doSaveValue(BObject v, Context cx) { return BDynamicTimeRange.make(BDynamicTimeRange.MODES[list.getSelectedIndex()]); }
}
