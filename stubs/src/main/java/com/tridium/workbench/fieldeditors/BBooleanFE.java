// Stand-in for the framework's boolean field editor: a drop-down of the falseText and trueText facets.
package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = {"baja:Boolean"}, defaultAgent = AgentOn.Preference.PREFERRED))
public class BBooleanFE extends BWbFieldEditor {
  public static final Type TYPE = Sys.loadType(BBooleanFE.class);
  public Type getType() { return TYPE; }

  private final BListDropDown list = new BListDropDown();

  public BBooleanFE() {
    setContent(list);
    linkTo(list, BListDropDown.listActionPerformed, setModified);
  }

  protected void doLoadValue(BObject v, Context cx) throws Exception {
    list.getList().removeAllItems();
    list.getList().addItem(BBoolean.FALSE.toString(cx));
    list.getList().addItem(BBoolean.TRUE.toString(cx));
    list.setSelectedIndex(((BBoolean) v).getBoolean() ? 1 : 0);
  }

  protected void doSetReadonly(boolean r) { list.setEnabled(!r); }
  protected BObject doSaveValue(BObject v, Context cx) throws Exception { return BBoolean.make(list.getSelectedIndex() == 1); }
}
