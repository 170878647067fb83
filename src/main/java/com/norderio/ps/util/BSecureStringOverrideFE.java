/*
 * Edits a secure string override, a duration plus a text entered in an embedded
 * BCustomOverrideFE, and signs it through the authentication flow of BAuthenticationFE, as
 * BSecureNumericOverrideFE does for numbers (without its range check). Saving writes a new
 * BStringOverride with the entered duration and text into the saved value.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureStringOverride;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.util.BOverride;
import javax.baja.control.util.BStringOverride;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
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
import javax.baja.util.Lexicon;

@NiagaraType(agent = @AgentOn(types = {"electronicSignature:SecureStringOverride"}))
@NiagaraProperty(name = "overrideParent", type = "BOverride", defaultValue = "new BOverride()")
public class BSecureStringOverrideFE extends BAuthenticationFE<BSecureStringOverride>
{
  // overrideParent holds the override that saveOverrideValue last took from the embedded editor.
  // doSaveValue reads the duration and value from here, not from the editors.
  public BOverride getOverrideParent() { return (BOverride) get(overrideParent); }
  public void setOverrideParent(BOverride v) { set(overrideParent, v, null); }
  public static final Property overrideParent = newProperty(0, new BOverride(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecureStringOverrideFE.class);
  private static final Lexicon LEX = Lexicon.make(BSecureStringOverrideFE.class);

  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    // The old value is the request's text before the override. The approval view shows it next to
    // the new text.
    String oldValue = ((BSecureStringOverride) value).getValue();
    setOldValue(oldValue);
    setOldValueString(oldValue);
    this.secureFacets = (BFacets) ((BComponent) value).get("secureSlotFacets");
    // maxOverrideDuration is set only when the facet is present. Otherwise it stays null and
    // makeTopPane leaves the embedded override's maximum as it is.
    if (this.secureFacets != null && this.secureFacets.getFacet("maxOverrideDuration") != null)
      this.maxOverrideDuration = (BRelTime) this.secureFacets.getFacet("maxOverrideDuration");
    super.doLoadValue(value, cx);
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    super.doSaveValue(value, cx);
    this.fe.durField.saveValue();
    // Builds a fresh override from overrideParent. This expects saveOverrideValue to have run
    // first, as getErrors and the sign methods do. Until then overrideParent is the default
    // BOverride, whose value slot this code reads.
    BStringOverride no = new BStringOverride();
    no.setDuration(getOverrideParent().getDuration());
    no.set("value", getOverrideParent().get("value"));
    BSecureStringOverride secureOverride = (BSecureStringOverride) value;
    secureOverride.setOverride(no);
    // The value property gets the text of the same value slot. The displayed new value and
    // toArgument then match the override that was written.
    secureOverride.setValue(getOverrideParent().get("value").toString());
    return getCurrentValueAs();
  }

  @Override
  public void doSign() throws Exception
  {
    // doSign and doPrimarySign go on only when checkErrors finds no error. doSecondarySign below
    // only stores the editor's entries and then signs.
    if (checkErrors())
    {
      saveOverrideValue();
      super.doSign();
    }
  }

  @Override
  public void doSecondarySign() throws Exception
  {
    saveOverrideValue();
    super.doSecondarySign();
  }

  @Override
  public void doPrimarySign() throws Exception
  {
    if (checkErrors())
    {
      saveOverrideValue();
      super.doPrimarySign();
    }
  }

  /** True when the entries have no error; else the errors are shown. */
  private boolean checkErrors()
  {
    // getErrors also runs saveOverrideValue. A check therefore stores the editor's current entries
    // into overrideParent, and any editor that fails to save adds its message.
    String errors = getErrors();
    if (errors == null || errors.contentEquals(""))
      return true;
    log.log(Level.SEVERE, "Validation Error", errors);
    BDialog.error(this, LEX.getText("validation.error.title"), errors);
    return false;
  }

  @Override
  public BGridPane makeTopPane()
  {
    // Loads the embedded editor with the request's current text and duration. When the facet gave
    // a maximum duration, it is passed on to the override as well.
    this.nov.setValue(getCurrentValueAs().getValue());
    this.nov.setDuration(getCurrentValueAs().getOverride().getDuration());
    if (this.maxOverrideDuration != null)
      this.nov.setMaxOverrideDuration(this.maxOverrideDuration);
    this.fe.loadValue(this.nov);

    // Builds a one-column grid of rows in this order: the read-only point name, the override
    // editor, the reason drop-down, then the other-reason field. The other-reason label and field
    // start disabled.
    this.topPane = new BGridPane(1);
    this.topPane.setColorRows(true);
    BTextField pointFieldTopMenu = new BTextField(getPointDisplayNameValue());
    pointFieldTopMenu.setEditable(false);
    this.topPaneReasonList = new BListDropDown();
    fillReasons();
    this.otherReasonLabel = new BLabel(LEX.getText("fe.otherReason.label") + " ");
    this.otherReasonField = new BTextEditorPane();
    this.otherReasonField.setVisibleColumns(20);
    this.otherReasonField.setVisibleRows(3);
    this.otherReasonField.setEnabled(false);
    this.otherReasonLabel.setEnabled(false);

    BGridPane pointPane = new BGridPane(2);
    pointPane.add(null, new BLabel(LEX.getText("fe.pointName.label") + " "));
    pointPane.add(null, pointFieldTopMenu);
    this.topPane.add(null, pointPane);
    this.topPane.add(null, this.fe);
    BGridPane reasonPane = new BGridPane(2);
    reasonPane.add(null, new BLabel(LEX.getText("fe.reason.label") + " "));
    reasonPane.add(null, this.topPaneReasonList);
    this.topPane.add(null, reasonPane);
    BGridPane otherPane = new BGridPane(2);
    otherPane.add(null, this.otherReasonLabel);
    otherPane.add(null, this.otherReasonField);
    this.topPane.add(null, otherPane);
    // Selections in the reason list run populateReason. It is also called once directly, so the
    // pane starts in the state the current selection gives, before handleRemoteReason runs.
    linkTo("listCheck", this.topPaneReasonList, BListDropDown.listActionPerformed, this.populateReason);
    doPopulateReason();
    handleRemoteReason();
    return this.topPane;
  }

  @Override
  public void requestFocus()
  {
    this.fe.requestFocus();
  }

  private void saveOverrideValue() throws Exception
  {
    // Copies the duration, and the value when the override has one, from the embedded editors into
    // the editor's override. overrideParent is then set from that override. An editor that cannot
    // save its entry throws from here.
    this.fe.override.setDuration((BRelTime) this.fe.durField.saveValue());
    if (this.fe.valField != null)
      this.fe.override.set("value", (BValue) this.fe.valField.saveValue());
    setOverrideParent(this.fe.override);
  }

  @Override
  public String getErrors()
  {
    String errors = super.getErrors();
    try
    {
      saveOverrideValue();
    }
    catch (Exception e)
    {
      // With no earlier errors the exception message stands alone; otherwise it goes on a new
      // line. For example, "A" and a message "B" give "A", a line separator, then "B".
      errors = errors.contentEquals("") ? e.getMessage() : errors + System.lineSeparator() + e.getMessage();
    }
    return errors;
  }

  // A null maxOverrideDuration means no maximum is applied. nov is the override the embedded
  // editor loads, and fe is the editor that makeTopPane, saveOverrideValue and requestFocus share.
  BRelTime maxOverrideDuration = null;
  BStringOverride nov = new BStringOverride();
  BCustomOverrideFE fe = new BCustomOverrideFE();
  protected static final Logger log = Logger.getLogger("electronicSignature.SecureStringOverrideFE");
}
