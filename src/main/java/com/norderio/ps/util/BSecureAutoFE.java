/*
 * Field editor for BSecureAuto values: signs the release of an override (auto) on a secured point.
 * Loading records the value before the change, which the approval view shows; there is no new
 * value to enter.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureAuto;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;

@NiagaraType(agent = @AgentOn(types = "electronicSignature:SecureAuto"))
public class BSecureAutoFE extends BAuthenticationFE<BSecureAuto>
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecureAutoFE.class);

  @Override
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    setOldValue(((BSecureAuto) value).getOldValue());
    setOldValueString(((BSecureAuto) value).getOldValue());
    super.doLoadValue(value, context);
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    super.doSaveValue(value, cx);
    return getCurrentValueAs();
  }

  @Override
  public void addValueEditor(BGridPane pane)
  {
    // No new value is entered for auto.
  }
}
