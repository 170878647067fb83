// Stand-in for the framework's plain field editor of simple values: a text field of the value's text (formatted with
// the facets), parsed back into the same type on save; numbers are checked against the min and max facets.
package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = {"baja:Simple"}))
public class BTextFE extends BWbFieldEditor {
  public static final Type TYPE = Sys.loadType(BTextFE.class);
  public Type getType() { return TYPE; }

  protected final BTextField field = new BTextField("", 20);

  public BTextFE() {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject v, Context cx) throws Exception {
    field.setText(v instanceof BString || v instanceof BNumber || v instanceof javax.baja.sys.BRelTime ? v.toString(cx) : ((BSimple) v).encodeToString());
  }

  protected void doSetReadonly(boolean r) { field.setEditable(!r); }

  protected BObject doSaveValue(BObject v, Context cx) throws Exception {
    BObject r;
    try { r = ((BSimple) v).decodeFromString(field.getText()); }
    catch (RuntimeException | java.io.IOException e) { throw new CannotSaveException("Invalid value: " + field.getText()); }
    if (r instanceof BNumber && cx != null) {
      double d = ((BNumber) r).getDouble();
      BObject min = cx.getFacets().get("min"), max = cx.getFacets().get("max");
      if (min instanceof BNumber && d < ((BNumber) min).getDouble() || max instanceof BNumber && d > ((BNumber) max).getDouble())
        throw new CannotSaveException("Out of range: " + field.getText());
    }
    return r;
  }
}
