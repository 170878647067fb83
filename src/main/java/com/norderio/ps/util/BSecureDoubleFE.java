/*
 * Field editor for BSecureDouble values in an electronic-signature flow, entered as free text.
 * doLoadValue reads min and max bounds and the starting old value from the component's
 * "secureSlotFacets" slot. addValueEditor creates the text field that validate, getErrors and
 * doSaveValue all read, so it must run before them. Input is parsed with the default locale's
 * NumberFormat and checked against the bounds. validate throws on the first problem, while
 * getErrors turns the same checks into one message string.
 */
package com.norderio.ps.util;

import com.norderio.ps.model.parameters.BSecureDouble;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.TextController;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;

/**
 * Object extending the functionality of FormatEditor.<br/>
 * These objects use a menu window for input and then call requestFocus() so that the window closes<br/>
 * and the data is entered in the field seamlessly<br/>
 * <p>Will be used by an agent that will allow for electronic signature for a doubleWritable</p>
 */
@NiagaraType(
		agent={@AgentOn(types={"electronicSignature:SecureDouble"})}
		)
public class BSecureDoubleFE extends BAuthenticationFE<BSecureDouble> {

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BSecureDoubleFE.class);
	private static final Lexicon LEX = Lexicon.make(BSecureDoubleFE.class);

	@Override
	protected void doLoadValue(BObject value, Context context) throws Exception{
		/* (non-Javadoc)
		 * @see com.norderio.ps.util.BAuthenticationFE#doLoadValue(javax.baja.sys.BObject, javax.baja.sys.Context)
		 */
		try{
			this.secureFacets =  (BFacets) ((BComponent) value).get("secureSlotFacets");

			if(this.secureFacets !=null) {


				if(this.secureFacets.getFacet("min") != null) {
						// Bound text containing "-inf" becomes negative infinity. Other text is
						// station text with a decimal point whatever the default locale, so "12.5"
						// gives 12.5. Unparseable text throws ParseException, which the catch logs
						// and rethrows.
						if(this.secureFacets.getFacet("min").toString().contains("-inf")){
							this.min = BDouble.NEGATIVE_INFINITY;
							}
						else
						{
							this.min  = BDouble.make(NumberFormat.getNumberInstance(Locale.ROOT).parse(this.secureFacets.getFacet("min").toString()).doubleValue());
						}
					}

				if(this.secureFacets.getFacet("max") != null) {
					// This upper bound mirrors the lower one, matching on "+inf" instead.
					if(this.secureFacets.getFacet("max").toString().contains("+inf") ){
						this.max  = BDouble.POSITIVE_INFINITY;
						}
					else
					{
						this.max  = BDouble.make(NumberFormat.getNumberInstance(Locale.ROOT).parse(this.secureFacets.getFacet("max").toString()).doubleValue());
					}
			}
				// Here the remote flag is read from the facets, not the context. Without the flag,
				// the current new value becomes the old value. Both old-value fields are set only
				// when secureFacets is present.
				if(this.secureFacets.getFacet("IsRemoteRequest") == null) {
					String v  = this.getCurrentValueAs().getNewValue();
					this.setOldValue(v);
					this.setOldValueString(v);
				}else {
					String v  = this.getCurrentValueAs().getOldValue();
					this.setOldValue(v);
					this.setOldValueString(v);
				}
			}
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

		super.doSaveValue(value, cx);
		// The raw text is stored as the new value without parsing; the numeric checks live in
		// validate and getErrors.
		this.getCurrentValueAs().setNewValue(newValueFieldTopMenu.getText());

		return getCurrentValueAs();
	}


	@Override
	public void addValueEditor(BGridPane pane) {
		super.addValueEditor(pane);
		// create ui components
		if(!getIsRemote())
			newValueFieldTopMenu = new BTextField(getOldValue());
		else
			newValueFieldTopMenu  = new BTextField(this.getCurrentValueAs().getNewValue());

		pane.add(null, newValueFieldTopMenu);
	}

	@Override
	public void requestFocus(){
		newValueFieldTopMenu.requestFocus();
	}

	@Override
	public void validate(BObject bObject, Context context) throws  CannotValidateException {
		super.validate( bObject,  context);
		String newValueForPoint = newValueFieldTopMenu.getText();
		try {
			// NumberFormat.parse reads a leading number and ignores trailing text, so "12abc"
			// passes here as 12. Only input with no leading number, such as "abc" or "", fails
			// with the format error.
			NumberFormat.getNumberInstance().parse(newValueForPoint);
		}
		catch(Exception ex){
			throw new CannotValidateException(LEX.getText("pointValue.format.error"));
		}
		validateMinAndMaxFacets(newValueForPoint);
	}

	private void validateMinAndMaxFacets(String newValueForPoint) throws CannotValidateException{
		// If parsing fails, d stays 0 after logging, so 0 is what gets range-checked. Example:
		// with min 0 and max 100, "150" fails the second check and the message ends with the max
		// bound.
		double d = 0;
		try {
			d = NumberFormat.getNumberInstance().parse(newValueForPoint).doubleValue();
			}
		catch(ParseException e) {
			log.log(Level.SEVERE, "["+ newValueForPoint + "]  " + LEX.getText("pointValue.format.error") );
			}
		if(d < this.min.getDouble()) {
			// The flag is set false before throwing so getErrors can tell a range failure from a
			// format failure. It is static, so every instance shares it.
			minMaxValidationcheck = false;
			log.log(Level.SEVERE, "["+ newValueForPoint + "]  is Less than Minimum value [" + this.min.toString() + "]");
			throw new CannotValidateException(newValueForPoint + " " + LEX.getText("pointValue.min.range.error") + " " +this.min );
		}
		if(d > this.max.getDouble()) {
			minMaxValidationcheck = false;
			log.log(Level.SEVERE, "["+ newValueForPoint + "]  greater than Maximum value [" + this.max.toString() + "]");
			throw new CannotValidateException(newValueForPoint + " " + LEX.getText("pointValue.max.range.error") + " " +this.max );
		}
	}
	public String getErrors() {
		String errors = super.getErrors();
		try {
			String newValueForPoint = newValueFieldTopMenu.getText();
			try {
				// The flag stays true for a format failure; validateMinAndMaxFacets sets it false
				// before it throws a range failure.
				minMaxValidationcheck = true;
				// parse accepts trailing letters, so any letter is a format failure too.
				if(newValueForPoint.chars().anyMatch(Character::isAlphabetic)) {
					 throw new ParseException(newValueForPoint, 0);
				 }
				NumberFormat.getNumberInstance().parse(newValueForPoint);
				validateMinAndMaxFacets(newValueForPoint);
			}
			catch(Exception ex){
				// The message is added after any reason or comment errors. Example: min 0, max 100,
				// input "150", superclass "": the flag is now false, so the result is the range text
				// followed by "0.0-100.0]".
				String message = minMaxValidationcheck ? LEX.getText("pointValue.format.error")
						: LEX.getText("pointValue.minMax.range.error") + this.min.getDouble() + "-" + this.max.getDouble() + "]";
				errors = errors.contentEquals("") ? message : errors + System.lineSeparator() + message;
			}
		}
		catch (Exception e) {
			// The outer catch covers failures outside the parse checks, such as the text field not
			// existing yet, and adds the exception message.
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
	private BDouble min =  BDouble.NEGATIVE_INFINITY;
	private BDouble max =  BDouble.POSITIVE_INFINITY;
	BTextField		newValueFieldTopMenu;
	private static boolean minMaxValidationcheck = false;

	static class CustomTextController extends TextController {
		  protected boolean validateTextToInsert(String text) {
			  // The pattern allows an optional '+', an optional '-', an optional '.', at most one
			  // digit, then optionally '.' with one or two digits. So "1.25" matches and "12" does
			  // not.
			  return Pattern.matches("\\+?\\-?\\.?[0-9]?+(\\.[0-9][0-9]?)?", text);
		  }
	}

	protected static final Logger log = Logger.getLogger("electronicSignature.SecureDoubleFE");
}
