// Stand-in for the framework's enum field editor: a drop-down of the range's tags (the range facet, else the value's).
package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = {"baja:Enum"}, defaultAgent = AgentOn.Preference.PREFERRED))
public class BEnumFE extends BWbFieldEditor {
  public static final Type TYPE = Sys.loadType(BEnumFE.class);
  public Type getType() { return TYPE; }

  private final BListDropDown list = new BListDropDown();
  private BEnumRange range;

  public BEnumFE() {
    setContent(list);
    linkTo(list, BListDropDown.listActionPerformed, setModified);
  }

  protected void doLoadValue(BObject v, Context cx) throws Exception {
    BEnum e = (BEnum) v;
    BObject r = cx == null ? null : cx.getFacets().get("range");
    range = r instanceof BEnumRange && !((BEnumRange) r).isNull() ? (BEnumRange) r : e.getRange();
    list.getList().removeAllItems();
    int[] ords = range.getOrdinals();
    for (int i = 0; i < ords.length; i++) {
      list.getList().addItem(range.getDisplayTag(ords[i], cx));
      if (ords[i] == e.getOrdinal()) list.setSelectedIndex(i);
    }
  }

  protected void doSetReadonly(boolean r) { list.setEnabled(!r); }

  protected BObject doSaveValue(BObject v, Context cx) throws Exception {
    int i = list.getSelectedIndex();
    if (i < 0) return v;
    int ord = range.getOrdinals()[i];
    return v instanceof BFrozenEnum ? ((BFrozenEnum) v).get(ord) : BDynamicEnum.make(ord, range);
  }
}
