/*
 * Field editor for BSecureString values: signs a new text for a secured string point through the
 * authentication flow of BAuthenticationFE. Loading records the old text (the request's old value
 * when it is a remote request being approved, else the current one); the value editor is a text
 * field, whose text saving stores as the new value.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureString;

import java.util.logging.Logger;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;

@NiagaraType(agent = @AgentOn(types = {"electronicSignature:SecureString"}))
public class BSecureStringFE extends BAuthenticationFE<BSecureString>
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecureStringFE.class);

  @Override
  protected void doLoadValue(BObject value, Context context) throws Exception
  {
    this.secureFacets = (BFacets) ((BComponent) value).get("secureSlotFacets");
    if (this.secureFacets != null)
    {
      String v = this.secureFacets.getFacet("IsRemoteRequest") == null ? ((BSecureString) value).getNewValue() : ((BSecureString) value).getOldValue();
      setOldValue(v);
      setOldValueString(v);
    }
    super.doLoadValue(value, context);
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    super.doSaveValue(value, cx);
    getCurrentValueAs().setNewValue(newValueField.getText());
    return getCurrentValueAs();
  }

  @Override
  public void addValueEditor(BGridPane pane)
  {
    super.addValueEditor(pane);
    newValueField = new BTextField(getIsRemote() ? getCurrentValueAs().getNewValue() : getOldValue());
    pane.add(null, newValueField);
  }

  @Override
  public void requestFocus()
  {
    newValueField.requestFocus();
  }

  BTextField newValueField;
  protected static final Logger log = Logger.getLogger("electronicSignature.SecureStringFE");
}
