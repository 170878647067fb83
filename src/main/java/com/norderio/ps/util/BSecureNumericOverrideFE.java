/*
 * Edits a secure numeric override, a duration plus a number entered in an embedded
 * BCustomOverrideFE, and signs it through the authentication flow inherited from
 * BAuthenticationFE. doLoadValue keeps the old number and reads optional maxOverrideDuration, min
 * and max facets from "secureSlotFacets". makeTopPane builds the dialog from the point name, the
 * override editor seeded from the current value, and the reason controls. saveOverrideValue copies
 * the entries from that BCustomOverrideFE's fields into the overrideParent property, and
 * getErrors checks the entered number against min and max. The sign actions proceed only when that
 * check passes, after which doSaveValue writes a new BNumericOverride and the parsed number into
 * the saved value.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureNumericOverride;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BOverride;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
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
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

@NiagaraType(agent = @AgentOn(types = {"electronicSignature:SecureNumericOverride"}))
@NiagaraProperty(name = "overrideParent", type = "BOverride", defaultValue = "new BOverride()")
public class BSecureNumericOverrideFE extends BAuthenticationFE<BSecureNumericOverride>
{
  public BOverride getOverrideParent() { return (BOverride)get(overrideParent); }
  
  public void setOverrideParent(BOverride v) { set(overrideParent, v, null); }
  
  public static final Property overrideParent = newProperty(0, new BOverride(), null);
  
  public Type getType() {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BSecureNumericOverrideFE.class);
  
  private static final Lexicon LEX = Lexicon.make(BSecureNumericOverrideFE.class);
  

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    BSecureNumericOverride secureNumOverride = (BSecureNumericOverride)value;
    double oldValue = secureNumOverride.getValue();
    // The old value is kept as the number's decimal text, both as the value and as its display
    // string.
    setOldValue(String.valueOf(oldValue));
    setOldValueString(String.valueOf(oldValue));
    this.secureFacets = (BFacets)((BComponent)value).get("secureSlotFacets");
    // Without facets, min and max stay at minus and plus infinity, so any number passes the range
    // check.
    if (this.secureFacets != null)
    {
      if (this.secureFacets.getFacet("maxOverrideDuration") != null) {
        this.maxOverrideDuration = (BRelTime)this.secureFacets.getFacet("maxOverrideDuration");
      }
      if (this.secureFacets.getFacet("min") != null)
      {
        // Facet text containing "-inf" means no lower bound; other text is station text with a
        // decimal point, whatever the default locale, so "-10.5" gives -10.5, and a parse failure
        // propagates out of doLoadValue.
        if (this.secureFacets.getFacet("min").toString().contains("-inf"))
        {
          this.min = BDouble.NEGATIVE_INFINITY;
        } else {
          this.min = BDouble.make(NumberFormat.getNumberInstance(Locale.ROOT).parse(this.secureFacets.getFacet("min").toString()).doubleValue());
        }
      }
      if (this.secureFacets.getFacet("max") != null) {
        // Same handling for the upper bound, keyed on "+inf".
        if (this.secureFacets.getFacet("max").toString().contains("+inf"))
        {
          this.max = BDouble.POSITIVE_INFINITY;
        } else {
          this.max = BDouble.make(NumberFormat.getNumberInstance(Locale.ROOT).parse(this.secureFacets.getFacet("max").toString()).doubleValue());
        }
      }
    }
    super.doLoadValue(value, cx);
  }
  
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    super.doSaveValue(value, cx);
    
    // The duration field's save runs before the value is touched; an exception from it aborts the
    // save.
    this.fe.durField.saveValue();
    BNumericOverride no = new BNumericOverride();
    no.setDuration(getOverrideParent().getDuration());
    no.set("value", getOverrideParent().get("value"));
    
    BSecureNumericOverride secureNumOverride = (BSecureNumericOverride)value;
    
    secureNumOverride.setOverride(no);
    // The stored number is reparsed from the override value's text, which has a decimal point
    // whatever the default locale, so the override and the parameter value come from the same
    // entry.
    double d = NumberFormat.getNumberInstance(Locale.ROOT).parse(getOverrideParent().get("value").toString()).doubleValue();
    secureNumOverride.setValue(d);
    return getCurrentValueAs();
  }
  
  public void doSign()
    throws Exception
  {
    // getErrors already runs saveOverrideValue and the range check; when it passes, the entries
    // are saved again before signing, otherwise the errors are logged and shown and nothing is
    // signed.
    String errors = getErrors();
    if ((errors == null) || (errors.contentEquals("")))
    {
      saveOverrideValue();
      super.doSign();
    }
    else
    {
      log.log(Level.SEVERE, "Validation Error", errors);
      BDialog.error(this, LEX.getText("validation.error.title"), errors);
    }
  }
  
  public void doSecondarySign()
    throws Exception
  {
    // The secondary signature skips validation and only refreshes overrideParent before signing.
    saveOverrideValue();
    super.doSecondarySign();
  }
  
  public void doPrimarySign()
    throws Exception
  {
    // Same gate as doSign, applied before the primary signature.
    String errors = getErrors();
    if ((errors == null) || (errors.contentEquals("")))
    {
      saveOverrideValue();
      super.doPrimarySign();
    }
    else
    {
      log.log(Level.SEVERE, "Validation Error", errors);
      BDialog.error(this, LEX.getText("validation.error.title"), errors);
    }
  }
  
  BRelTime maxOverrideDuration = null;
  BNumericOverride nov = new BNumericOverride();
  BCustomOverrideFE fe = new BCustomOverrideFE();
  
  public BGridPane makeTopPane() {
    // The embedded editor starts from the current number and override duration, plus the facet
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
  
  public void requestFocus() {
    this.fe.requestFocus();
  }
  
  public void validate(BObject bObject, Context context) throws CannotValidateException
  {
    super.validate(bObject, context);
  }
  

  private void saveOverrideValue()
    throws Exception
  {
    // The durField, valField and override belong to this editor's fe; the duration is always
    // copied, the value only when a value field exists.
    this.fe.override.setDuration((BRelTime)this.fe.durField.saveValue());
    if (this.fe.valField != null) this.fe.override.set("value", (BValue)this.fe.valField.saveValue());
    setOverrideParent(this.fe.override);
  }
  
  private void validateMinAndMaxFacets(String newValueForPoint)
    throws CannotValidateException
  {
    // The entry is the override value's text, with a decimal point whatever the default locale. One
    // that fails to parse is logged and refused with the format error.
    double d = 0;
    try
    {
      d = NumberFormat.getNumberInstance(Locale.ROOT).parse(newValueForPoint).doubleValue();
    }
    catch (ParseException e)
    {
      log.log(Level.SEVERE, "[" + newValueForPoint + "]  " + LEX.getText("pointValue.format.error"));
      throw new CannotValidateException(LEX.getText("pointValue.format.error"));
    }
    // Both bounds are inclusive: with min 0 and max 100, "0" and "100" pass, "-1" fails on min and
    // "150" fails on max; the message carries the entry, the lexicon text and the bound.
    if (d < this.min.getDouble()) {
      throw new CannotValidateException(newValueForPoint + " " + LEX.getText("pointValue.min.range.error") + " " + this.min);
    }
    if (d > this.max.getDouble())
    {
      log.log(Level.SEVERE, newValueForPoint + " is greater than Maximum value " + this.max);
      throw new CannotValidateException(newValueForPoint + " " + LEX.getText("pointValue.max.range.error") + " " + this.max);
    }
  }
  
  // Range bounds read from the facets; the infinite defaults leave a side unbounded.
  private BDouble min = BDouble.NEGATIVE_INFINITY;
  private BDouble max = BDouble.POSITIVE_INFINITY;
  
  public String getErrors()
  {
    String errors = super.getErrors();
    try
    {
      // The entries are saved first so the check sees the number just typed, parsed the same way
      // as in doSaveValue.
      saveOverrideValue();
      validateMinAndMaxFacets(getOverrideParent().get("value").toString());
    }
    catch (Exception e)
    {
      // Any failure message is appended on its own line after the base class errors.
      if (!errors.contentEquals("")) {
        errors = errors + System.lineSeparator() + e.getMessage();
      } else {
        errors = e.getMessage();
      }
    }
    // A non-empty result is logged at SEVERE before being returned to the sign actions for the
    // dialog.
    if (!errors.isEmpty()) {
      log.log(Level.SEVERE, "getErrors - " + errors);
    }
    return errors;
  }
  
  protected static final Logger log = Logger.getLogger("electronicSignature.SecureNumericOverrideFE");
}
