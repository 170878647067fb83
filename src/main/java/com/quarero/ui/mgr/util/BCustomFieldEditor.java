/*
 * A Workbench field editor that shows a value in a text field, makes some object and field pairs
 * read-only, and checks length limits on every edit. doLoadValue reads the "objectType" and
 * "fieldName" facets from the context, builds the text field once, and links its textModified
 * topic to both setModified and the checkValidity action. That action runs doCheckValidity, which
 * calls validateValue and, when it fails, puts back the last text that passed, or else the loaded
 * text. doSaveValue returns the current text as a BString. The nested Controller opens an
 * on-screen numberpad when the UI environment has no keyboard.
 */
package com.quarero.ui.mgr.util;

import com.tridium.ui.KeyboardLayout;
import com.tridium.ui.UiEnv;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.TextController;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraAction
(
	name = "checkValidity"
)
public class BCustomFieldEditor extends BWbFieldEditor
{

	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Action "checkValidity"

  /**
   * Slot for the {@code checkValidity} action.
   * @see com.quarero.ui.mgr.util.BCustomFieldEditor#checkValidity()
   */
  public static final Action checkValidity = newAction(0, null);

  /**
   * Invoke the {@code checkValidity} action.
   * @see com.quarero.ui.mgr.util.BCustomFieldEditor#checkValidity()
   */
  public void checkValidity() { invoke(checkValidity, null, null); }

  //endregion Action "checkValidity"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCustomFieldEditor.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	BTextField textField;
	
	// These stay null until the first doLoadValue, which sets them to the facet's string or to ""
	// when the facet is absent, so the equals and contentEquals checks that follow never see null
	// after a load.
	String objectType = null;
	String fieldName = null;
	
	// The string form of the value from the most recent load; doCheckValidity falls back to it
	// when no edit has passed validation yet.
	String lastKnownValidValue = "";
	// Text of the latest edit that passed validateValue; doCheckValidity restores this first.
	// doLoadValue resets it, so a value from an earlier load is never restored.
	String lastKnownGoodValue = "";
	
	protected void doLoadValue( BObject object, Context context )
		throws Exception
	{
		objectType = context.getFacet("objectType")!=null ? context.getFacet("objectType").toString() : "";
		fieldName = context.getFacet("fieldName")!=null ? context.getFacet("fieldName").toString() : "";
		// The text field and its controller are built only on the first load and reused
		// afterwards, so the "objectType" and "fieldName" properties added below keep the first
		// load's facet values.
		if( textField==null )
		{
			textField = new BTextField();
			
			textField.add("objectType",BString.make(objectType));
			textField.add("fieldName", BString.make(fieldName));
			
			textField.setController( new Controller(textField) );
			
			// Each textModified event fires setModified first and then checkValidity, so the editor is
			// marked modified even when the edit is then rolled back. Linked once, with the field.
			linkTo( textField, BTextField.textModified, setModified );	
			// link text modifed event to action 
			linkTo( textField, BTextField.textModified, checkValidity );
		}
		setContent( textField );
		
		// Specially taking care of ReasonSet.reasonSetID field by marking it as "non-editable"
		if (objectType.contentEquals("ReasonSet") && fieldName.contentEquals("reasonSetID")) {
			
			// Making the field read-only here also keeps Controller from opening the numberpad,
			// because it checks isEditable.
			textField.setEditable( false );	
			
		}
		
		// Specially taking care of Reasons field by marking it as "non-editable"
		else if(objectType.contentEquals("Reasons") &&  ((fieldName.contentEquals("reasonID")) || 
				(fieldName.contentEquals("reasonSetName"))))
		{
			textField.setEditable( false );		
		}
		
		textField.setText( object.toString() );	
		// Recorded after setText, so this fallback always equals the text shown at load time.
		lastKnownValidValue = object.toString(); 
		lastKnownGoodValue = "";
				
	}
	
	protected BObject doSaveValue( BObject value, Context context ) throws CannotSaveException, Exception
	{
		// The value parameter is not used; the result is always a BString of the current text,
		// whatever type was loaded.
		return BString.make(textField.getText());
	}
	
