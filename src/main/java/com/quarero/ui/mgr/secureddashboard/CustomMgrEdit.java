/*
 * Implements the add dialog shared by the customer, zone, reason and reason-set managers: prompt
 * opens a BCustomMgrEditDialog and, on confirmation, validates the entered values, or on cancel
 * re-enables each manager's published add command. Validation walks the dialog's expected widget
 * nesting down to the edit table, reads its first row and matches each column name, with spaces
 * removed, against known field names to collect messages. Any collected message becomes an
 * exception whose text lists them all.
 */
package com.quarero.ui.mgr.secureddashboard;

import com.quarero.model.config.BCustomer;
import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import com.quarero.model.config.BZone;
import com.quarero.ui.mgr.reason.BReasonsConfigurationManager;
import com.quarero.ui.mgr.reasonSet.BReasonSetConfigurationManager;
import com.quarero.ui.mgr.util.BCustomMgrEditDialog;
import com.quarero.ui.mgr.util.BCustomPointSelectorFieldEditor;
import com.quarero.ui.mgr.util.ValidationUtil;
import com.quarero.ui.mgr.zone.BZoneConfigurationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrEdit;

public class CustomMgrEdit extends MgrEdit {
	
	/**
	 * Counts prompt calls across all instances; it is only ever incremented.
	 */
	static int promptCounter= 0;
	public CustomMgrEdit(BAbstractManager manager, String commandLabel) {
		super(manager, commandLabel);
	}
	
	/**
	 * Each instance takes its own ArrayList copy of the editor's static list at construction time.
	 */
	List<String> tempPrimaryList = new ArrayList<String>(BCustomPointSelectorFieldEditor.zonePrimaryPropertyList);

	public boolean prompt() throws Exception {
		promptCounter ++;
			BCustomMgrEditDialog promptDialog = new BCustomMgrEditDialog(this, getSelectAll());
			
			promptDialog.setScreenSizeToPreferredSize();
			promptDialog.setBoundsCenteredOnOwner();
			promptDialog.open();
			
			if (promptDialog.getResult() == BDialog.OK) {
				return handleClickOk(promptDialog);
			}
		return handleClickCancel();
	}

