/*
 * A read-only Workbench field editor: each load puts the value's string form into a text field and
 * turns editing off, and saving returns the field's text as a BString. The text field is created
 * on the first load and reused after that.
 */
package com.quarero.ui.mgr.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BCustomWbFieldEditor extends BWbFieldEditor
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCustomWbFieldEditor.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	BTextField textField;
	
	protected void doLoadValue( BObject object, Context context )
		throws Exception
	{
		if( textField==null )
		{
			textField = new BTextField();
			// Linked once, with the field, so any later text change marks the editor modified.
			linkTo( textField, BTextField.textModified, setModified );
		}
		setContent( textField );
		textField.setText(object.toString());
		// Set after the text on every load, so the field is never editable whatever value is
		// loaded.
		textField.setEditable(false);
	}
	
	protected BObject doSaveValue( BObject value, Context context ) throws CannotSaveException, Exception
	{
		// The value parameter is not used; only the text field's contents are returned.
		return BString.make(textField.getText());
	}
	
	public BTextField getTextField() {return textField;}
}
