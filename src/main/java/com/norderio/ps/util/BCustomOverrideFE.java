/*
 * Override editor for the secured override actions: the duration drop-down and editor of
 * BCustomBooleanOverrideFE, plus an editor of the override's value when it has one (numeric, enum,
 * boolean or string overrides). Like its base, it keeps the loaded override and its editors in
 * fields of the instance (override, durField, valField), which the secured override editors read.
 */
package com.norderio.ps.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BCustomOverrideFE extends BCustomBooleanOverrideFE
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCustomOverrideFE.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The editor of the loaded override's value, or null when the override has no value. */
  BWbFieldEditor valField;

  @Override
  protected void doLoadValue(BObject value, Context cx)
  {
    super.doLoadValue(value, cx);
    BGridPane pane = (BGridPane) getContent();
    if (pane.get("value") != null)
    {
      pane.remove("valueLabel");
      pane.remove("value");
    }
    BValue v = override.get("value");
    valField = v == null ? null : makeFor(v, cx);
    if (valField != null)
    {
      valField.setReadonly(isReadonly());
      linkTo(null, valField, BWbFieldEditor.pluginModified, setModified);
      pane.add("valueLabel", new BLabel(lex.getText("override.value")));
      pane.add("value", valField);
    }
  }

  @Override
  protected void doSetReadonly(boolean readonly)
  {
    super.doSetReadonly(readonly);
    if (valField != null)
      valField.setReadonly(readonly);
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    if (valField != null)
      override.set("value", (BValue) valField.saveValue());
    return super.doSaveValue(value, cx);
  }

  @Override
  public void requestFocus()
  {
    if (valField != null)
      valField.requestFocus();
  }
}
