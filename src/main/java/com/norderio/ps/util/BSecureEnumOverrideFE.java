/*
 * Edits a secure enum override, a duration plus an enum value, and signs it through the
 * authentication flow inherited from BAuthenticationFE. doLoadValue records the old ordinal and
 * tag, along with an optional maximum duration from the "secureSlotFacets" facets. makeTopPane
 * builds the dialog from the point name, a BCustomOverrideFE seeded from the current value, and
 * the reason controls. saveOverrideValue reads the entered duration and value through the fields
 * of that BCustomOverrideFE and stores them as the overrideParent property. doSaveValue copies
 * overrideParent into a new BEnumOverride on the saved value, so saveOverrideValue has to run
 * first for the save to carry the entered values.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureEnumOverride;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BOverride;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

@NiagaraType(agent = @AgentOn(types = {"electronicSignature:SecureEnumOverride"}))
@NiagaraProperty(name = "overrideParent", type = "BOverride", defaultValue = "new BOverride()")
public class BSecureEnumOverrideFE extends BAuthenticationFE<BSecureEnumOverride> implements BIValidator
{
  public BOverride getOverrideParent() { return (BOverride)get(overrideParent); }
  
  public void setOverrideParent(BOverride v) { set(overrideParent, v, null); }
  
  public static final Property overrideParent = newProperty(0, new BOverride(), null);
  
  public Type getType() {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BSecureEnumOverrideFE.class);
  
  private static final Lexicon LEX = Lexicon.make(BSecureEnumOverrideFE.class);
  

  protected void doLoadValue(BObject value, Context context)
    throws Exception
  {
    try
    {
      BSecureEnumOverride secureEnumOverride = (BSecureEnumOverride)value;
      
      BDynamicEnum dEnum = secureEnumOverride.getValue();
      // The old value is stored both as the ordinal's decimal text and, separately, as the enum
      // tag.
      setOldValue(String.valueOf(dEnum.getOrdinal()));
      setOldValueString(dEnum.getTag());
      this.secureFacets = (BFacets)((BComponent)value).get("secureSlotFacets");
      // The maximum duration facet is optional; when present it is passed to the override model
      // built in makeTopPane.
      if (this.secureFacets.getFacet("maxOverrideDuration") != null) {
        this.maxOverrideDuration = (BRelTime)this.secureFacets.getFacet("maxOverrideDuration");
      }
      super.doLoadValue(value, context);
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.SEVERE, "Exception in atSteadyState: ", e);
      } else {
        log.log(Level.SEVERE, "Exception in atSteadyState: " + e.getMessage());
      }
      throw e;
    }
  }
  
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    try
    {
      super.doSaveValue(value, cx);
      
      // The duration field's save runs before anything is changed, so an exception from it leaves
      // the value untouched.
      this.fe.durField.saveValue();
      
      BSecureEnumOverride secureEnumOverride = (BSecureEnumOverride)value;
      // A fresh BEnumOverride is filled from overrideParent, and the same enum is also written as
      // the parameter's own value.
      BEnumOverride no = new BEnumOverride();
      no.setDuration(getOverrideParent().getDuration());
      no.setValue((BDynamicEnum)getOverrideParent().get("value"));
      secureEnumOverride.setOverride(no);
      secureEnumOverride.setValue((BDynamicEnum)getOverrideParent().get("value"));
    }
    catch (Exception e)
    {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.SEVERE, "Exception in doSaveValue: ", e);
      } else {
        log.log(Level.SEVERE, "Exception in doSaveValue: " + e.getMessage());
      }
      throw e;
    }
    return getCurrentValueAs();
  }
  
  public void doSign()
    throws Exception
  {
    // getErrors already runs saveOverrideValue; on success it is run again so overrideParent holds
    // the latest entries before the base sign, and on errors only a dialog is shown and nothing is
    // signed.
    String errors = getErrors();
    if ((errors == null) || (errors.contentEquals("")))
    {
      saveOverrideValue();
      super.doSign();
    }
    else
    {
      BDialog.error(this, LEX.getText("validation.error.title"), errors);
    }
  }
  
  public void doPrimarySign()
    throws Exception
  {
    // Same validation gate as doSign, applied before the primary signature.
    String errors = getErrors();
    if ((errors == null) || (errors.contentEquals("")))
    {
      saveOverrideValue();
      super.doPrimarySign();
    }
    else
    {
      BDialog.error(this, LEX.getText("validation.error.title"), errors);
    }
  }
  
  public void doSecondarySign()
    throws Exception
  {
    // No validation here: the secondary signature only refreshes overrideParent and then signs.
    saveOverrideValue();
    super.doSecondarySign();
  }
  
  BRelTime maxOverrideDuration = null;
  // Override model shown by fe; makeTopPane seeds it from the current value before loading it into
  // fe.
  BEnumOverride nov = new BEnumOverride();
  BCustomOverrideFE fe = new BCustomOverrideFE();
  
  public BGridPane makeTopPane() {
    // The embedded editor starts from the current enum and override duration, plus the facet
    // maximum when one was loaded.
    this.nov.setValue(getCurrentValueAs().getValue());
    this.nov.setDuration(getCurrentValueAs().getOverride().getDuration());
    if (this.maxOverrideDuration != null) {
      this.nov.setMaxOverrideDuration(this.maxOverrideDuration);
    }
    this.fe.loadValue(this.nov);
    this.topPane = new BGridPane(1);
    this.topPane.setColorRows(true);
    
    BLabel pointLabelTopMenu = new BLabel(LEX.getText("fe.pointName.label") + " ");
    BTextField pointFieldTopMenu = new BTextField(getPointDisplayNameValue());
    pointFieldTopMenu.setEditable(false);
    
    BLabel reasonLabelTopMenu = new BLabel(LEX.getText("fe.reason.label") + " ");
    this.topPaneReasonList = new BListDropDown();
    fillReasons();
    
    this.otherReasonLabel = new BLabel(LEX.getText("fe.otherReason.label") + " ");
    this.otherReasonField = new BTextEditorPane();
    this.otherReasonField.setVisibleColumns(20);
    this.otherReasonField.setVisibleRows(3);
    // The free-text reason and its label start disabled.
    this.otherReasonField.setEnabled(false);
    this.otherReasonLabel.setEnabled(false);
    
    BLabel filler = new BLabel();
    
    BGridPane pane1 = new BGridPane(2);
    pane1.add(null, pointLabelTopMenu);
    pane1.add(null, pointFieldTopMenu);
    
    this.topPane.add(null, pane1);
    this.topPane.add(null, this.fe);
    BGridPane pane2 = new BGridPane(2);
    pane2.add(null, reasonLabelTopMenu);
    pane2.add(null, this.topPaneReasonList);
    
    this.topPane.add(null, pane2);
    BGridPane pane3 = new BGridPane(2);
    pane3.add(null, this.otherReasonLabel);
    pane3.add(null, this.otherReasonField);
    this.topPane.add(null, pane3);
    this.topPane.add(null, filler);
    
    // Each list action on the reason drop-down invokes populateReason; doPopulateReason is also
    // called once directly for the initial selection.
    linkTo("listCheck", this.topPaneReasonList, BListDropDown.listActionPerformed, this.populateReason);
    
    doPopulateReason();
    
    handleRemoteReason();
    return this.topPane;
  }
  
  public void requestFocus()
  {
    this.fe.requestFocus();
  }
  
  public void validate(BObject bObject, Context context)
    throws CannotValidateException
  {
    super.validate(bObject, context);
  }
  
  private void saveOverrideValue()
    throws Exception
  {
    // The durField, valField and override used here belong to this editor's fe; the duration is
    // always copied, the value only when a value field exists.
    this.fe.override.setDuration((BRelTime)this.fe.durField.saveValue());
    if (this.fe.valField != null) this.fe.override.set("value", (BValue)this.fe.valField.saveValue());
    setOverrideParent(this.fe.override);
  }
  
  public String getErrors()
  {
    String errors = super.getErrors();
    
    try
    {
      // Saving the entered override is the check: any exception from the duration or value field
      // becomes an error line after the base class errors.
      saveOverrideValue();
    }
    catch (Exception e)
    {
      if (!errors.contentEquals("")) {
        errors = errors + System.lineSeparator() + e.getMessage();
      } else {
        errors = e.getMessage();
      }
    }
    return errors;
  }
  
  protected static final Logger log = Logger.getLogger("electronicSignature.SecureEnumWritablePoint");
}
