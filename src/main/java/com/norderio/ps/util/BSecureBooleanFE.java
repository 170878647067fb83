/*
 * Field editor for BSecureBoolean values in an electronic-signature flow, shown as a two-entry
 * dropdown. doLoadValue takes the display labels from the component's "secureSlotFacets" slot and
 * records the current value as the old value. addValueEditor builds the dropdown and preselects an
 * entry from that state. doSaveValue maps the chosen label back to a boolean new value. The
 * dropdown exists only after addValueEditor, so requestFocus and doSaveValue depend on that call
 * having happened.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureBoolean;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BFormat;
import javax.baja.util.CannotValidateException;

/**
 * Object extending the functionality of the
 * FormatEditor.These objects use a menu window for input and then call
 * requestFocus() so that the window closes and the data is entered in the field
 * seamlessly
 * <p>Will be used by an agent that will allow for electronic signature for a booleanWritable</p>
 */
@NiagaraType(
		agent={@AgentOn(types={"electronicSignature:SecureBoolean"})}
		)
public class BSecureBooleanFE extends BAuthenticationFE<BSecureBoolean> {

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BSecureBooleanFE.class);

	@Override
	protected void doLoadValue(BObject value, Context context) throws Exception{
		/* (non-Javadoc)
		 * @see com.norderio.ps.util.BAuthenticationFE#doLoadValue(javax.baja.sys.BObject, javax.baja.sys.Context)
		 */
		try{
			// When this slot holds null, the BBoolean default labels set on the fields stay in
			// place.
			this.secureFacets =  (BFacets) ((BComponent) value).get("secureSlotFacets");

			if(secureFacets != null) {
				BObject t = secureFacets.getFacet("trueText");
				BObject f = secureFacets.getFacet("falseText");

				// Each label is replaced on its own, so facets that carry only trueText change the
				// true entry and leave the false entry at its default.
				if(t!=null) {
					trueText = BFormat.format(t.toString(), null, null);
				}
				if(f != null) {
					falseText = BFormat.format(f.toString(), null, null);
				}
			}

			// The remote flag is read from the context. A remote request shows the stored
			// old-value string. Otherwise the current new boolean becomes "true" or "false" and is
			// recorded as the old value, so the editor starts from what the point holds now.
			if(context.getFacet("IsRemoteRequest") != null) {
				setOldValue(this.getCurrentValueAs().getOldValue());
				setOldValueString(this.getCurrentValueAs().getOldValue());
			}else {
				boolean v  = this.getCurrentValueAs().getNewValue();
				this.setOldValue(String.valueOf(v));
				this.setOldValueString(String.valueOf(v));
			}

			super.doLoadValue(value, context);

		}catch(Exception e){
			// Both branches log at SEVERE, but the stack trace is included only when FINE is
			// enabled. The exception is rethrown so the caller still sees the failure.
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

		super.doSaveValue(value, cx);
		// The selection is mapped back by label: the entry equal to trueText gives true and any
		// other entry gives false. If both labels had the same text, every choice would save as
		// true.
		this.getCurrentValueAs().setNewValue(booleanList.getSelectedItem().equals(trueText));


		return getCurrentValueAs();
	}


	@Override
	public void addValueEditor(BGridPane pane) {
		super.addValueEditor(pane);

		// create ui components
		booleanList = new BListDropDown();
		// The false entry is added before the true entry, which fixes the order shown in the
		// dropdown.
		booleanList.getList().addItem(falseIcon, falseText);
		booleanList.getList().addItem(trueIcon, trueText);

		// Local edits preselect from the old-value string, and Boolean.parseBoolean gives true
		// only for "true" in any letter case. Remote edits preselect from the stored new value.
		if(!getIsRemote())
			booleanList.setSelectedItem(Boolean.parseBoolean(getCurrentValueAs().getOldValue()) ? this.trueText: this.falseText);
		else
			booleanList.setSelectedItem(this.getCurrentValueAs().getNewValue() ? this.trueText: this.falseText);

		pane.add(null, booleanList);
	}

	@Override
	public void requestFocus(){
		booleanList.requestFocus();
	}

	@Override
	public void validate(BObject bObject, Context context) throws  CannotValidateException {
		super.validate( bObject,  context);
	}

	/*-
       instance fields
	 -*/

	String trueText = BBoolean.toString(true, null);
	String falseText = BBoolean.toString(false, null);
	BListDropDown booleanList;

	// These icons are static and shared by every instance; each one sits beside the label of the
	// same truth value.
	static final BImage trueIcon  = BImage.make("module://icons/x16/shapes/circleGreen.png");
	static final BImage falseIcon = BImage.make("module://icons/x16/shapes/circleRed.png");

	protected static final Logger log = Logger.getLogger("electronicSignature.SecureBooleanFE");
}
