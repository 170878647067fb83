/*
 * Field editor for BSecureBooleanOverride values in an electronic-signature flow. The user sets an
 * override value and duration, gives a reason, then signs. makeTopPane seeds a BBooleanOverride
 * with the current value and duration, caps it by the maxOverrideDuration facet read in
 * doLoadValue, and hosts it in a BCustomOverrideFE. Before signing, saveOverrideValue copies the
 * edited duration and value into the overrideParent property. doSaveValue then builds a fresh
 * BBooleanOverride from that property and attaches it to the saved value. getErrors also runs
 * saveOverrideValue, so checking for errors refreshes overrideParent as a side effect.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureBooleanOverride;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.control.util.BBooleanOverride;
import javax.baja.control.util.BOverride;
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
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

/**
 * Object extending the functionality of the
 * FormatEditor.These objects use a menu window for input and then call
 * requestFocus() so that the window closes and the data is entered in the field
 * seamlessly
 * <p>
 * Will be used by an agent that will allow for electronic signature for a
 * booleanWritable
 * </p>
 */
@NiagaraType(
		agent={@AgentOn(types={"electronicSignature:SecureBooleanOverride"})}
		)
@NiagaraProperty(
		name = "overrideParent",
		type = "BOverride",
		defaultValue = "new BOverride()"
		)
public class BSecureBooleanOverrideFE extends BAuthenticationFE<BSecureBooleanOverride> {

	/* ------------------------------------------------------------
       BEGIN PROPERTY: overrideParent
     ------------------------------------------------------------ */

    /**
     * Slot for the {@code overrideParent} property.
     * @see #getOverrideParent
     * @see #setOverrideParent
     */
    public static final Property overrideParent = newProperty(0,  new BOverride(), null);

    /**
     * Get the {@code overrideParent} property.
     * @see #overrideParent
     */
    public BOverride getOverrideParent() { return (BOverride)get(overrideParent); }

    /**
     * Set the {@code overrideParent} property.
     * @see #overrideParent
     */
    public void setOverrideParent(BOverride v) { set(overrideParent, v, null); }