	// Does nothing unless the editor is running. Example: the loaded address is "Main St" and no
	// edit has passed yet; typing 201 characters fails the 200 limit, lastKnownGoodValue is still
	// empty, so the text goes back to "Main St".
	public void doCheckValidity() {
		
		if( isRunning() ) {			
			
			if (!validateValue()) 
			{
				// Restore order: last edit that passed validation, then the loaded value, then an
				// empty field.
				if( !lastKnownGoodValue.isEmpty() )
					textField.setText( lastKnownGoodValue );
				else if( !lastKnownValidValue.isEmpty() )
					textField.setText( lastKnownValidValue );
				else
					textField.setText("");
			}
			else
				lastKnownGoodValue = textField.getText();
		}
	}
	
	public BTextField getTextField() {return textField;}

	/**
	 * Method to validate the text field value against the length limits of its field
	 */
	public boolean validateValue() {		

		boolean isValueValid = true;
		
		String pointValue = textField.getText();
		
		// objectType is compared case-sensitively and fieldName case-insensitively. Each failed
		// rule sets the result to false, logs at SEVERE and opens a modal dialog built from
		// lexicon text.
		if( objectType.equals( "Customer" ) )
		{
			if( fieldName.equalsIgnoreCase( "address" ) && !ValidationUtil.validateAddressLength(pointValue) ) {
			
				isValueValid = false;
			
				log.log(Level.SEVERE, "Invalid Value: {0}", fieldName + " " + LEX.get("text.alpha.length.limit.200") );
				
				// Dialog box to display error message							
				BDialog.open(this, LEX.getText("invalid.value.title"), fieldName + " " + LEX.get("text.alpha.length.limit.200"), BDialog.OK );
			}
			
			// Both customerName and contactPersonName share the 100-character limit; 100 passes,
			// 101 fails.
			if(( fieldName.equalsIgnoreCase( "customerName" ) || fieldName.equalsIgnoreCase( "contactPersonName" )) && !ValidationUtil.validateCustomerNameLength(pointValue) )
			{
				isValueValid = false;
			
				log.log(Level.SEVERE, "Invalid Value: {0}", fieldName + " " + LEX.get("text.alpha.length.limit.100"));
				
				// Dialog box to display error message							
				BDialog.open(this, LEX.getText("invalid.value.title"), fieldName + " " + LEX.get("text.alpha.length.limit.100"), BDialog.OK );
			}

		}
		
		if( objectType.equals( "Zone" ) ) {
			// Only non-empty zoneName or zoneLocation values are checked against the 50-character
			// limit; an empty value always passes.
			if( (fieldName.equalsIgnoreCase( "zoneName" ) || fieldName.equalsIgnoreCase( "zoneLocation" )) && 
					 !Objects.equals(pointValue, "")  && pointValue != null  && (!pointValue.equalsIgnoreCase("")) )
			{
				if( !ValidationUtil.validateZoneLocationLength(pointValue) )
				{
					isValueValid = false;
				
					log.log(Level.SEVERE, "Invalid Value: {0}", fieldName + " " + LEX.get("text.alpha.length.limit.50") );
					
					// Dialog box to display error message							
					BDialog.open(this, LEX.getText("invalid.value.title"), fieldName + " " + LEX.get("text.alpha.length.limit.50"), BDialog.OK );
				}
			}
		}
		
		// True when no rule matches, for example for any objectType other than "Customer" or
		// "Zone".
		return isValueValid;
	}
	