	private boolean handleClickOk(BCustomMgrEditDialog promptDialog) throws Exception {
		List<String> errorList = new ArrayList<String>();
		// Checks run only for the four entity types; any other target returns true unchecked.
		BComponent target = getRow(0).getTarget();
		if (target instanceof BCustomer || target instanceof BZone || target instanceof BReasonSet || target instanceof BReasons) {
		BWidget wid[] = promptDialog.getChildWidgets();
		for (BWidget iWid : wid) {
			// Expected nesting: dialog EdgePane, its center BorderPane, a ScrollPane, an inner
			// EdgePane, its top BorderPane, then the table; the casts assume those pane types at
			// each level.
			if (iWid.getType().toString().equalsIgnoreCase("bajaui:EdgePane")) {
				BBorderPane tempBorderPane = (BBorderPane)((BEdgePane)iWid).getCenter();
				BWidget borderPaneChild[] = tempBorderPane.getChildWidgets();
				for(BWidget iWid2 :borderPaneChild) {
					if (iWid2.getType().toString().equalsIgnoreCase("bajaui:scrollPane")) {
						BScrollPane tempScrollPane = (BScrollPane) iWid2;
						BWidget scrollPaneChild[] = tempScrollPane.getChildWidgets();
						for(BWidget iWid3 :scrollPaneChild) {
							if (iWid3.getType().toString().equalsIgnoreCase("bajaui:edgePane")) {
								BBorderPane innerBorderPane = (BBorderPane) ((BEdgePane)iWid3).getTop();
								BWidget gridPane[] = innerBorderPane.getChildWidgets();
								for(BWidget iWid4 :gridPane) {
									if(iWid4.getType().toString().equalsIgnoreCase("bajaui:table")) {
										BTable table = (BTable) iWid4;
										
										// Only the first row is validated, with each value paired
										// to its column by index.
										Object result[] = table.getModel().getRowValues(0);
										String columns[] = table.getModel().getColumnNames();
										for(int i=0;i<columns.length; i++) {
											// Matching ignores spaces and case, so a column
											// labelled Customer Name becomes CustomerName and
											// matches customerName.
											String tempString = columns[i].replaceAll(" ", "");
											String pointValue = result[i].toString();
											
										    // Address and both name columns go through
										    // checkAndAddError, whose message key also names
										    // the length limit checked (200 or 100); both
										    // phone columns must pass the international phone
										    // check.
										    if (target instanceof BCustomer){
									    		if (tempString.equalsIgnoreCase("address")){
												checkAndAddError(pointValue, columns[i], "text.alpha.length.limit.200", errorList);
									    		}
									    		if (tempString.equalsIgnoreCase("customerName") || tempString.equalsIgnoreCase("contactPersonName")) {
									    			checkAndAddError(pointValue, columns[i], "text.alpha.length.limit.100", errorList);
									    		}
									    		if(tempString.equalsIgnoreCase("customerPhoneNumber") || tempString.equalsIgnoreCase("contactPersonPhoneNumber")) {
									    			if (!ValidationUtil.validateInternationalPhoneNumber(pointValue)) {
														errorList.add(columns[i] + LEX.getText("num.valid.text") + "\n");
													}
									    		}
										    }
										  // Zone name and location must be non-blank after
										  // trimming and pass the zone length check.
										  if(target instanceof BZone) {
											  if (tempString.equalsIgnoreCase("zoneName") || tempString.equalsIgnoreCase("zoneLocation")) {
													if (pointValue == null || pointValue.trim().isEmpty()) {
														errorList.add(columns[i] + " " + LEX.getText("text.alpha.empty") + "\n");

													}
													else if(!ValidationUtil.validateZoneLocationLength(pointValue)){
														errorList.add(columns[i] + " " + LEX.getText("text.alpha.length.limit.50") + "\n");
													}
											  }
										  }
									    	
										}
									}
								}
							}
						}
					}
				}
				
			}
		}
		if(!errorList.isEmpty()) {
			log.log(Level.SEVERE, "prompt - "+errorList.toString());
			// Each message is prepended, so the final text lists them in reverse order: errors A
			// then B give B, a newline, then A and a newline.
			String errorString = "";
			ListIterator<String> iterator = errorList.listIterator();
			while(iterator.hasNext()) {
				errorString = iterator.next() + "\n"+errorString;
			}
			// Throwing rather than returning false passes the messages to whoever called prompt.
			throw new Exception(errorString);
		}
		}
		return true;
	}
	
	/**
	 * Re-enables every published add command regardless of which manager opened the dialog, then
	 * reports cancellation with false.
	 */
	private boolean handleClickCancel() {
		if(BSecuredDashboardConfigurationManager.addCustomerCommand != null) {
			BSecuredDashboardConfigurationManager.addCustomerCommand.setEnabled(true);
		}
		if(BZoneConfigurationManager.addZoneCommand != null) {
			BZoneConfigurationManager.addZoneCommand.setEnabled(true);
		}
		if(BReasonsConfigurationManager.addReasonsCommand != null) {
			BReasonsConfigurationManager.addReasonsCommand.setEnabled(true);
		}
		if(BReasonSetConfigurationManager.addReasonSetCommand != null) {
			BReasonSetConfigurationManager.addReasonSetCommand.setEnabled(true);
		}
		return false;
	}
	
	/**
	 * A null or empty value gets the empty-field message after the column name; a
	 * non-empty value is checked by the length rule that lexText names (100 for names, else the
	 * address rule), with lexText choosing the limit message.
	 */
	private void checkAndAddError(String pointValue, String column, String lexText, List<String> errorList) {
		if (pointValue == null || pointValue.isEmpty()) {
			errorList.add(column + " " + LEX.getText("text.alpha.empty") + "\n");

		}
		else if(lexText.endsWith("100") ? !ValidationUtil.validateCustomerNameLength(pointValue) : !ValidationUtil.validateAddressLength(pointValue)){
			errorList.add(column + " " + LEX.getText(lexText) + "\n");
		}
	}
	
	
	protected static final Logger log = Logger.getLogger("electronicSignature.ReasonsConfigurationManager");
	private static final Lexicon LEX = Lexicon.make(CustomMgrEdit.class);
	
}