	//endregion overrideParent

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BSecureBooleanOverrideFE.class);


	@Override
	protected void doLoadValue(BObject value, Context context) throws Exception{
		/* (non-Javadoc)
		 * @see com.norderio.ps.util.BAuthenticationFE#doLoadValue(javax.baja.sys.BObject, javax.baja.sys.Context)
		 */
		try {
			// The old value is the string form of the point's current value. It is recorded before
			// delegating to the superclass load.
			BSecureBooleanOverride secureBooleanOverride = (BSecureBooleanOverride) value;
			String oldValue = String.valueOf(secureBooleanOverride.getValue());
			this.setOldValue(oldValue);
			this.setOldValueString(oldValue);

			// secureFacets is dereferenced below without a null check. If this slot is null, the
			// call fails there and the catch logs and rethrows.
			this.secureFacets =  (BFacets) ((BComponent) value).get("secureSlotFacets");

			// Without this facet the field stays null and makeTopPane applies no duration cap.
			if(secureFacets.getFacet("maxOverrideDuration") != null)
				this.maxOverrideDuration = (BRelTime) secureFacets.getFacet("maxOverrideDuration");

			super.doLoadValue(value, context);

		}catch(Exception e){
			if(log.isLoggable(Level.FINE)){
				log.log(Level.SEVERE,"Exception in doLoadValue: ",e);
			}else{
				log.log(Level.SEVERE,"Exception in doLoadValue: " + e.getMessage());
			}

			throw e;
		}

	}

	@Override
	protected BObject doSaveValue(BObject value, Context cx) throws Exception{

		try {
			//save values from the custom fe
			super.doSaveValue(value,cx);
			// The result of durField.saveValue() is discarded. The duration written below comes
			// from the overrideParent property, which saveOverrideValue fills during signing or
			// error checks.
			fe.durField.saveValue();

			BSecureBooleanOverride secureBooleanOverride = (BSecureBooleanOverride)value;
			// A new BBooleanOverride is built instead of storing overrideParent directly. It
			// combines the edited duration with the edited value.
			BBooleanOverride no = new BBooleanOverride();
			no.setDuration(this.getOverrideParent().getDuration());
			no.set("value", this.getOverrideParent().get("value"));
			secureBooleanOverride.setOverrideParent(no);
		}catch(Exception e){
			if(log.isLoggable(Level.FINE)){
				log.log(Level.SEVERE,"Exception in doSaveValue: ",e);
			}else{
				log.log(Level.SEVERE,"Exception in doSaveValue: " + e.getMessage());
			}

			throw e;
		}
		//rest of the values
		return getCurrentValueAs();
	}

	@Override
	public void doSign() throws Exception{
		// getErrors itself runs saveOverrideValue, so on an empty result the override has already
		// been captured once before the explicit call below. A non-empty result shows an error
		// dialog with the lexicon title and stops without signing.
		String errors = this.getErrors();
		if(errors!=null && !errors.contentEquals("")) {
			BDialog.error(this, LEX.getText("validation.error.title"), errors);
			return;
		}
		this.saveOverrideValue();
		super.doSign();
	}

	@Override
	public void doPrimarySign() throws Exception{
		String errors = this.getErrors();
		if(errors!=null && !errors.contentEquals("")) {
			BDialog.error(this, LEX.getText("validation.error.title"), errors);
			return;
		}
		this.saveOverrideValue();
		super.doPrimarySign();
	}

	@Override
	public void doSecondarySign() throws Exception{
		// Unlike the other two sign paths, this one does not consult getErrors before saving and
		// delegating.
		this.saveOverrideValue();
		super.doSecondarySign();
	}

	//override editor limited by maxOverrideDuration, followed by the reason fields
	@Override
	public BGridPane makeTopPane(){
		// nov is one instance reused for the life of this editor. It is reseeded from the current
		// value and its override duration each time the pane is built.
		nov.setValue(this.getCurrentValueAs().getValue());
		nov.setDuration(this.getCurrentValueAs().getOverrideParent().getDuration());
		// When present, the facet limits how long an override the embedded editor offers.
		if(maxOverrideDuration!=null)
			nov.setMaxOverrideDuration(maxOverrideDuration);


		fe.loadValue(nov);
		// A single-column grid, so each row group added below stacks in order: point name,
		// override editor, reason, other reason, then an empty label.
		topPane = new BGridPane(1);
		topPane.setColorRows(true);


		BLabel pointLabelTopMenu = new BLabel(LEX.getText("fe.pointName.label") + " "); //$NON-NLS-1$
		BTextField pointFieldTopMenu = new BTextField(getPointDisplayNameValue());
		pointFieldTopMenu.setEditable(false);

		BLabel reasonLabelTopMenu = new BLabel(LEX.getText("fe.reason.label") + " "); //$NON-NLS-1$
		topPaneReasonList = new BListDropDown();
		fillReasons();

		otherReasonLabel = new BLabel(LEX.getText("fe.otherReason.label") + " "); //$NON-NLS-1$ //$NON-NLS-2$
		otherReasonField = new BTextEditorPane();
		otherReasonField.setVisibleColumns(20);
		otherReasonField.setVisibleRows(3);
		// The other-reason field and its label both start disabled.
		otherReasonField.setEnabled(false);
		otherReasonLabel.setEnabled(false);

		BLabel filler =  new BLabel();

		//add UI fields to the pane
		BGridPane pane1 = new BGridPane(2);
		pane1.add(null, pointLabelTopMenu);
		pane1.add(null, pointFieldTopMenu);
		topPane.add(null, pane1);

		topPane.add(null, fe);

		BGridPane pane2 = new BGridPane(2);
		pane2.add(null, reasonLabelTopMenu);
		pane2.add(null, topPaneReasonList);
		topPane.add(null, pane2);

		BGridPane pane3 = new BGridPane(2);
		pane3.add(null, otherReasonLabel);
		pane3.add(null, otherReasonField);
		topPane.add(null, pane3);

		topPane.add(null, filler);

		// Handle when other reason is selected
		this.linkTo("listCheck", topPaneReasonList, BListDropDown.listActionPerformed, populateReason);
		doPopulateReason();
		handleRemoteReason();
		return topPane;
	}

	public void requestFocus(){
		// Focus goes to the embedded override editor rather than to the reason fields.
		fe.requestFocus();
	}


	@Override
	public void validate(BObject bObject, Context context) throws  CannotValidateException {
		super.validate( bObject,  context);
	}

	private void saveOverrideValue() throws Exception {
		// Duration and value are read through this editor's fe instance (durField, valField,
		// override). When valField is null, only the duration is updated. Either saveValue may
		// throw, and getErrors turns that into a message.
		fe.override.setDuration((BRelTime)fe.durField.saveValue());
        if(fe.valField != null) {
        	fe.override.set("value", (BValue)fe.valField.saveValue());
        }
        // The override object held by fe itself becomes this editor's
        // overrideParent.
        this.setOverrideParent(fe.override);
	}

	public String getErrors() {
		String errors = super.getErrors();
		try {
			// Example: the superclass reports "" and saving the duration throws with message M, so
			// the result is M. If the superclass reported E, the result is E, a line separator,
			// then M.
			this.saveOverrideValue();
		}catch(Exception e) {
			if(!errors.contentEquals("")) {
				errors = errors + System.lineSeparator() + e.getMessage();
			}else {
				errors = e.getMessage();
			}
		}
		return errors;
	}
	/*-
               instance fields
	 -*/
	 BRelTime maxOverrideDuration = null;
	 // The override handed to the embedded editor in makeTopPane.
	 BBooleanOverride nov = new BBooleanOverride();
	 // The embedded override editor; it is placed in topPane and receives focus.
	 BCustomOverrideFE fe = new BCustomOverrideFE();
	 private static final Lexicon LEX = Lexicon.make(BSecureBooleanOverrideFE.class);
	 protected static final Logger log = Logger.getLogger("electronicSignature.SecureBooleanOverrideFE");
}