	/**
	 * Method to validate the phone number of the customer
	 */
	public boolean validatePhoneNumber() {
		
		boolean isValueValid = true;
		
		String pointValue = textField.getText();
		
		if( objectType.equals( "Customer" ) )
		{
			
			// No validation for empty phone number
			if( (fieldName.equalsIgnoreCase( "customerPhoneNumber" ) || fieldName.equalsIgnoreCase( "contactPersonPhoneNumber" )) )
			{
				// An empty phone field skips the check. Otherwise ValidationUtil counts only the
				// digits: "12-345-678-90" has 10 and passes, while "123-4567" has 7 and fails.
				if( !pointValue.isEmpty() )
				{
					if( !ValidationUtil.validateInternationalPhoneNumber(pointValue) ) {
				
						isValueValid = false;			
						
						log.log(Level.SEVERE, "Invalid Value: {0}", fieldName + " " + LEX.get("num.valid.text") );
						// Dialog box to display error message							
						BDialog.open(this, LEX.getText("invalid.value.title"), fieldName + " " + LEX.get("num.valid.text"), BDialog.OK );
					}
				}
			}
		}
		
		return isValueValid;
	}


    /**
     * Controller for a text editor used with numbers only.
     */
    public static final class Controller extends TextController
    {
		/**
		 * Stored by the constructor; the controller methods shown work through getEditor()
		 * instead.
		 */
		BTextField fe = null;
		
    	public Controller (BTextField fe){
    		this.fe = fe;
    	}
    	
    	/**
         * When the pointer button is released, bring up a
         * numberpad dialog for single touch entry.
         */
        public void mouseReleased(BMouseEvent event)
        {
            BTextEditor editor = getEditor();
            // The numberpad opens on pointer release only when there is no keyboard and the editor
            // is editable, as happens with touch-only displays.
            if (!UiEnv.get().hasKeyboard() && editor.isEditable())
            {
                UiEnv.get().input(editor, numberpad);
            }
        }
        
        /**
         * Bubble MouseMove Event to Text Field Editor
         */
        @Override
        public void mouseMoved(BMouseEvent event) {
        	// This and the three focus and mouse overrides below only pass the event on to
        	// TextController.
        	super.mouseMoved(event);
        }
        
        /**
         * Bubble MouseExit Event to Text Field Editor
         */
        @Override
        public void mouseExited(BMouseEvent event) {
        	super.mouseExited(event);
        }
        
        /**
         * Bubble FocusGain Event to Text Field Editor
         */
        @Override
        public void focusGained(BFocusEvent e) {
        	super.focusGained(e);
        }
        
        /**
         * Bubble FocusLost Event to Text Field Editor
         */
        @Override
        public void focusLost(BFocusEvent e) {
        	super.focusLost(e);
        }
      
        
        /**
         * The built-in numberpad from bajaui, used when the system language is "en".
         */
        private static final BOrd defNumberpad = BOrd.make("module://bajaui/com/tridium/ui/numberpad.xml");
        private static KeyboardLayout numberpad;
        static
        {
        	// Runs once when the class loads. Languages other than English load numberpad.xml from
        	// that language's lexicon directory. If that load fails, the default KeyboardLayout is
        	// used. If that fails as well, a BajaRuntimeException is thrown and Controller cannot
        	// be initialised. The full stack trace is logged only when FINE logging is enabled.
        	String lang = Sys.getLanguage();
        	try {
        		if(lang.equals("en"))
        			numberpad = KeyboardLayout.make(defNumberpad);
        		else
        			numberpad = KeyboardLayout.make(BOrd.make("file:!lexicon/"+lang+"/numberpad.xml"));
        	}
        	catch(Exception x) {
        		if(log.isLoggable(Level.FINE))
        			log.log(Level.SEVERE,"Error Occurred: ", x);
        		else
        			log.log(Level.SEVERE,"Error Occurred: " + x.getMessage());
        		try {
        			numberpad = KeyboardLayout.make();
        		}
        		catch(Exception xx) {
        			if(log.isLoggable(Level.FINE))
        				log.log(Level.SEVERE,"Error Occurred: ", xx);
        			else
        				log.log(Level.SEVERE,"Error Occurred: " + xx.getMessage());
        			throw new BajaRuntimeException(xx);
        		}
        	}
        }
        
    }
	
	
	
	protected static final Logger log = Logger.getLogger("electronicSignature.CustomFieldEditor");
	
	
	// Supplies the dialog titles and limit messages by key.
	private static final Lexicon LEX = Lexicon.make(BCustomPointSelectorFieldEditor.class);
	
}
