/*
 * Workbench field editor for a string property that lists secured control points as comma
 * separated slot paths, each ending in _P for single signature or _S for dual signature. The
 * compact view is a read-only text field and a button that opens a modal dialog with three lists:
 * candidate points found from an ord or a BQL query, single signature points and dual signature
 * points. Every move into a signature list passes through a second dialog where reason sets and
 * reasons are ticked, and the choices are kept in maps keyed by slot path until OK writes the
 * property, swaps station points to their secure types and records history through the dashboard
 * configuration. Removing or demoting a point changes the station at once, after user
 * authentication and a permission check. The zone lists and link counters are static, so every
 * instance of the editor shares them.
 */
package com.quarero.ui.mgr.util;

import com.quarero.model.config.BCustomer;
import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import com.quarero.model.config.BZone;
import com.quarero.ui.mgr.chooser.BCustomOrdFE;
import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxClientWebsocketBehavior;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.sys.engine.EngineUtil;
import com.tridium.sys.schema.ComponentSlotMap;
import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.util.WbUtil;
import com.norderio.ps.model.BSecuredBooleanPoint;
import com.norderio.ps.model.BSecuredBooleanWritable;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.BSecuredEnumPoint;
import com.norderio.ps.model.BSecuredEnumWritable;
import com.norderio.ps.model.BSecuredNumericPoint;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.norderio.ps.model.BSecuredStringPoint;
import com.norderio.ps.model.BSecuredStringWritable;
import com.norderio.ps.model.Helper;
import com.norderio.ps.model.parameters.BSecureCall;
import com.norderio.ps.util.BUIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.fox.BFoxProxySession;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BConversionLink;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BLink;
import javax.baja.sys.BMarker;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Knob;
import javax.baja.sys.Property;
import javax.baja.sys.RelationKnob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;

/**
 * Each action declared here is reached only through a link that the dialogs create with linkTo
 * from a widget event, so the matching doXxx method runs when its button, check box or list fires.
 * The pointList property holds the joined value that doOkClick writes and doSaveValue hands back
 * to the workbench.
 */
@NiagaraType
@NiagaraProperty(name = "pointList", type = "BString", defaultValue = "BString.make(\"\")")
@NiagaraActions({ @NiagaraAction(name = "choosePoints"), @NiagaraAction(name = "okClick"),
		@NiagaraAction(name = "editReasonsClick"), @NiagaraAction(name = "clearSelection"),
		@NiagaraAction(name = "reasonOkClick"), @NiagaraAction(name = "cancelClick"),
		@NiagaraAction(name = "reasonCancelClick"), @NiagaraAction(name = "selectAll"),
		@NiagaraAction(name = "addPointToTheList"), @NiagaraAction(name = "removePointFromPrimaryList"),
		@NiagaraAction(name = "removePointFromSecondaryList"), @NiagaraAction(name = "addSecondaryClick"),
		@NiagaraAction(name = "modifySecureAndAllPointList"), @NiagaraAction(name = "secondaryToPrimaryAction"),
		@NiagaraAction(name = "addAllPointsToSecondary"),
		@NiagaraAction(name = "checkBoxChanged", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()", flags = Flags.OPERATOR),
		@NiagaraAction(name = "selectionModified", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()", flags = Flags.OPERATOR) })

/**
 * Chooser field editor to support workflow functionality as well.
 */
public class BCustomPointSelectorFieldEditor extends BWbFieldEditor
{

	// Builds only the compact in-place view; doLoadValue later installs pointsChooseGrid as the
	// editor content, so the grid must be filled before a value is loaded.
	public BCustomPointSelectorFieldEditor() {
		choosePointsButton = new BButton(LEX.getText("choosePoints.label"));
		// The order of the two add calls fixes the layout: the text field comes first and the
		// button after it.
		pointsChooseGrid.add(null, pointsTextField);
		pointsChooseGrid.add(null, choosePointsButton);
		// The link has a fixed name because the constructor runs once per editor instance; a click
		// invokes choosePoints, which dispatches to doChoosePoints.
		linkTo("AddTheButton", choosePointsButton, BButton.actionPerformed, choosePoints);
		// doOkClick sets the text field's text, which marks the editor modified; isModified then
		// triggers the save command. Linked once here, as the field is made once.
		linkTo(pointsTextField, BTextField.textModified, setModified);
	}

	/**
	 * Slot for the {@code pointList} property.
	 * Comma separated list of the selected points.
	 */
	public static final Property pointList = newProperty(0, BString.make(""), null);

	//region Action choosePoints
	/**
	 * Slot for the {@code choosePoints} action.
	 */
	public static final Action choosePoints = newAction(0, null);

	/**
	 * Invoke the {@code choosePoints} action.
	 */
	public void choosePoints() { invoke(choosePoints, null, null); }

	//endregion Action choosePoints

	//region Action okClick

	/**
	 * Slot for the {@code okClick} action.
	 * Action to save back information to the workflow process.
	 */
	public static final Action okClick = newAction(0, null);

	/**
	 * Invoke the {@code okClick} action.
	 */
	public void okClick() { invoke(okClick, null, null); }

	//endregion Action okClick

	//region Action editReasonsClick

	/**
	 * Slot for the {@code editReasonsClick} action.
	 */
	public static final Action editReasonsClick = newAction(0, null);

	/**
	 * Invoke the {@code editReasonsClick} action.
	 */
	public void editReasonsClick() { invoke(editReasonsClick, null, null); }

	//endregion Action editReasonsClick

	//region Action clearSelection

	/**
	 * Slot for the {@code clearSelection} action.
	 */
	public static final Action clearSelection = newAction(0, null);

	/**
	 * Invoke the {@code clearSelection} action.
	 */
	public void clearSelection() { invoke(clearSelection, null, null); }

	//endregion Action clearSelection

	//region Action reasonOkClick

	/**
	 * Slot for the {@code reasonOkClick} action.
	 */
	public static final Action reasonOkClick = newAction(0, null);

	/**
	 * Invoke the {@code reasonOkClick} action.
	 */
	public void reasonOkClick() { invoke(reasonOkClick, null, null); }

	//endregion Action reasonOkClick

	//region Action cancelClick

	/**
	 * Slot for the {@code cancelClick} action.
	 */
	public static final Action cancelClick = newAction(0, null);

	/**
	 * Invoke the {@code cancelClick} action.
	 */
	public void cancelClick() { invoke(cancelClick, null, null); }

	//endregion Action cancelClick

	//region Action reasonCancelClick

	/**
	 * Slot for the {@code reasonCancelClick} action.
	 */
	public static final Action reasonCancelClick = newAction(0, null);

	/**
	 * Invoke the {@code reasonCancelClick} action.
	 */
	public void reasonCancelClick() { invoke(reasonCancelClick, null, null); }

	//endregion Action reasonCancelClick

	//region Action selectAll

	/**
	 * Slot for the {@code selectAll} action.
	 */
	public static final Action selectAll = newAction(0, null);

	/**
	 * Invoke the {@code selectAll} action.
	 */
	public void selectAll() { invoke(selectAll, null, null); }

	//endregion Action selectAll

	//region Action addPointToTheList

	/**
	 * Slot for the {@code addPointToTheList} action.
	 */
	public static final Action addPointToTheList = newAction(0, null);

	/**
	 * Invoke the {@code addPointToTheList} action.
	 */
	public void addPointToTheList() { invoke(addPointToTheList, null, null); }

	//endregion Action addPointToTheList

	//region Action removePointFromPrimaryList

	/**
	 * Slot for the {@code removePointFromPrimaryList} action.
	 */
	public static final Action removePointFromPrimaryList = newAction(0, null);

	/**
	 * Invoke the {@code removePointFromPrimaryList} action.
	 */
	public void removePointFromPrimaryList() { invoke(removePointFromPrimaryList, null, null); }

	//endregion Action removePointFromPrimaryList

	//region Action removePointFromSecondaryList

	/**
	 * Slot for the {@code removePointFromSecondaryList} action.
	 */
	public static final Action removePointFromSecondaryList = newAction(0, null);

	/**
	 * Invoke the {@code removePointFromSecondaryList} action.
	 */
	public void removePointFromSecondaryList() { invoke(removePointFromSecondaryList, null, null); }

	//endregion Action removePointFromSecondaryList

	//region Action addSecondaryClick

	/**
	 * Slot for the {@code addSecondaryClick} action.
	 */
	public static final Action addSecondaryClick = newAction(0, null);

	/**
	 * Invoke the {@code addSecondaryClick} action.
	 */
	public void addSecondaryClick() { invoke(addSecondaryClick, null, null); }

	//endregion Action addSecondaryClick

	//region Action modifySecureAndAllPointList

	/**
	 * Slot for the {@code modifySecureAndAllPointList} action.
	 */
	public static final Action modifySecureAndAllPointList = newAction(0, null);

	/**
	 * Invoke the {@code modifySecureAndAllPointList} action.
	 */
	public void modifySecureAndAllPointList() { invoke(modifySecureAndAllPointList, null, null); }

	//endregion Action modifySecureAndAllPointList

	//region Action secondaryToPrimaryAction

	/**
	 * Slot for the {@code secondaryToPrimaryAction} action.
	 */
	public static final Action secondaryToPrimaryAction = newAction(0, null);

	/**
	 * Invoke the {@code secondaryToPrimaryAction} action.
	 */
	public void secondaryToPrimaryAction() { invoke(secondaryToPrimaryAction, null, null); }

	//endregion Action secondaryToPrimaryAction

	//region Action addAllPointsToSecondary

	/**
	 * Slot for the {@code addAllPointsToSecondary} action.
	 */
	public static final Action addAllPointsToSecondary = newAction(0, null);

	/**
	 * Invoke the {@code addAllPointsToSecondary} action.
	 */
	public void addAllPointsToSecondary() { invoke(addAllPointsToSecondary, null, null); }

	//endregion Action addAllPointsToSecondary

	//region Action checkBoxChanged

	/**
	 * Slot for the {@code checkBoxChanged} action.
	 */
	public static final Action checkBoxChanged = newAction(Flags.OPERATOR, new BWidgetEvent(), null);

	/**
	 * Invoke the {@code checkBoxChanged} action.
	 */
	public void checkBoxChanged(BWidgetEvent parameter) { invoke(checkBoxChanged, parameter, null); }

	//endregion Action checkBoxChanged

	//region Action selectionModified

	/**
	 * Slot for the {@code selectionModified} action.
	 */
	public static final Action selectionModified = newAction(Flags.OPERATOR, new BWidgetEvent(), null);

	/**
	 * Invoke the {@code selectionModified} action.
	 */
	public void selectionModified(BWidgetEvent parameter) { invoke(selectionModified, parameter, null); }

	//endregion Action selectionModified

	//region Type

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BCustomPointSelectorFieldEditor.class);

	//endregion Type

	public String getPointList()
	{
		// Returns the joined _P/_S string that doLoadValue or doOkClick stored, which is also the value
		// doSaveValue commits.
		return getString(pointList);
	}

	// Called from doLoadValue with the stored list and from doOkClick with the freshly joined one.
	public void setPointList(String v)
	{
		// Written with a null context.
		setString(pointList, v, null);
	}

	// Resolves every label, dialog title and error message through the lexicon of this class's
	// module, so each key passed to getText must exist there.
	private static final Lexicon LEX = Lexicon.make(BCustomPointSelectorFieldEditor.class);
	// Selects which list box validatePointAccess reads its selection from.
	private enum Operation
	{
		/**
		 * Any value other than MovedFromSecondaryToPrimary makes validatePointAccess read the
		 * secondary list box.
		 */
		RemovedFromSecondaryToAllPoints,
		/**
		 * The only value that makes validatePointAccess read the primary list box.
		 */
		MovedFromSecondaryToPrimary;
	}

	// Slot paths, without the _P suffix, of the points stored as single signature for the zone;
	// filled from the stored value when the dialog opens, trimmed as points are removed, and refilled by
	// addProperty for newly flagged points.
	public static ArrayList<String> zonePrimaryPropertyList = new ArrayList<String>();
	// Same as the primary list but for the _S entries; doRemovePointFromSecondaryList and
	// doSecondaryToPrimaryAction drop entries from it as points leave the dual signature list.
	public static ArrayList<String> zoneSecondaryPropertyList = new ArrayList<String>();
	// Parallel to zonePrimaryPropertyList by index; populatePrimaryList reads entry i of both, so
	// the two lists must have the same length when the dialog is built.
	public static ArrayList<String> zonePrimaryDisplayNameList = new ArrayList<String>();
	// Parallel to zoneSecondaryPropertyList by index and read the same way by
	// populateSecondaryList.
	public static ArrayList<String> zoneSecondaryDisplayNameList = new ArrayList<String>();
	// Holds the read-only text field and the choose button that form the compact view.
	BGridPane pointsChooseGrid = new BGridPane();
	// Shows the stored point string; its textModified event is linked to setModified, so setting
	// its text marks the editor modified.
	BTextField pointsTextField = new BTextField();
	// Created anew for each point dialog; its text holds one ord or several ords separated by
	// commas, each expected to start with "station:|".
	BCustomOrdFE ordFE;
	// allColumnsListBox holds candidate points, while selectedPointListforReason holds the points
	// shown at the top of the reason dialog.
	BList allColumnsListBox, selectedPointListforReason;
	// Items show a display path, while the model item's slotOrd field keeps the real slot path
	// used for station lookups.
	BList primarySignatureListBox;
	// Built the same way as the primary list; its entries become the _S part of the saved value.
	BList secondarySignatureListBox;
	// True after the ord field text changed, false once an add button is pressed; doReasonOkClick
	// and populateSelectedPointListBox take their points from the ord text when it is true and
	// from the list selection otherwise.
	boolean isfromOrd;
	// Maps a slot path to the comma joined reason handles chosen for it; addProperty writes the
	// entry into the point's es_reasons slot, and the removal and demotion paths copy an existing
	// es_reasons value here so it survives a move.
	HashMap<String, String> reasonPointMapHash = new HashMap<String, String>();
	// Maps a slot path to the history details [primary comments, secondary comments, manager]
	// captured when a dual signature point was moved to the single signature list; it drives both
	// the history text in updateHistories and the skipped authentication in
	// doRemovePointFromPrimaryList.
	HashMap<String, List<String>> pointListSecToPrim = new HashMap<String, List<String>>();
	// Reasons chosen through Edit Reasons, keyed by slot path; doOkClick rewrites es_reasons from
	// it and selectReasonsonEditReasons lets it override both stored and in-memory reasons.
	HashMap<String, String> updateReasonPointMapHash = new HashMap<String, String>();
	// Reason handles ticked in the last confirmed reason dialog, rebuilt on every reason OK.
	List<String> selectedReasonList = new ArrayList<String>();
	// selectedReasonList joined with commas, for example "h1,h2", stored as the value in both
	// reason maps.
	String selectedReasonString;
	// Slot paths of every entry in the single signature list box, filled only at OK by
	// saveCurrentListToLocalLists and suffixed with _P by getSecurePointsWithFlag.
	List<String> primaryPointsSessionList = new ArrayList<String>();
	// Slot paths of every entry in the dual signature list box, filled at OK and suffixed with _S.
	List<String> secondaryPointsSessionList = new ArrayList<String>();
	// Query results from addPointToTempListBasedOnOrd; the method appends, so every caller clears
	// this list before running a batch of queries.
	List<String> tempList = new ArrayList<String>();
	// Display names parallel to tempList by index; entry i names the point at tempList entry i.
	List<String> tempDisplayNameList = new ArrayList<String>();
	// Facets of the load context, passed along with every BQL query run by
	// addPointToTempListBasedOnOrd.
	BFacets facets;
	// All of these are replaced each time doConfigureDialog builds a new point dialog.
	BButton removePointFromTheListButton, removePointFromPrimaryListButton, removePointFromSecondaryListButton,
			secondaryToPrimaryListButton, addToTheListButton, addFromAllPointsToSecondaryListButton, addSecondary;
	BButton okClickButton;
	BButton reasonOkClickButton;
	BButton reasonCancelClickButton;
	BButton cancelClickButton;
	// Selecting it runs doSelectAll, which selects every candidate point.
	BCheckBox selectAllCheck;
	// Modal point selection dialog; closed by doOkClick or doCancelClick.
	BDialog pointChooseDialog;
	// Modal reason dialog; closed by doReasonOkClick or doReasonCancelClick.
	BDialog reasonSetChooseDialog;
	BButton choosePointsButton;
	BButton clearUnsecuredPoints;
	BButton editReasons;

	// Raw stored value captured at load and at each OK; populateAllListsUsingPointsCaptured parses
	// it each time the dialog opens.
	String pointsStringCaptured;
	// Static and shared by all editors; it is appended to the names of the links created for each
	// dialog so that a new dialog never reuses the slot name of an earlier link on this component.
	static int count = 10;
	// Static counter that gives each reason and reason set check box link a distinct name.
	static int checkBoxCount = 10;

	// Link names built from count; displayReasonSetDialog overwrites okString and cancelString
	// with its own names.
	String okString = null;
	String clearUnsecuredPointsString = null;
	String editReasonsString = null;
	String editReasonListString = null;
	String cancelString = null;
	String addString = null;
	String addFromAllPointsToSecondaryString = null;
	String removeStringPrimary = null;
	String removeStringSecondary = null;
	String secondaryToPrimary = null;
	String addPrimaryString = null;
	String addSecondaryString = null;
	String allString = null;
	String allSelectionString = null;
	String primarySelectionString = null;
	String secondarySelectionString = null;

	// True when the reason dialog came from Edit Reasons; then the selected point list is the one
	// populateReasonList built, and reason OK also records the choice in updateReasonPointMapHash.
	boolean isEditReason = false;

	// License limits read at load; maxCount caps the sum of both signature lists in
	// addSelectedPointsToPrimaryOrSecondaryList, while usedPoint is only logged.
	int maxCount, usedPoint;

	// Three-column grid of the reason dialog; its check boxes carry the dynamic slots that
	// doCheckBoxChanged, selectCheckBox and doReasonOkClick match on.
	BGridPane reasonSetGridPane = null;
	// Reentry guard for doCheckBoxChanged while it changes other check boxes; it is reset after
	// the try block, so an exception cannot leave it set.
	boolean checkBoxProcessing = false;
	// Dashboard configuration that supplies the session, license counts, reason sets, permission
	// checks and history actions.
	BSecuredDashboardConfiguration dashboardConfigComp;

	// Copy of the stored single signature slot paths taken when the dialog opens;
	// doSelectionModified consults it, and removals drop entries from it.
	ArrayList<String> tempPrimaryPropertyList = new ArrayList<String>();
	// Copy of the stored dual signature slot paths, consulted by doSelectionModified and trimmed
	// by doRemovePointFromSecondaryList.
	ArrayList<String> tempSecondaryPropertyList = new ArrayList<String>();
	// Chooses the list that reason OK adds to: true for the single signature list, false for the
	// dual signature list.
	boolean primaryPointsTargeted = true;
	public static int countPromptDialogBox = 0;
	
	// Comma joined primary and secondary denied lists from the last validatePointAccess call;
	// callers split it to skip those points.
	private String accessDeniedPoints = "";
	// Secondary user name passed to the last permission check.
	private String secondaryUser = "";
	// Reentry guard for doSelectionModified.
	private boolean selectionInProgress = false;
	// Errors are logged at SEVERE throughout; the stack trace is included only when FINE is
	// loggable.
	protected static final Logger log=Logger.getLogger("electronicSignature.CustomPointSelectorFieldEditor");

	/**
	 * This method is invoked whenever an instance of this field editor is loaded/opened.
	 */
	@Override
	protected void doLoadValue(BObject value, Context cx) throws Exception
	{
		// Kept for the BQL queries that fill the candidate list.
		facets = cx.getFacets();
		// The stored comma list as a string, which is empty when no points have been chosen yet.
		pointsStringCaptured = value.toString();
		if (pointsStringCaptured != null) {
			pointsTextField.setText(pointsStringCaptured);
			// Saved unchanged until doOkClick sets the new list.
			setPointList(pointsStringCaptured);
		}
		// Disabled so that the value changes only through the dialog.
		pointsTextField.setEnabled(false);
		setContent(pointsChooseGrid);
		// When no configuration is found, the editor shows only the text with the choose button
		// disabled, and the license counts keep their initial zero values.
		dashboardConfigComp = getDashboardConfigComp();
		choosePointsButton.setEnabled(dashboardConfigComp != null);
		
		if (dashboardConfigComp == null) {
			log.log(Level.FINEST, "doLoadValue - Configuration component is null");
			return;
		}
		
		
		log.log(Level.FINEST, "doLoadValue - dashboardConfigComp.getSession() != null:" + (dashboardConfigComp.getSession() != null));

		// The session is reconnected before slots are loaded, since loadSlots and the license
		// reads need a live connection.
		if (dashboardConfigComp.getSession() != null && !dashboardConfigComp.getSession().isConnected()) {
			dashboardConfigComp.getSession().connect();
		}
		
		
		// Slots are loaded and leased before the license counts are read from the component.
		dashboardConfigComp.loadSlots();
		dashboardConfigComp.lease();

		// Cached in the manager's static field so that later lookups reuse it while its session
		// stays connected.
		BSecuredDashboardConfigurationManager.custConfig = dashboardConfigComp;
		maxCount = dashboardConfigComp.getMaxPointCount();
		usedPoint = dashboardConfigComp.getUsedPointCount();
		// The zone is found through the enclosing manager edit dialog or the widget tree.
		BZone zone = (BZone) getSelectedZone(this);
		//check for offline station
		if (zone != null) {
			// A zone that is not mounted disables the choose button, so no dialog can be opened
			// for it.
			if(!zone.isMounted()) {
				choosePointsButton.setEnabled(false);
			}
		}
		
		log.log(Level.FINEST, "doLoadValue - License check max point allowed: " + maxCount + ", currently Secured Point Count: " + usedPoint + "");
	}
	
	// Resolution order: the cached manager component while its session is connected; otherwise a
	// configuration ancestor in the widget tree; otherwise the parent of a customer ancestor;
	// otherwise the component two levels above a zone ancestor; otherwise null.
	private BSecuredDashboardConfiguration getDashboardConfigComp() {
		
		// A missing cache, a missing session or a disconnected session all fall through to the
		// widget tree search.
		if (BSecuredDashboardConfigurationManager.custConfig == null || 
				BSecuredDashboardConfigurationManager.custConfig.getSession() == null || 
				(BSecuredDashboardConfigurationManager.custConfig.getSession() != null && !BSecuredDashboardConfigurationManager.custConfig.getSession().isConnected())) {
			// Returned as found, without loading or leasing; doLoadValue does both afterwards.
			BSecuredDashboardConfiguration dashboard = (BSecuredDashboardConfiguration) WbUtil.findAncenstorViaWidgetTree(this, BSecuredDashboardConfiguration.TYPE);
			if (dashboard != null)
				return dashboard;
			else {
				// The customer's parent is taken as the configuration, so a customer must sit
				// directly below it.
				BCustomer customer = (BCustomer) WbUtil.findAncenstorViaWidgetTree(this, BCustomer.TYPE);
				if (customer != null) {
					customer.loadSlots();
					customer.lease();
					return (BSecuredDashboardConfiguration) customer.getParent();
				}
				// The zone is expected below a component that sits directly below the
				// configuration; both levels are loaded and leased before the walk up.
				BZone zone = (BZone) WbUtil.findAncenstorViaWidgetTree(this, BZone.TYPE);
				if (zone != null) {
					zone.loadSlots();
					zone.lease();
					zone.getParent().loadSlots();
					zone.getParent().as(BComponent.class).lease();
					return (BSecuredDashboardConfiguration) zone.getParent().as(BComponent.class).getParent();
				}
				// No configuration is reachable from this widget.
				return null;
			}
		} else {
			return BSecuredDashboardConfigurationManager.custConfig;
		}
	}

	/**
	 * This method is invoked whenever an instance of this field editor is saved/committed to disk.
	 */
	@Override
	protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
	{
		// Returns the property loaded or set by doOkClick, not the text field content, so the value
		// committed is the last confirmed selection.
		return BString.make(getPointList());
	}

	// Appends the slot path of every list box item; doOkClick clears both session lists first,
	// which keeps entries from being counted twice.
	private void saveCurrentListToLocalLists()
	{
		if (primarySignatureListBox.getItemCount() != 0) {
			for (int i = 0; i < primarySignatureListBox.getItemCount(); i++) {
				primaryPointsSessionList.add(((PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(i).slotOrd);
			}
		}
		if (secondarySignatureListBox.getItemCount() != 0) {
			for (int i = 0; i < secondarySignatureListBox.getItemCount(); i++) {
				secondaryPointsSessionList.add(((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(i).slotOrd);
			}
		}
	}

	/**
	 * Opens the point selection dialog once the license and connection checks pass.
	 */
	public void doChoosePoints()
	{
		// The license flag is checked first, and no dialog opens without it.
		if (!dashboardConfigComp.getIsLicensed()) {
			BDialog.error(this, "eSignature License Error", "eSignature license is missing or expired.");
			return;
		}
		// An insecure connection to the dashboard configuration stops here with an error.
		if (BUIUtil.isNonSecureConnection(dashboardConfigComp)) {
			BDialog.error(this, LEX.getText("secure.error.title"), LEX.getText("secure.error.message"));
			return;
		}
		// The zone lists are rebuilt from the stored value, even an empty one, since OK compares
		// the chosen points with them.
		if (pointsStringCaptured != null) {
			populateAllListsUsingPointsCaptured();
		}
		// The lists built by the parse above feed populatePrimaryList and populateSecondaryList
		// when the dialog is built.
		doConfigureDialog();
	}

	/**
	 * Splits the stored point list into the primary (_P) and secondary (_S) lists
	 * together with the display names stored on the zone.
	 */
	private void populateAllListsUsingPointsCaptured()
	{
		// All static zone and temp lists are reset so that they reflect only the stored value
		// being parsed.
		zonePrimaryPropertyList.clear();
		zoneSecondaryPropertyList.clear();
		tempSecondaryPropertyList.clear();
		tempPrimaryPropertyList.clear();
		zonePrimaryDisplayNameList.clear();
		zoneSecondaryDisplayNameList.clear();
		// For example, "/A/x_P,/A/y_S" gives the entries "/A/x_P" and "/A/y_S".
		String[] points = pointsStringCaptured.split(",");
		String[] displayNames = null;
		try {
			dashboardConfigComp.loadSlots();
			dashboardConfigComp.getCustomer().loadSlots();
			String zoneName = "";
			BZone zone = (BZone) getSelectedZone(this);
			if (zone != null) {
				zoneName = zone.getName();
			}
			// The zone is looked up by name on the customer and its displayNames value is split on
			// commas; any failure leaves displayNames null, and the error is logged.
			BZone stored = (BZone) dashboardConfigComp.getCustomer().get(zoneName);
			// Its names follow its stored list; while an OK in a dialog not yet saved has changed the list,
			// the points show their slot names.
			if (stored.getPointList().equals(pointsStringCaptured)) {
				String names = stored.getDisplayNames().toString();
				displayNames = names.split(",");
			}
		} catch (Exception e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Error while fetching display names: ", e);
			else
				log.log(Level.SEVERE, "Error while fetching display names: " + e.getMessage());
		}
		// Display names are matched by position in the full stored list, so the zone's
		// displayNames must follow the same order as the stored points.
		for (int i = 0; i < points.length; i++) {
			String point = points[i];
			// "/A/x_P" becomes "/A/x" in both primary lists, and the display name at the same
			// position goes into zonePrimaryDisplayNameList.
			if (point.endsWith("_P")) {
				point = point.substring(0, point.length() - 2);
				zonePrimaryPropertyList.add(point);
				tempPrimaryPropertyList.add(point);
				zonePrimaryDisplayNameList.add(displayName(displayNames, i, point));
			} else if (point.endsWith("_S")) {
				point = point.substring(0, point.length() - 2);
				zoneSecondaryPropertyList.add(point);
				tempSecondaryPropertyList.add(point);
				zoneSecondaryDisplayNameList.add(displayName(displayNames, i, point));
			}
		}
	}

	// The display name at position i of the zone's names, else the point's slot name.
	private static String displayName(String[] displayNames, int i, String point)
	{
		return displayNames != null && i < displayNames.length ? displayNames[i] : point.substring(point.lastIndexOf("/") + 1);
	}

	private void doConfigureDialog()
	{
		// A new count gives every link created below a fresh name.
		count++;
		// Reasons chosen in a previous dialog are discarded.
		selectedReasonList = new ArrayList<String>();
		// Link names carry the counter so every opened dialog gets fresh links
		okString = "Ok" + count;
		clearUnsecuredPointsString = "clearUnsecuredPoints" + count;
		editReasonsString = "editReason" + count;
		cancelString = "Cancel" + count;
		addString = "Add" + count;
		addFromAllPointsToSecondaryString = "AddFromAllPointsToSecondary" + count;
		removeStringPrimary = "RemoveFromPrimary" + count;
		removeStringSecondary = "RemoveFromSecondary" + count;
		secondaryToPrimary = "SecondaryToPrimary" + count;
		allString = "All" + count;
		addPrimaryString = "AddPrimary" + count;
		addSecondaryString = "AddSecondary" + count;
		allSelectionString = "allSelection" + count;
		primarySelectionString = "primarySelection" + count;
		secondarySelectionString = "secondarySelection" + count;
		// Modal dialog owned by this editor.
		pointChooseDialog = new BDialog(this, LEX.getText("pointSelection.dialog.label"), true);
		// New list boxes are created for each dialog, so their contents come only from the zone
		// lists and later queries.
		allColumnsListBox = new BList(new PointChooserListModel());
		primarySignatureListBox = new BList(new PointChooserListModel());
		primarySignatureListBox.setSize(100.0, 100.0);
		secondarySignatureListBox = new BList(new PointChooserListModel());
		secondarySignatureListBox.setSize(100.0, 100.0);
		// Every button must exist before getAllColumnsListPane runs, because that pane places
		// clearUnsecuredPoints, editReasons and selectAllCheck.
		okClickButton = new BButton(LEX.getText("ok.button.label"));
		cancelClickButton = new BButton(LEX.getText("cancel.button.label"));
		removePointFromTheListButton = new BButton(LEX.getText("remove.button.label"));
		clearUnsecuredPoints = new BButton(LEX.getText("clearUnsecuredPoints.button.label"));
		editReasons = new BButton(LEX.getText("editReason.button.label"));
		removePointFromPrimaryListButton = new BButton(BImage.make("module://icons/x16/arrowUp.png"),
				LEX.getText("remove.primary.button.label"));
		removePointFromSecondaryListButton = new BButton(BImage.make("module://icons/x16/arrowUp.png"),
				LEX.getText("remove.secondary.button.label"));
		secondaryToPrimaryListButton = new BButton(BImage.make("module://icons/x16/arrowUp.png"),
				LEX.getText("secondary.to.primary.button.label"));
		addToTheListButton = new BButton(BImage.make("module://icons/x16/arrowDown.png"),
				LEX.getText("add.primary.button.label"));
		addFromAllPointsToSecondaryListButton = new BButton(BImage.make("module://icons/x16/arrowDown.png"),
				LEX.getText("add.secondary.button.label"));
		addSecondary = new BButton(BImage.make("module://icons/x16/arrowDown.png"),
				LEX.getText("add.secondary.button.label"));
		selectAllCheck = new BCheckBox(LEX.getText("selectAll.checkbox.label"));
		// The header with the ord field goes on top, the three lists with their move buttons in
		// the centre, and OK and Cancel at the bottom.
		BEdgePane pane = new BEdgePane();
		BGridPane bottomPane = new BGridPane(2);
		bottomPane.add(null, new BBorderPane(okClickButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		bottomPane.add(null, new BBorderPane(cancelClickButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		BGridPane topPane = new BGridPane(1);
		topPane.setHalign(BHalign.center);
		topPane.setValign(BValign.center);
		topPane.setColumnAlign(BHalign.center);
		topPane.setRowAlign(BValign.center);
		// Candidate list first, then the down buttons into the signature lists, the single
		// signature list, the secondary move buttons and the dual signature list.
		topPane.add(null, getAllColumnsListPane());
		// addSecondary and addFromAllPointsToSecondaryListButton share the same label but run
		// different actions: one moves from the single signature list, the other adds from the
		// candidate list.
		BGridPane addRemovePane = new BGridPane(3);
		addRemovePane.add(null, new BBorderPane(addToTheListButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		addRemovePane.add(null, new BBorderPane(removePointFromPrimaryListButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		addRemovePane.add(null, new BBorderPane(addFromAllPointsToSecondaryListButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		BGridPane secondaryPane = new BGridPane(3);
		secondaryPane.add(null, new BBorderPane(addSecondary, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		secondaryPane.add(null, new BBorderPane(secondaryToPrimaryListButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		secondaryPane.add(null, new BBorderPane(removePointFromSecondaryListButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		topPane.add(null, addRemovePane);
		topPane.add(null, getPrimaryColumnList());
		topPane.add(null, secondaryPane);
		topPane.add(null, getSecondaryColumnList());
		// Links are named with the current count so that each dialog's links are new slots on this
		// component.
		linkTo(okString, okClickButton, BButton.actionPerformed, okClick);
		linkTo(clearUnsecuredPointsString, clearUnsecuredPoints, BButton.actionPerformed, clearSelection);
		linkTo(editReasonsString, editReasons, BButton.actionPerformed, editReasonsClick);
		linkTo(cancelString, cancelClickButton, BButton.actionPerformed, cancelClick);
		linkTo(addString, addToTheListButton, BButton.actionPerformed, addPointToTheList);
		linkTo(addFromAllPointsToSecondaryString, addFromAllPointsToSecondaryListButton, BButton.actionPerformed,
				addAllPointsToSecondary);
		linkTo(removeStringPrimary, removePointFromPrimaryListButton, BButton.actionPerformed, removePointFromPrimaryList);
		linkTo(removeStringSecondary, removePointFromSecondaryListButton, BButton.actionPerformed, removePointFromSecondaryList);
		linkTo(secondaryToPrimary, secondaryToPrimaryListButton, BButton.actionPerformed, secondaryToPrimaryAction);
		linkTo(addSecondaryString, addSecondary, BButton.actionPerformed, addSecondaryClick);
		linkTo(allString, selectAllCheck, BCheckBox.actionPerformed, selectAll);
		// All three lists report to the same handler, which tells them apart by the widget in the
		// event.
		linkTo(allSelectionString, allColumnsListBox, BList.selectionModified, selectionModified);
		linkTo(primarySelectionString, primarySignatureListBox, BList.selectionModified, selectionModified);
		linkTo(secondarySelectionString, secondarySignatureListBox, BList.selectionModified, selectionModified);
		pane.setTop(getAllColumnsListPaneHeaders());
		pane.setCenter(topPane);
		pane.setBottom(bottomPane);
		// Incremented on every open.
		countPromptDialogBox++;
		pointChooseDialog.setContent(pane);
		// Opened at a fixed position and size of 1000 by 600.
		pointChooseDialog.open(100.0, 100.0, 1000.0, 600.0);
	}

	public void doEditReasonsClick()
	{
		// Set before the reason dialog is built, so displayReasonSetDialog keeps the list made by
		// populateReasonList.
		isEditReason = true;
		// The single signature list wins when both lists have a selection; doSelectionModified
		// normally leaves only one list with a selection.
		if (primarySignatureListBox.getSelectedIndex() != -1) {
			primaryPointsTargeted = true;
			populateReasonList(primarySignatureListBox);
		} else if (secondarySignatureListBox.getSelectedIndex() != -1) {
			primaryPointsTargeted = false;
			populateReasonList(secondarySignatureListBox);
		} else {
			// Nothing is selected in either signature list, so only an error is shown.
			BDialog.error(this, LEX.getText("editReason.error.message"));
		}
	}

	// Copies the selected entries into a new list for the reason dialog, taking each display text
	// from the selection and each slotOrd from the matching item of the source model.
	private void populateReasonList(BList pointListBox)
	{
		Object[] items = pointListBox.getSelectedItems();
		selectedPointListforReason = new BList(new PointChooserListModel());
		for (int i = 0; i < items.length; i++) {
			// The new item is the last one, so its slotOrd is set through the index itemCount - 1.
			selectedPointListforReason.addItem(items[i]);
			((PointChooserListModel) selectedPointListforReason.getModel()).getActualItem(selectedPointListforReason.getModel().getItemCount() - 1).slotOrd =
					((PointChooserListModel) pointListBox.getModel()).getActualItem(pointListBox.getModel().indexOfItem(pointListBox.getSelectedItems()[i])).slotOrd;
		}
		// The reason dialog preselects reasons from the first entry of this list.
		displayReasonSetDialog();
	}

	private BPane getAllColumnsListPaneHeaders()
	{
		// Two columns: the label with the ord field, then a spacer canvas 360 wide.
		BGridPane gridPane = new BGridPane(2);
		BLabel allPointsLabel = new BLabel(LEX.getText("point.query.label"));
		BGridPane selectPoint = new BGridPane(2);
		ordFE = new BCustomOrdFE();
		// Every text change in the ord field runs doModifySecureAndAllPointList, which refills the
		// candidate list from the new ord.
		linkTo(ordFE, BCustomOrdFE.textModified, modifySecureAndAllPointList);
		selectPoint.add(null, new BBorderPane(allPointsLabel, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		selectPoint.add(null, new BBorderPane(ordFE, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		gridPane.add(null, selectPoint);
		BCanvasPane canvasPane = new BCanvasPane();
		canvasPane.setBackground(BBrush.DEFAULT);
		canvasPane.setViewSize(BSize.make(360.0, 0.0));
		gridPane.add(null, canvasPane);
		return gridPane;
	}

	private BValue getSecondaryColumnList()
	{
		// Multiple selection lets moves and removals act on several points at once.
		secondarySignatureListBox.setMultipleSelection(true);
		BGridPane gridPane = new BGridPane(1);
		gridPane.add(null, new BLabel(LEX.getText("dualSig.point.label")));
		gridPane.add(null, new BLabel(""));
		gridPane.add(null, new BLabel(""));
		BCanvasPane canvasPane = new BCanvasPane();
		canvasPane.add(null, new BScrollPane(secondarySignatureListBox));
		canvasPane.setViewSize(BSize.make(900.0, 100.0));
		// The list is emptied before filling, so entries come only from zoneSecondaryPropertyList.
		secondarySignatureListBox.removeAllItems();
		populateSecondaryList();
		gridPane.add(null, canvasPane);
		return gridPane;
	}

	private void populateSecondaryList()
	{
		// The dialog shows stored dual signature points only when a stored value exists.
		if (pointsStringCaptured != null && pointsStringCaptured.length() > 0 && zoneSecondaryPropertyList.size() != 0) {
			for (int i = 0; i < zoneSecondaryPropertyList.size(); i++) {
				// The shown text replaces the last path element with the display name, for example
				// slot path "/A/B/t1" with display name "Temp" shows "/A/B/Temp", while slotOrd
				// keeps "/A/B/t1"; a path without "/" makes substring throw.
				secondarySignatureListBox.addItem(zoneSecondaryPropertyList.get(i).substring(0, zoneSecondaryPropertyList.get(i).lastIndexOf("/"))
						+ "/" + zoneSecondaryDisplayNameList.get(i));
				((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().getItemCount() - 1).slotOrd = zoneSecondaryPropertyList.get(i);
			}
		}
	}

	private BValue getPrimaryColumnList()
	{
		// Same layout and rules as the dual signature list, for the single signature points.
		primarySignatureListBox.setMultipleSelection(true);
		BGridPane gridPane = new BGridPane(1);
		gridPane.add(null, new BLabel(LEX.getText("singleSig.point.label")));
		gridPane.add(null, new BLabel(""));
		gridPane.add(null, new BLabel(""));
		BCanvasPane canvasPane = new BCanvasPane();
		canvasPane.add(null, new BScrollPane(primarySignatureListBox));
		canvasPane.setViewSize(BSize.make(900.0, 100.0));
		// Emptied first so that only zonePrimaryPropertyList entries appear.
		primarySignatureListBox.removeAllItems();
		populatePrimaryList();
		gridPane.add(null, canvasPane);
		return gridPane;
	}

	private void populatePrimaryList()
	{
		// Shows stored single signature points only when a stored value exists.
		if (pointsStringCaptured != null && pointsStringCaptured.length() > 0 && zonePrimaryPropertyList.size() != 0) {
			for (int i = 0; i < zonePrimaryPropertyList.size(); i++) {
				// Display text is the parent path plus the display name at the same index, and
				// slotOrd keeps the real slot path.
				primarySignatureListBox.addItem(zonePrimaryPropertyList.get(i).substring(0, zonePrimaryPropertyList.get(i).lastIndexOf("/"))
						+ "/" + zonePrimaryDisplayNameList.get(i));
				((PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(primarySignatureListBox.getModel().getItemCount() - 1).slotOrd = zonePrimaryPropertyList.get(i);
			}
		}
	}

	private BPane getAllColumnsListPane()
	{
		// Multiple selection allows several candidates to be added in one step.
		allColumnsListBox.setMultipleSelection(true);
		BGridPane gridPane = new BGridPane(1);
		gridPane.add(null, new BLabel(LEX.getText("unsecured.point.label")));
		gridPane.add(null, new BLabel(""));
		BGridPane actionButtonsGridPane = new BGridPane(2);
		actionButtonsGridPane.setColumnGap(10.0);
		actionButtonsGridPane.add(null, clearUnsecuredPoints);
		actionButtonsGridPane.add(null, editReasons);
		BGridPane selectPoint = new BGridPane(2);
		// The wide column gap pushes the clear and edit buttons to the far side of the select-all
		// box.
		selectPoint.setColumnGap(550.0);
		selectPoint.setRowGap(25.0);
		selectPoint.add(null, new BBorderPane(selectAllCheck, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
		selectPoint.add(null, actionButtonsGridPane);
		gridPane.add(null, selectPoint);
		BCanvasPane canvasPane = new BCanvasPane();
		canvasPane.add(null, new BScrollPane(allColumnsListBox));
		canvasPane.setViewSize(BSize.make(900.0, 100.0));
		gridPane.add(null, canvasPane);
		return gridPane;
	}

	/**
	 * Runs the query below the given base ord and collects the slot paths and display names
	 * of the found points in the temporary lists.
	 */
	public void addPointToTempListBasedOnOrd(String base, String path)
	{
		// Runs the query through the manager below the base ord; the query text is looked up
		// through the lexicon before being appended to the base.
		BITable<? extends BIObject> table = BSecuredDashboardConfigurationManager.getData(base + LEX.getText(path), facets);
		ColumnList columns = table.getColumns();
		// Column 0 holds the slot path and column 1 the display name, matching the order of the
		// select clause.
		Column slotPathCol = columns.get(0);
		Column displayNameCol = columns.get(1);
		BString name = null;
		BString displayName = null;
		TableCursor<? extends BIObject> cursor = table.cursor();
		// Appends one slot path and one display name per row, which keeps tempList and
		// tempDisplayNameList the same length.
		while (cursor.next()) {
			name = (BString) cursor.cell(slotPathCol);
			displayName = (BString) cursor.cell(displayNameCol);
			tempList.add(name.getString());
			tempDisplayNameList.add(displayName.getString());
		}
	}

	/**
	 * Builds a JSON array of all reason sets with their reasons.
	 */
	public JSONArray addReasonSetWithReasons()
	{
		// Result shape: an array of {name, handle, slotPath, objReason}, where objReason is an
		// array of {name, handle, slotPath} for each reason; names are unescaped from slot path
		// form.
		JSONArray reasonSetArray = new JSONArray();
		try {
			try {
				dashboardConfigComp.loadSlots();
				dashboardConfigComp.lease();
				// Only direct children of the configuration that are reason sets are listed.
				BReasonSet[] reasonSetList = dashboardConfigComp.getChildren(BReasonSet.class);
				if (reasonSetList.length > 0) {
					for (int i = 0; i < reasonSetList.length; i++) {
						reasonSetList[i].loadSlots();
						reasonSetList[i].lease();
						JSONObject objReasonSet = new JSONObject();
						objReasonSet.put("name", SlotPath.unescape(reasonSetList[i].getReasonCollection()));
						objReasonSet.put("handle", reasonSetList[i].getHandle());
						objReasonSet.put("slotPath", reasonSetList[i].getSlotPath());
						BReasons[] reasonList = reasonSetList[i].getChildren(BReasons.class);
						// A reason set with no reasons still gets an empty objReason array, so
						// callers can always read that key.
						if (reasonList.length > 0) {
							JSONArray objReason = new JSONArray();
							for (int j = 0; j < reasonList.length; j++) {
								reasonList[j].loadSlots();
								reasonList[j].lease();
								JSONObject objReasontemp = new JSONObject();
								objReasontemp.put("name", SlotPath.unescape(reasonList[j].getReasonForChange()));
								objReasontemp.put("handle", reasonList[j].getHandle());
								objReasontemp.put("slotPath", reasonList[j].getSlotPath());
								objReason.put(objReasontemp);
							}
							objReasonSet.put("objReason", objReason);
							reasonSetArray.put(objReasonSet);
						} else {
							JSONArray objReason = new JSONArray();
							objReasonSet.put("objReason", objReason);
							reasonSetArray.put(objReasonSet);
						}
					}
				}
				// On any exception the sets collected so far are returned, so the reason dialog
				// may show only part of them.
				return reasonSetArray;
			} catch (Exception ex) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.SEVERE, "addReasonSetWithReasons - Error in addReasonSetWithReasons: ", ex);
					return reasonSetArray;
				}
				log.log(Level.SEVERE, "addReasonSetWithReasons - Error in addReasonSetWithReasons: " + ex.getMessage());
				return reasonSetArray;
			}
		} catch (Throwable e) {
			// Errors too are swallowed and the partial array is returned.
			return reasonSetArray;
		}
	}

	public void doClearSelection()
	{
		// Removes every candidate entry, selected or not, and clears the select-all box.
		try {
			allColumnsListBox.removeAllItems();
			selectAllCheck.setSelected(false);
		} catch (Exception e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Error while clearing the selection:", e);
			else
				log.log(Level.SEVERE, "Error while clearing the selection: " + e.getMessage());
		}
	}

	public void doModifySecureAndAllPointList()
	{
		// Later reason OK then takes its points from the ord text instead of the list selection.
		isfromOrd = true;
		fillAllColumnListBox();
	}

	/**
	 * Fills the all points list from the ord(s) entered in the ord field.
	 */
	private void fillAllColumnListBox()
	{
		// Each checkIfAlreadyPresent method receives this flag as its own copy and keeps the
		// result local to itself.
		boolean alreadyPresent = false;
		// Text typed in the ord field, for example "station:|slot:/A" or a comma list of several
		// ords.
		String text = ordFE.getTextField().getText();
		tempList.clear();
		tempDisplayNameList.clear();
		// A single ord that is not a control point is treated as a container and searched for
		// points; a single control point and each entry of a comma list are added directly.
		if (text.split(",").length == 1) {
			BComponent comp = BSecuredDashboardConfigurationManager.getPointData(text);
			if (!(comp instanceof BControlPoint)) {
				// Four queries, one per point kind, each limited to plain and writable points and
				// excluding points behind the proxy extension named in the filter.
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:BooleanPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Boolean Point' or typeDisplayName = 'Boolean Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:EnumPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Enum Point' or typeDisplayName = 'Enum Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:StringPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'String Point' or typeDisplayName = 'String Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:NumericPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Numeric Point' or typeDisplayName = 'Numeric Writable')");
				Object[] items = tempList.toArray();
				for (int i = 0; i < items.length; i++) {
					// Each result is added only if it is in none of the three lists.
					checkIfAlreadyPresentAll(alreadyPresent, items[i], tempDisplayNameList.get(i));
				}
			} else {
				Object[] items = text.split(",");
				BComponent component = null;
				try {
					// A failed lookup is logged, and the point is still listed with an empty
					// display name.
					component = dashboardConfigComp.getPointData(items[0].toString());
				} catch (Exception e) {
					if (log.isLoggable(Level.FINE))
						log.log(Level.SEVERE, "Error while fetching display name: ", e);
					else
						log.log(Level.SEVERE, "Error while fetching display name: " + e.getMessage());
				}
				// strip the leading "station:|"
				checkIfAlreadyPresentAll(alreadyPresent, ((String) items[0]).substring(9),
						component != null ? component.getDisplayName(null) : "");
			}
		} else {
			// Several ords: each is looked up for its display name and added on its own, without
			// any query.
			Object[] items = text.split(",");
			for (int i = 0; i < items.length; i++) {
				BComponent component = null;
				try {
					component = dashboardConfigComp.getPointData(items[i].toString());
				} catch (Exception e) {
					if (log.isLoggable(Level.FINE))
						log.log(Level.SEVERE, "Error while fetching display name: ", e);
					else
						log.log(Level.SEVERE, "Error while fetching display name: " + e.getMessage());
				}
				// The 9 characters dropped are the "station:|" prefix, so "station:|slot:/A/p" is
				// listed as "slot:/A/p", the same form the rest of the editor keeps in slotOrd.
				checkIfAlreadyPresentAll(alreadyPresent, ((String) items[i]).substring(9),
						component != null ? component.getDisplayName(null) : "");
			}
		}
	}

	// Last step of the presence check: the point is appended to the candidate list only if no dual
	// signature entry has the same slotOrd.
	private void checkIfAlreadyPresentSecondary(boolean alreadyPresent, Object... object)
	{
		for (int j = 0; j < secondarySignatureListBox.getItemCount(); j++) {
			if (((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(j).slotOrd.equals(object[0])) {
				alreadyPresent = true;
				break;
			}
		}
		if (!alreadyPresent) {
			// The display text replaces the last path element with the display name in object[1];
			// slotOrd keeps the full path from object[0].
			allColumnsListBox.addItem(object[0].toString().substring(0, object[0].toString().lastIndexOf("/")) + "/" + object[1].toString());
			((PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().getItemCount() - 1).slotOrd = object[0].toString();
		}
	}

	// Middle step: a point already in the single signature list stops here; otherwise the dual
	// signature list is checked.
	private void checkIfAlreadyPresentPrimary(boolean alreadyPresent, Object... object)
	{
		for (int j = 0; j < primarySignatureListBox.getItemCount(); j++) {
			if (((PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(j).slotOrd.equals(object[0])) {
				alreadyPresent = true;
				break;
			}
		}
		if (!alreadyPresent) {
			checkIfAlreadyPresentSecondary(alreadyPresent, object);
		}
	}

	// First step of the chain candidate, then single signature, then dual signature, comparing
	// slotOrd values; object[0] is the slot path and object[1] the display name.
	private void checkIfAlreadyPresentAll(boolean alreadyPresent, Object... object)
	{
		for (int j = 0; j < allColumnsListBox.getItemCount(); j++) {
			if (((PointChooserListModel) allColumnsListBox.getModel()).getActualItem(j).slotOrd.equals(object[0])) {
				alreadyPresent = true;
				break;
			}
		}
		if (!alreadyPresent) {
			checkIfAlreadyPresentPrimary(alreadyPresent, object);
		}
	}

	public void doAddPointToTheList()
	{
		// Reason OK will add the chosen points to the single signature list.
		primaryPointsTargeted = true;
		addSelectedPointsToPrimaryOrSecondaryList();
	}

	/**
	 * Checks the license point count and the user permissions before opening the reason set dialog.
	 */
	private void addSelectedPointsToPrimaryOrSecondaryList()
	{
		// Checks the license limit, then permissions, and opens the reason dialog only if both
		// pass; the actual move happens in doReasonOkClick.
		List<String> errorMessages = new ArrayList<String>();
		// Points now come from the list selection, not the ord text.
		isfromOrd = false;
		// For example, with maxCount 100, 60 single and 30 dual entries, 10 points can be added;
		// selecting 11 shows the error and adds nothing.
		int primPointCount = primarySignatureListBox.getItemCount();
		int secPointCount = secondarySignatureListBox.getItemCount();
		int usedCount = primPointCount + secPointCount;
		int pointCanAdded = maxCount - usedCount;
		if (allColumnsListBox.getSelectedItems().length > pointCanAdded) {
			BDialog.error(this, LEX.getText("eSignature.license.maximum.pointCountExceeded"));
			log.severe("[" + allColumnsListBox.getSelectedItems().length
					+ "] Points can not be secured as they have exceeded the maximum point count[" + maxCount + "] by ["
					+ (allColumnsListBox.getSelectedItems().length - pointCanAdded) + "] points.");
			return;
		}
		if (allColumnsListBox.getSelection().getItemCount() > 0) {
			Object[] items = allColumnsListBox.getSelectedItems();
			BComponent component = null;
			for (int i = 0; i < items.length; i++) {
				// The point is resolved through its slot path with the "station:|" prefix.
				component = BSecuredDashboardConfigurationManager.getPointData("station:|"
						+ ((PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().indexOfItem(items[i])).slotOrd);
				BPermissions permissions = component.getPermissions(null);
				// The primary user needs both admin write and operator invoke on each point; the
				// first failure adds the header message, and every failing point adds its display
				// text.
				if (!permissions.hasAdminWrite() || !permissions.hasOperatorInvoke()) {
					if (errorMessages.size() == 0) {
						errorMessages.add(LEX.getText("primaryUser.privilege.error.message") + "\n");
						errorMessages.add(items[i].toString() + "\n");
					} else {
						errorMessages.add(items[i].toString() + "\n");
					}
				}
			}
			StringBuilder listString = new StringBuilder();
			for (String message : errorMessages) {
				listString.append(message);
			}
			// Any permission failure lists all failing points and stops before the reason dialog.
			if (listString.length() > 0) {
				BDialog.error(this, LEX.getText("permission.error.title"), listString.toString());
				return;
			}
			// A fresh selected point list is built from the candidate selection.
			isEditReason = false;
			displayReasonSetDialog();
		}
	}

	private void displayReasonSetDialog()
	{
		try {
			// If a slot named OkReason plus the current count already exists on this editor, count
			// is raised once so the new link name differs.
			okString = "OkReason" + count;
			if (get(okString) != null) {
				count++;
			}
			okString = "OkReason" + count;
			cancelString = "cancelReason" + count;
			editReasonListString = "editReasonList" + count;
			reasonSetChooseDialog = new BDialog(this, LEX.getText("reasonSet.selection.dialog.title"), true);
			reasonOkClickButton = new BButton(LEX.getText("ok.button.label"));
			reasonCancelClickButton = new BButton(LEX.getText("cancel.button.label"));
			// In edit mode the list was already built by populateReasonList, so it is kept.
			if (!isEditReason) {
				selectedPointListforReason = new BList(new PointChooserListModel());
			}
			BGridPane bottomPane = new BGridPane(2);
			bottomPane.add(null, new BBorderPane(reasonOkClickButton, BBorder.none, BInsets.make(0.0, 0.0, 5.0, 0.0)));
			bottomPane.add(null, new BBorderPane(reasonCancelClickButton, BBorder.none, BInsets.make(0.0, 0.0, 5.0, 0.0)));
			BEdgePane pane = new BEdgePane();
			BGridPane topPane = new BGridPane(1);
			topPane.add(null, getSelectedPointsColumnsListPane());
			BScrollPane reasonSetScrollPane = new BScrollPane();
			reasonSetGridPane = new BGridPane();
			reasonSetGridPane.setColumnCount(3);
			// Each reason set fills rows of three cells: its check box, its bold name, a blank;
			// then each reason as a dash label, its check box and a blank; then a separator row.
			JSONArray reasonSets = addReasonSetWithReasons();
			for (int i = 0; i < reasonSets.length(); i++) {
				JSONObject tempReasonSetObj = reasonSets.getJSONObject(i);
				BLabel reasonSetName = new BLabel(tempReasonSetObj.getString("name"), BFont.make("SansSerif", 12.5, BFont.BOLD));
				BCheckBox reasonSetCheckBox = new BCheckBox();
				// Both set and reason check boxes report to doCheckBoxChanged through uniquely
				// named links.
				linkTo("checkBox" + checkBoxCount++, reasonSetCheckBox, BCheckBox.actionPerformed, checkBoxChanged);
				// The set handle is stored on the check box as a dynamic slot; the check box code
				// matches on the exact slot names resaonSetHandle, reasonHandle and
				// parent_resaonSetHandle, so they must stay spelled as they are.
				reasonSetCheckBox.add("resaonSetHandle", BString.make(tempReasonSetObj.getString("handle")));
				reasonSetGridPane.add(null, reasonSetCheckBox);
				reasonSetGridPane.add(null, reasonSetName);
				reasonSetGridPane.add(null, new BLabel());
				JSONArray tempReasonObj = tempReasonSetObj.getJSONArray("objReason");
				if (tempReasonObj.length() > 0) {
					for (int j = 0; j < tempReasonObj.length(); j++) {
						JSONObject reasonObj = tempReasonObj.getJSONObject(j);
						BLabel reasonLineLabel = new BLabel("---", BHalign.right);
						reasonSetGridPane.add(null, reasonLineLabel);
						BCheckBox reasonCheckBox = new BCheckBox(reasonObj.getString("name"));
						reasonCheckBox.setHalign(BHalign.right);
						linkTo("checkBox" + checkBoxCount++, reasonCheckBox, BCheckBox.actionPerformed, checkBoxChanged);
						// A reason box carries its own handle and its set's handle, which ties it
						// to its set box.
						reasonCheckBox.add("reasonHandle", BString.make(reasonObj.getString("handle")));
						reasonCheckBox.add("parent_resaonSetHandle", BString.make(tempReasonSetObj.getString("handle")));
						reasonSetGridPane.add(null, reasonCheckBox);
						reasonSetGridPane.add(null, new BLabel());
					}
				}
				reasonSetGridPane.add(null, new BLabel("---"));
				reasonSetGridPane.add(null, new BLabel("---------------------------------"));
				reasonSetGridPane.add(null, new BLabel());
			}
			reasonSetScrollPane.setContent(reasonSetGridPane);
			linkTo(okString, reasonOkClickButton, BButton.actionPerformed, reasonOkClick);
			linkTo(cancelString, reasonCancelClickButton, BButton.actionPerformed, reasonCancelClick);
			pane.setTop(topPane);
			pane.setCenter(reasonSetScrollPane);
			pane.setBottom(bottomPane);
			// Preselection runs after the grid is filled, because it searches the grid's check
			// boxes.
			selectReasonsonEditReasons();
			reasonSetChooseDialog.setContent(pane);
			reasonSetChooseDialog.open(100.0, 100.0, 700.0, 450.0);
			// Raised after opening so that the next reason dialog uses new link names.
			count++;
		} catch (Exception ex) {
			// Any failure while building the dialog is only logged, and no dialog opens.
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "displayReasonSetDialog - Error in displayReasonSetDialog: ", ex);
			else
				log.log(Level.SEVERE, "displayReasonSetDialog - Error in displayReasonSetDialog: " + ex.getMessage());
		}
	}

	/**
	 * Pre-selects the reasons already stored on the first selected point or kept in memory.
	 */
	private void selectReasonsonEditReasons()
	{
		// Preselection is based only on the first entry of the selected point list.
		if (selectedPointListforReason.getItem(0) != null) {
			String item = ((PointChooserListModel) selectedPointListforReason.getModel()).getActualItem(0).slotOrd;
			// The point is resolved through the configuration session's absolute ord followed by
			// "|station:|" and the slot path.
			BControlPoint point = (BControlPoint) BOrd.make(dashboardConfigComp.getSession().getAbsoluteOrd() + "|station:|" + item).get();
			point.loadSlots();
			point.lease(2);
			// Stored reasons are merged only when exactly one point is shown; with several points
			// shown and stored reasons present, nothing is preselected.
			if (point.get("es_reasons") != null) {
				if (selectedPointListforReason.getItemCount() == 1) {
					String reasonHandles = point.get("es_reasons").toString();
					if (reasonPointMapHash.get(item) != null) {
						String reasons = reasonPointMapHash.get(item);
						// Stored first, then in-memory handles not yet present; for example,
						// stored "h1,h2" and in-memory "h2,h3" give "h1,h2,h3".
						List<String> existing = Arrays.asList(reasonHandles.split(","));
						List<String> inMemory = Arrays.asList(reasons.split(","));
						List<String> newList = new ArrayList<String>(existing);
						inMemory.forEach(x -> {
							if (!newList.contains(x)) {
								newList.add(x);
							}
						});
						reasonHandles = String.join(",", newList);
					}
					// Edit Reasons choices replace the merged value entirely.
					if (updateReasonPointMapHash.get(item) != null) {
						reasonHandles = updateReasonPointMapHash.get(item);
					}
					selectCheckBox(reasonHandles);
				}
			} else if (reasonPointMapHash.get(item) != null) {
				String reasons = reasonPointMapHash.get(item);
				selectCheckBox(reasons);
			}
		}
	}

	// Ticks every reason box whose handle is one of the comma separated reasonHandles, then ticks
	// its set box when all sibling reasons of that set are ticked.
	private void selectCheckBox(String reasonHandles)
	{
		Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class)).forEach(x -> {
			if (x.get("reasonHandle") != null && Arrays.asList(reasonHandles.split(",")).contains(x.get("reasonHandle").toString())) {
				x.setSelected(true);
				// Siblings are the reason boxes with the same parent set handle.
				boolean allChildChecked = Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class))
						.filter(y -> y.get("parent_resaonSetHandle") != null && y.get("parent_resaonSetHandle").toString()
								.contentEquals(x.get("parent_resaonSetHandle").toString()))
						.allMatch(z -> z.getSelected());
				if (allChildChecked) {
					Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class)).forEach(p -> {
						if (p.get("resaonSetHandle") != null && p.get("resaonSetHandle").toString()
								.contentEquals(x.get("parent_resaonSetHandle").toString())) {
							p.setSelected(true);
						}
					});
				}
			}
		});
	}

	/**
	 * Keeps reason set check boxes and their reason check boxes in step.
	 */
	public void doCheckBoxChanged(BWidgetEvent parameter)
	{
		// Handles only check box events and ignores those raised while an earlier event is still
		// being handled.
		if (!checkBoxProcessing && parameter.getWidget() instanceof BCheckBox) {
			checkBoxProcessing = true;
			try {
				BCheckBox checkBox = (BCheckBox) parameter.getWidget();
				// A set box was toggled, so all of its reasons take the same state.
				if (checkBox.get("resaonSetHandle") != null) {
					Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class)).forEach(x -> {
						if (x.get("parent_resaonSetHandle") != null && x.get("parent_resaonSetHandle").toString()
								.contentEquals(checkBox.get("resaonSetHandle").toString())) {
							x.setSelected(checkBox.getSelected());
						}
					});
				} else if (checkBox.get("reasonHandle") != null) {
					// Unticking a reason always unticks its set.
					if (!checkBox.getSelected()) {
						Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class)).forEach(x -> {
							if (x.get("resaonSetHandle") != null && x.get("resaonSetHandle").toString()
									.contentEquals(checkBox.get("parent_resaonSetHandle").toString())) {
								x.setSelected(false);
							}
						});
					} else {
						// Ticking a reason ticks its set only when every sibling reason is now
						// ticked.
						boolean allChildChecked = Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class))
								.filter(x -> x.get("parent_resaonSetHandle") != null && x.get("parent_resaonSetHandle").toString()
										.contentEquals(checkBox.get("parent_resaonSetHandle").toString()))
								.allMatch(x -> x.getSelected());
						if (allChildChecked) {
							Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class)).forEach(x -> {
								if (x.get("resaonSetHandle") != null && x.get("resaonSetHandle").toString()
										.contentEquals(checkBox.get("parent_resaonSetHandle").toString())) {
									x.setSelected(true);
								}
							});
						}
					}
				}
			} catch (Exception e) {
				if (log.isLoggable(Level.FINE))
					log.log(Level.SEVERE, "doCheckBoxChanged - Error in doCheckBoxChanged: ", e);
				else
					log.log(Level.SEVERE, "doCheckBoxChanged - Error in doCheckBoxChanged: " + e.getMessage());
			}
			checkBoxProcessing = false;
		}
	}

	public void doReasonOkClick()
	{
		// Moves the chosen points into the target list and records the chosen reasons; nothing
		// changes in the station until OK in the point dialog.
		Boolean alreadyPresent = false;
		BList pointsSection = primaryPointsTargeted ? primarySignatureListBox : secondarySignatureListBox;
		removePointFromTheListButton.setEnabled(false);
		selectedReasonList.clear();
		// Only reason boxes, which carry a parent set handle, are collected; set boxes are
		// ignored.
		Arrays.stream(reasonSetGridPane.getChildren(BCheckBox.class)).forEach(x -> {
			if (x.getSelected() && x.get("parent_resaonSetHandle") != null) {
				selectedReasonList.add(x.get("reasonHandle").toString());
			}
		});
		selectedReasonString = selectedReasonList.stream().collect(Collectors.joining(","));
		// Edit mode records the choice for each point shown in the reason dialog, for doOkClick to
		// write to es_reasons.
		if (isEditReason) {
			for (int i = 0; i < selectedPointListforReason.getItemCount(); i++) {
				updateReasonPointMapHash.put(((PointChooserListModel) selectedPointListforReason.getModel()).getActualItem(i).slotOrd,
						selectedReasonString);
			}
		}
		// Edit mode moves no point. Otherwise the ord path handles points taken from the ord text,
		// or the candidate selection is used.
		if (isfromOrd && !isEditReason) {
			addSelectedPointsfromOrd(alreadyPresent);
		} else if (!isEditReason) {
			Object[] items = allColumnsListBox.getSelectedItems();
			for (int i = 0; i < items.length; i++) {
				alreadyPresent = false;
				// Each selected point's slot path gets the chosen reasons, which addProperty later
				// writes.
				reasonPointMapHash.put(((PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().indexOfItem(items[i])).slotOrd,
						selectedReasonString);
				for (int j = 0; j < pointsSection.getItemCount(); j++) {
					// Presence in the target list is judged by display text.
					if (pointsSection.getItem(j).equals(items[i])) {
						alreadyPresent = true;
						break;
					}
				}
				if (!alreadyPresent) {
					pointsSection.addItem(items[i]);
					((PointChooserListModel) pointsSection.getModel()).getActualItem(pointsSection.getModel().getItemCount() - 1).slotOrd =
							((PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().indexOfItem(items[i])).slotOrd;
				}
				// The point leaves the candidate list even when the target list already held it.
				allColumnsListBox.removeItem(items[i]);
			}
		}
		// Both selections are cleared so the next action starts without a selection.
		allColumnsListBox.getSelection().deselectAll();
		pointsSection.getSelection().deselectAll();
		removePointFromTheListButton.setEnabled(true);
		reasonSetChooseDialog.close();
	}

	private void addSelectedPointsfromOrd(boolean alreadyPresent)
	{
		// Follows the same three cases as fillAllColumnListBox, but moves the points into the
		// target list and records their reasons.
		BList pointsSection = primaryPointsTargeted ? primarySignatureListBox : secondarySignatureListBox;
		String text = ordFE.getTextField().getText();
		// The remove buttons stay disabled while points are moved.
		removePointFromPrimaryListButton.setEnabled(false);
		removePointFromSecondaryListButton.setEnabled(false);
		tempList.clear();
		tempDisplayNameList.clear();
		if (text.split(",").length == 1) {
			BComponent comp = BSecuredDashboardConfigurationManager.getPointData(text);
			if (comp instanceof BControlPoint) {
				Object[] items = text.split(",");
				// The "station:|" prefix is dropped to get the slot path.
				String slotPath = items[0].toString().substring(9);
				String displayPath = slotPath.substring(0, slotPath.lastIndexOf("/")) + "/" + comp.getDisplayName(null);
				reasonPointMapHash.put(slotPath, selectedReasonString);
				// Candidate entries are removed by matching display text.
				allColumnsListBox.removeItem(displayPath);
				for (int j = 0; j < pointsSection.getItemCount(); j++) {
					if (pointsSection.getItem(j).equals(displayPath)) {
						alreadyPresent = true;
						break;
					}
				}
				if (!alreadyPresent) {
					pointsSection.addItem(displayPath);
					((PointChooserListModel) pointsSection.getModel()).getActualItem(pointsSection.getModel().getItemCount() - 1).slotOrd = slotPath;
				}
			} else {
				// Runs the same four queries as fillAllColumnListBox, so every point found below
				// the container is moved.
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:BooleanPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Boolean Point' or typeDisplayName = 'Boolean Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:EnumPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Enum Point' or typeDisplayName = 'Enum Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:StringPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'String Point' or typeDisplayName = 'String Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:NumericPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Numeric Point' or typeDisplayName = 'Numeric Writable')");
				Object[] items = tempList.toArray();
				for (int i = 0; i < items.length; i++) {
					alreadyPresent = false;
					reasonPointMapHash.put(items[i].toString(), selectedReasonString);
					String displayPath = items[i].toString().substring(0, items[i].toString().lastIndexOf("/")) + "/"
							+ tempDisplayNameList.get(i).toString();
					allColumnsListBox.removeItem(displayPath);
					for (int j = 0; j < pointsSection.getItemCount(); j++) {
						if (pointsSection.getItem(j).equals(displayPath)) {
							alreadyPresent = true;
							break;
						}
					}
					if (!alreadyPresent) {
						pointsSection.addItem(displayPath);
						((PointChooserListModel) pointsSection.getModel()).getActualItem(pointsSection.getModel().getItemCount() - 1).slotOrd = items[i].toString();
					}
				}
			}
		} else {
			Object[] items = text.split(",");
			for (int i = 0; i < items.length; i++) {
				// Each ord in the comma list must resolve to a component, since its display name
				// builds the shown path.
				BComponent comp = BSecuredDashboardConfigurationManager.getPointData(items[i].toString());
				String slotPath = items[i].toString().substring(9);
				String displayPath = slotPath.substring(0, slotPath.lastIndexOf("/")) + "/" + comp.getDisplayName(null);
				reasonPointMapHash.put(slotPath, selectedReasonString);
				alreadyPresent = false;
				allColumnsListBox.removeItem(displayPath);
				for (int j = 0; j < pointsSection.getItemCount(); j++) {
					if (pointsSection.getItem(j).equals(displayPath)) {
						alreadyPresent = true;
						break;
					}
				}
				if (!alreadyPresent) {
					pointsSection.addItem(displayPath);
					((PointChooserListModel) pointsSection.getModel()).getActualItem(pointsSection.getModel().getItemCount() - 1).slotOrd = slotPath;
				}
			}
		}
		removePointFromPrimaryListButton.setEnabled(true);
		removePointFromSecondaryListButton.setEnabled(true);
	}

	private BPane getSelectedPointsColumnsListPane()
	{
		// Lists the points the reasons will apply to, in a bordered pane 650 wide.
		selectedPointListforReason.setMultipleSelection(true);
		BGridPane gridPane = new BGridPane(1);
		gridPane.add(null, new BLabel(LEX.getText("selected.points.label")));
		BCanvasPane canvasPane = new BCanvasPane();
		canvasPane.add(null, new BScrollPane(selectedPointListforReason));
		canvasPane.setViewSize(BSize.make(650.0, 100.0));
		// Filled only for a fresh add; edit mode already filled the list.
		if (!isEditReason) {
			populateSelectedPointListBox();
		}
		gridPane.add(null, canvasPane);
		return new BBorderPane(gridPane, BBorder.make(1.0, 1, BColor.lightGray.toBrush()));
	}

	private void populateSelectedPointListBox()
	{
		// Points come from the ord text after an ord change, otherwise from the candidate
		// selection.
		if (isfromOrd) {
			displaySelectedPointsfromOrd();
		} else {
			Object[] items = allColumnsListBox.getSelectedItems();
			for (int i = 0; i < items.length; i++) {
				// Display text comes from the selection, and slotOrd from the matching candidate
				// item.
				selectedPointListforReason.addItem(items[i]);
				((PointChooserListModel) selectedPointListforReason.getModel()).getActualItem(selectedPointListforReason.getModel().getItemCount() - 1).slotOrd =
						((PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().indexOfItem(items[i])).slotOrd;
			}
		}
	}

	private void displaySelectedPointsfromOrd()
	{
		// Builds the same display paths as addSelectedPointsfromOrd, without changing any list
		// other than the reason dialog's.
		String text = ordFE.getTextField().getText();
		tempList.clear();
		tempDisplayNameList.clear();
		if (text.split(",").length == 1) {
			BComponent comp = BSecuredDashboardConfigurationManager.getPointData(text);
			// A container ord is searched with the four point queries; a single control point is
			// shown on its own.
			if (!(comp instanceof BControlPoint)) {
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:BooleanPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Boolean Point' or typeDisplayName = 'Boolean Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:EnumPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Enum Point' or typeDisplayName = 'Enum Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:StringPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'String Point' or typeDisplayName = 'String Writable')");
				addPointToTempListBasedOnOrd(text, "|bql:select slotPath, displayName from control:NumericPoint where proxyExt.typeDisplayName!='Remote Secure Niagara Proxy Ext' and (typeDisplayName = 'Numeric Point' or typeDisplayName = 'Numeric Writable')");
				Object[] items = tempList.toArray();
				for (int i = 0; i < items.length; i++) {
					selectedPointListforReason.addItem(items[i].toString().substring(0, items[i].toString().lastIndexOf("/")) + "/"
							+ tempDisplayNameList.get(i).toString());
					((PointChooserListModel) selectedPointListforReason.getModel()).getActualItem(selectedPointListforReason.getModel().getItemCount() - 1).slotOrd = items[i].toString();
				}
			} else {
				Object[] items = text.split(",");
				String slotPath = items[0].toString().substring(9);
				String displayPath = slotPath.substring(0, slotPath.lastIndexOf("/")) + "/" + comp.getDisplayName(null);
				selectedPointListforReason.addItem(displayPath);
				((PointChooserListModel) selectedPointListforReason.getModel()).getActualItem(selectedPointListforReason.getModel().getItemCount() - 1).slotOrd = slotPath;
			}
		} else {
			// Each comma separated ord is shown on its own, after its "station:|" prefix is
			// dropped.
			Object[] items = text.split(",");
			for (int i = 0; i < items.length; i++) {
				BComponent comp = BSecuredDashboardConfigurationManager.getPointData(items[i].toString());
				String slotPath = items[i].toString().substring(9);
				String displayPath = slotPath.substring(0, slotPath.lastIndexOf("/")) + "/" + comp.getDisplayName(null);
				selectedPointListforReason.addItem(displayPath);
				((PointChooserListModel) selectedPointListforReason.getModel()).getActualItem(selectedPointListforReason.getModel().getItemCount() - 1).slotOrd = slotPath;
			}
		}
	}

	public void doReasonCancelClick()
	{
		// Closes without touching the maps or lists, so the selected points stay among the
		// candidates.
		reasonSetChooseDialog.close();
	}

	/**
	 * Removes the selected points from the single signature list and returns them to the
	 * all points list. The user has to authenticate unless every selected point was moved
	 * there from the dual signature list in this session.
	 */
	public void doRemovePointFromPrimaryList()
	{
		// Authenticates, removes the secure property from each selected point in the station at
		// once, moves the entries back to the candidate list, and logs each removal in history.
		if (primarySignatureListBox.getSelection().getItemCount() == 0)
			return;
		
		Object[] items =primarySignatureListBox.getSelectedItems();
		// Authentication is skipped only when every selected point has reasons in memory and was
		// moved from the dual signature list in this dialog, since that move already required a
		// manager.
		boolean allPointsMovedFromSecondaryToPrimary = Arrays.stream(items).allMatch( primaryPointToRemove -> {
			String slotPathOrd = ((PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(primarySignatureListBox.getModel().indexOfItem(primaryPointToRemove)).slotOrd;
			return reasonPointMapHash.containsKey(slotPathOrd) && pointListSecToPrim.containsKey(slotPathOrd);
		});

		boolean isAuthenticated = false;
		BUIUtil util = new BUIUtil();
		if (!allPointsMovedFromSecondaryToPrimary) {
			// Authentication uses the first selected point to choose the prompt.
			isAuthenticated = authenticateUser(util, primarySignatureListBox);
		}else {
			isAuthenticated = true;
		}
		if (!isAuthenticated) {
			log.log(Level.SEVERE, "Can not remove primary points as action is not authenticated.");
			return;
		}
		// As for the dual signature list, the points the users may not change keep their security
		// level; points moved down in this dialog were checked at the move.
		List<String> accessDeniedList = new ArrayList<String>();
		if (!allPointsMovedFromSecondaryToPrimary) {
			List<String> details = util.getDetailsForHistoryLogging();
			if (!validatePointAccess(Operation.MovedFromSecondaryToPrimary, details.size() > 2 ? details.get(2) : ""))
				return;
			accessDeniedList.addAll(Arrays.asList(accessDeniedPoints.split(",")));
		}
		// Points that no longer resolve are gathered here and reported at the end; their entries
		// stay in the list.
		List<String> listOfUnresolvedComponent = new ArrayList<String>();
		removePointFromPrimaryListButton.setEnabled(false);
		removePointFromSecondaryListButton.setEnabled(false);
		Arrays.stream(items).forEach( primaryPointToRemove -> {
			PointChooserListModel.Item actualItem = ((PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(primarySignatureListBox.getModel().indexOfItem(primaryPointToRemove));
			String slotPathOrd = actualItem.slotOrd;
			BComponent component = resolveComponent(slotPathOrd);
			if (accessDeniedList.contains(slotPathOrd)) {
				return;
			} else if (component != null) {
				// Point is previously moved from secondary to primary list
				if (reasonPointMapHash.containsKey(slotPathOrd)) {
					// Point is dual signature
					if (pointListSecToPrim.containsKey(slotPathOrd)) {
						// A point moved down from dual signature is logged as a dual signature
						// removal with the details saved at the move, and its mapping is dropped.
						movePointFromPrimaryToAllList(primaryPointToRemove, slotPathOrd);
						List<String> details = pointListSecToPrim.get(slotPathOrd);
						removePropertyAndLogIntoHistory(component, "Removed - Dual Signature", details.get(0),
								details.get(1), details.get(2), slotPathOrd);
						pointListSecToPrim.remove(slotPathOrd);
					} else {
						// Point is single Signature
						movePointFromPrimaryToAllList(primaryPointToRemove, slotPathOrd);
						// A single signature point whose flag exists in the station is logged;
						// otherwise only the property swap is done.
						if (component.get("isSecuredPrimary") != null) {
							List<String> details = util.getDetailsForHistoryLogging();
							removePropertyAndLogIntoHistory(component, "Removed - Single Signature", details.get(0),
									null, null, slotPathOrd);
						}else {
							removeProperty(slotPathOrd);
						}
					}
				} else {
					// A point stored before this dialog opened is logged with fresh details and
					// dropped from the snapshot list.
					movePointFromPrimaryToAllList(primaryPointToRemove, slotPathOrd);
					List<String> details = util.getDetailsForHistoryLogging();
					removePropertyAndLogIntoHistory(component, "Removed - Single Signature", details.get(0), null, null,
							slotPathOrd);
					tempPrimaryPropertyList.remove(slotPathOrd);
				}
			} else {
				listOfUnresolvedComponent.add(slotPathOrd);
			}
		});
		
		allColumnsListBox.getSelection().deselectAll();
		// Cancel is disabled because the station has already been changed, so only OK can close
		// the dialog.
		cancelClickButton.setEnabled(false);
		removePointFromPrimaryListButton.setEnabled(true);
		removePointFromSecondaryListButton.setEnabled(true);


		// Lists every point that could not be resolved, one per line.
		if(listOfUnresolvedComponent.size() > 0) {
			BDialog.error(this, "Unresolved Component",
					"Following are unresolved components:\n" + listOfUnresolvedComponent.stream().collect(Collectors.joining("\n")));
		}

	}
	
	
	// Asks the configuration which selected points each user may change; returns false on an
	// authentication error or when the user does not confirm, and true otherwise, leaving the
	// denied points in accessDeniedPoints.
	private boolean validatePointAccess(Operation operation, String secondaryUserName) {
		secondaryUser = secondaryUserName;
		accessDeniedPoints = "";
		BList listBox = (operation == Operation.MovedFromSecondaryToPrimary ? primarySignatureListBox : secondarySignatureListBox);
		Object[] items = listBox.getSelectedItems();
	    // The slotOrd values of all selected entries, joined with commas, form the point list sent
	    // for checking.
	    String points = Arrays.stream(items).map(pointToRemove -> 
	        ((PointChooserListModel) listBox.getModel())
	        .getActualItem(listBox.getModel().indexOfItem(pointToRemove)).slotOrd)
	        .collect(Collectors.toList()).stream().collect(Collectors.joining(","));
		// Reads items[0], so the list box must have a selection; every caller returns early when
		// it has none.
		String slotPath = ((PointChooserListModel) listBox.getModel()).getActualItem(listBox.getModel().indexOfItem(items[0])).slotOrd;
		BComponent component = resolveComponent(slotPath);
		BComponent parameter = new BComponent();
		// The primary user is taken by formatting %user()% against the first selected point.
		parameter.add("primaryUser",BString.make(BFormat.format("%user()%", component)));
		parameter.add("secondaryUser", BString.make(secondaryUser));
		parameter.add("pointList", BString.make(points));
		// The returned component carries authenticationError, or isAnyPointAccessDenied with
		// primaryAccessDeniedList and secondaryAccessDeniedList.
		BComponent result = (BComponent) dashboardConfigComp.checkPermissions(parameter);
		if (result.getSlot("authenticationError") != null) {
			BDialog.error(this,result.get("authenticationError").toString());
			return false;
		}
		BBoolean isAnyPointAccessDenied = result.get("isAnyPointAccessDenied").as(BBoolean.class);
		if (isAnyPointAccessDenied.getBoolean()) {
		    String primaryError = "Primary user does not have permission to modify the security level for following points:\n"
		            + result.get("primaryAccessDeniedList").toString().replaceAll(",", "\n");
		    String secondaryError = "Secondary user does not have permission to modify the security level for following points:\n"
		            + result.get("secondaryAccessDeniedList").toString().replaceAll(",", "\n");
		    // For example, "p1" and "p2" give "p1,p2", and an empty primary list gives ",p2";
		    // callers split this and skip any matching slot path.
		    accessDeniedPoints = result.get("primaryAccessDeniedList").toString() + "," + result.get("secondaryAccessDeniedList").toString();
		    String formattedMessage = (!result.get("primaryAccessDeniedList").toString().isEmpty()
		            ? primaryError + "\n\n"
		            : "") +
		        (!result.get("secondaryAccessDeniedList").toString().isEmpty()
		            ? secondaryError + "\n\n"
		            : "") +
		        "Do you still want to continue with remaining points?\n\n";
		    int dialogResult = BDialog.confirm(this, formattedMessage);
		    // Any confirm result other than YES stops the operation.
		    if (dialogResult != BDialog.YES) {
		        return false; // User did not confirm
		    }
		}
		return true; // Continue with the points that are not access denied
	}
	
	// Removes the entry from the single signature list and the zone list and appends it to the
	// candidates with the same slotOrd.
	private void movePointFromPrimaryToAllList(Object listEntry, String slotPathOrd) {
	    primarySignatureListBox.removeItem(listEntry);
	    zonePrimaryPropertyList.remove(slotPathOrd);
	    allColumnsListBox.addItem(listEntry);
	    ((PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().getItemCount() - 1).slotOrd = slotPathOrd;
	}

	private void removePropertyAndLogIntoHistory(BComponent component, String actionName, String primaryComments,
			String secondaryComments, String secondaryManager, String slotPathOrd) {
		// The history parameter is the default argument of the point's call action, taken before
		// removeProperty swaps the point out of its parent.
		BSecureCall actionPoint = (BSecureCall) component.getActionParameterDefault(component.getAction("call"));
		actionPoint.setActionName(actionName);
		actionPoint.setPrimaryComments(primaryComments);
		if (secondaryComments != null)
			actionPoint.setSecondaryComments(secondaryComments);
		if (secondaryManager != null)
			actionPoint.setSecondaryCredentials(new BUsernameAndPassword(secondaryManager, BPassword.DEFAULT));
		removeProperty(slotPathOrd);
		// The configuration records the filled parameter as a history entry.
		this.dashboardConfigComp.updateHistory(actionPoint);
	}

	// Returns null only when the lookup raises UnresolvedException; other exceptions reach the
	// caller.
	private BComponent resolveComponent(String slotPath) {
		BComponent component = null;
		try {
			component = BSecuredDashboardConfigurationManager.getPointData("station:|" + slotPath);
		} catch (UnresolvedException e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Could not resolve the component[" + slotPath + "]: ", e);
			else
				log.log(Level.SEVERE, "Could not resolve the component[" + slotPath + "]: " + e.getMessage());
		}
		return component;
	}

	/**
	 * Secondary point can only be removed from the list.
	 * Point is returned to the all point section list.
	 */
	public void doRemovePointFromSecondaryList()
	{
	
		// Authenticates, checks permissions, then for secured points removes the secure property,
		// logs the removal and returns the points to the candidate list.
		if (secondarySignatureListBox.getSelection().getItemCount() == 0)
			return;

		Object[] items = secondarySignatureListBox.getSelectedItems();
		if (items.length > 0) {
			
			removePointFromTheListButton.setEnabled(false);
			// The first selected point decides which branch runs for all selected points.
			String firstSlotPath = ((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().indexOfItem(items[0])).slotOrd;
			BUIUtil util = new BUIUtil();
			boolean isAuthenticated = authenticateUser(util, secondarySignatureListBox);
			// details holds, in order, primary comments, secondary comments and the manager name.
			List<String> details = util.getDetailsForHistoryLogging();
			// The manager name from authentication, if a manager signed, is passed as the secondary
			// user for the permission check, and this check runs whatever authenticateUser returned.
			boolean result = validatePointAccess(Operation.RemovedFromSecondaryToAllPoints, details.size() > 2 ? details.get(2) : "");
			if(!result) {
				return;
			}
			List<String> accessDeniedList = new ArrayList<String>();
			if(!accessDeniedPoints.isEmpty()) {
				accessDeniedList.addAll(Arrays.stream(accessDeniedPoints.split(",")).collect(Collectors.toList()));
			}
			BComponent component = resolveComponent(firstSlotPath);
			component.loadSlots();
			// A secured first point needs authentication; otherwise the points are only moved
			// back, and removeProperty clears any flags.
			if (Helper.isSecuredPoint(component)) {
				if (isAuthenticated){ 
					for (int i = 0; i < items.length; i++) {
						String slotPath = ((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().indexOfItem(items[i])).slotOrd;
						//check for access denied points 
						if(!accessDeniedList.contains(slotPath)) {
							allColumnsListBox.addItem(items[i]);
							( (PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().getItemCount() - 1).slotOrd = slotPath;
							secondarySignatureListBox.removeItem(items[i]);
							zonePrimaryPropertyList.remove(slotPath);
							zoneSecondaryPropertyList.remove(slotPath);
							secondaryPointsSessionList.remove(slotPath);
							component = resolveComponent(slotPath);
							component.loadSlots();
							// The flag decides whether the removal is logged as dual or single
							// signature.
							if (component.get("isSecuredSecondary") != null) {
								removePropertyAndLogIntoHistory(component, "Removed - Dual Signature", details.get(0), details.get(1),
										details.get(2), slotPath);
								tempSecondaryPropertyList.remove(slotPath);
							} else {
								removePropertyAndLogIntoHistory(component, "Removed - Single Signature", details.get(0), null, null,
										slotPath);
							}
							tempPrimaryPropertyList.remove(slotPath);
						}
					}
					allColumnsListBox.getSelection().deselectAll();
					cancelClickButton.setEnabled(false);
				}
			}else {
				for (int i = 0; i < items.length; i++) {
					String slotPath = ((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().indexOfItem(items[i])).slotOrd;
					allColumnsListBox.addItem(items[i]);
					( (PointChooserListModel) allColumnsListBox.getModel()).getActualItem(allColumnsListBox.getModel().getItemCount() - 1).slotOrd = slotPath;
					secondarySignatureListBox.removeItem(items[i]);
					zonePrimaryPropertyList.remove(slotPath);
					zoneSecondaryPropertyList.remove(slotPath);
					removeProperty(slotPath);
				}
			}
			// Only the first selected point's mapping from an earlier down move is dropped.
			if (pointListSecToPrim.containsKey(firstSlotPath)) {
				pointListSecToPrim.remove(firstSlotPath);
			}
			removePointFromTheListButton.setEnabled(true);
		}
	}

	// Prompts for credentials through BUIUtil using the first selected point; returns true only
	// when the prompt ends with result 1 and the user is valid, or the manager is valid for a dual
	// signature point.
	private boolean authenticateUser(BUIUtil util, BList pointListBox) {
		try 
		{
			Object[] items = pointListBox.getSelectedItems();
			String slotPath = ((PointChooserListModel)pointListBox.getModel()).getActualItem(pointListBox.getModel().indexOfItem(items[0])).slotOrd;
			BComponent component = resolveComponent(slotPath);
			// An unresolved point or one that is not secured always fails, without a prompt.
			if(component == null){
				return false;
			}
			else if(!Helper.isSecuredPoint(component)){
				return false;
			}
			component.loadSlots();
			BISession session = BOrd.toSession(component);
			
			if (session instanceof BFoxSession) {
				BFoxSession foxSession = (BFoxSession)session;
				BFoxClientConnection connection = foxSession.getConnection();
				
				// A fox session that uses neither foxs nor fox over websocket is refused with an
				// error before any credentials are asked for.
				if (!foxSession.getUseFoxs() && !BFoxClientWebsocketBehavior.useWebsocketOnly.equals(connection.getFoxOverWebsocket()) && !connection.getFoxOverWebsocketInUse()) {
					BDialog permissionDialog = new BDialog();
					permissionDialog.setBoundsCenteredOnOwner();
					permissionDialog.setScreenSizeToPreferredSize();
					BDialog.error(permissionDialog, LEX.getText("permission.error.title"), LEX.getText("fe.fox.message"));
					return false;
				}
			}
			// The prompt differs for dual signature points and names the secure action used for
			// the change.
			BBorderPane bPane = new BBorderPane(util.showPopUp(component, (component.get("isSecuredSecondary") != null), BSecuredBooleanWritable.
					changeFacetsWithAuthentication.getName()),4, 6, 4, 6);
			bPane.setPreferredSize(400, 500);
			int result = util.open(this, LEX.getText("authenticate.user.title"), bPane, BDialog.OK_CANCEL, null, null);

			if (result == BDialog.OK) {
				// Dual signature points require a valid manager; single signature points require a
				// valid user.
				if((component.get("isSecuredSecondary") == null && util.isValidUser()) || (component.get("isSecuredSecondary") != null && util.isValidManager()))
				{
					return true;
				}
			}
		}catch(Exception e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Error during authentication: ", e);
			else
				log.log(Level.SEVERE, "Error during authentication: " + e.getMessage());
			// Any exception counts as failed authentication.
			return false;
		}	
		return false;
	}

	public void doSecondaryToPrimaryAction()
	{
		// Moves dual signature points to the single signature list; secured dual points need
		// manager authentication and the permission check, while the secure property itself is
		// changed only at OK.
		if (secondarySignatureListBox.getSelection().getItemCount() == 0)
			return;
		
		Object[] items = secondarySignatureListBox.getSelectedItems();
		if (items.length > 0) {
			
			removePointFromTheListButton.setEnabled(false);
			String firstSlotPath = ((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().indexOfItem(items[0])).slotOrd;
			BComponent component = resolveComponent(firstSlotPath);
			// The first selected point decides whether authentication is required.
			component.loadSlots();

			if (Helper.isSecuredPoint(component) && component.get("isSecuredSecondary") != null) {

				BUIUtil util = new BUIUtil();
				boolean isAuthenticated = authenticateUser(util, secondarySignatureListBox);

				if(isAuthenticated) {
					List<String> details = util.getDetailsForHistoryLogging();
					// RemovedFromSecondaryToAllPoints makes the check read the dual signature list
					// box, which holds the points being moved.
					boolean result = validatePointAccess(Operation.RemovedFromSecondaryToAllPoints, details.get(2));
					if(!result) {
						return;
					}
					List<String> accessDeniedList = new ArrayList<String>();
					if(!accessDeniedPoints.isEmpty()) {
						accessDeniedList.addAll(Arrays.stream(accessDeniedPoints.split(",")).collect(Collectors.toList()));
					}
					for (Object pointToRemove : items) {
						String slotPath = ((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().indexOfItem(pointToRemove)).slotOrd;
						//check for access denied points 
						if(!accessDeniedList.contains(slotPath)) {
							primarySignatureListBox.addItem(pointToRemove);
							( (PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(primarySignatureListBox.getModel().getItemCount() - 1).slotOrd = slotPath;
							secondarySignatureListBox.removeItem(pointToRemove);
							zoneSecondaryPropertyList.remove(slotPath);
							// Added to the session list now, although doOkClick rebuilds that list
							// from the list boxes.
							primaryPointsSessionList.add(slotPath);
							// Keeps the point's stored reasons in memory, so they are written
							// again when the point is flagged as single signature.
							removePropertyfromSecondary(slotPath);
							// The authentication details are kept, so history can log the change
							// from dual to single signature or a later removal.
							pointListSecToPrim.put(slotPath, details);
						}
					}
					allColumnsListBox.getSelection().deselectAll();
					cancelClickButton.setEnabled(false);
				}

			} else {
				// A point that is not yet a secured dual point moves without authentication.
				for (Object pointToRemove : items) {
					String slotPath = ((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().indexOfItem(pointToRemove)).slotOrd;
					primarySignatureListBox.addItem(pointToRemove);
					( (PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(primarySignatureListBox.getModel().getItemCount() - 1).slotOrd = slotPath;
					secondarySignatureListBox.removeItem(pointToRemove);
					zoneSecondaryPropertyList.remove(slotPath);
					primaryPointsSessionList.add(slotPath);
					removePropertyfromSecondary(slotPath);
				}
				allColumnsListBox.getSelection().deselectAll();
				cancelClickButton.setEnabled(false);
			}
			removePointFromTheListButton.setEnabled(true);
		}			
	}
	



	public void doAddAllPointsToSecondary()
	{
		try {
			// Reason OK will add the chosen points to the dual signature list.
			primaryPointsTargeted = false;
			addSelectedPointsToPrimaryOrSecondaryList();	
		} catch (Exception e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Error occurred while adding points from All point section to Dual Authentication section: ",
						e);
			else
				log.log(Level.SEVERE, "Error occurred while adding points from All point section to Dual Authentication section: " + e.getMessage());
		}
	}

	// Reads the point without changing it: if it carries es_reasons, the value is copied into
	// reasonPointMapHash under its slot path.
	private void removePropertyfromSecondary(String item)
	{

		BComponent point = null;
		Boolean pointDeletedFromStation = false;
		try {
			point =  BSecuredDashboardConfigurationManager.getPointData("station:|" + item);

		}
		catch (Exception e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "removePropertyfromSecondary - Error in removePropertyFromSecondary: ", e);
			else
				log.log(Level.SEVERE, "removePropertyfromSecondary - Error in removePropertyFromSecondary: " + e.getMessage());
			// A point that fails to resolve is treated as deleted from the station and skipped.
			pointDeletedFromStation = true;
		}

		if (!pointDeletedFromStation){
			// The point is leased when not subscribed, so its es_reasons slot can be read.
			if (!point.isSubscribed()) {
				point.lease();
			}

			if (point.get("es_reasons") != null ) {
				reasonPointMapHash.put(point.getSlotPath().toString(), point.get("es_reasons").toString());
			}
		}
	}

	/**
	 * Get/Find current user name.
	 */
	private String getLoginUserName()
	{
		// The user name comes only from a fox proxy session; any other session gives an empty
		// string.
		if (dashboardConfigComp.getSession() instanceof BFoxProxySession) {
			return ((BFoxProxySession) dashboardConfigComp.getSession()).getUsername();

		}
		else return "";
	}

	/**
	 * Get the zone being edited, from the enclosing edit dialog or the widget tree.
	 */
	private BComplex getSelectedZone(BComplex comp)
	{
		// Walks up the parents from comp; at a manager edit dialog it returns the target of the
		// first edit row, and past the top of the tree it falls back to a zone ancestor found
		// through the widget tree.
		BZone zone = null;
		if (comp == null) {
			return (BZone) WbUtil.findAncenstorViaWidgetTree(this, BZone.TYPE);
		}
		else if (comp.getType().is(BCustomMgrEditDialog.TYPE)) {
			// With several rows, only the first row's target is used.
			MgrEdit mgrEdit = ((BCustomMgrEditDialog) comp).edit;
			if (mgrEdit != null) {
				MgrEditRow[] mgrEditRows = mgrEdit.getRows();
				if (mgrEditRows.length > 0)
					zone = (BZone) mgrEditRows[0].getTarget();
			}
			return zone;
		}
		return getSelectedZone(comp.getParent());
	}

	/**
	 * Save the final list of points on OK click.
	 */
	public void doOkClick()
	{
		// The session lists are emptied first, so the saved value reflects only the current list
		// boxes.
		cleanAllLsit();
		saveCurrentListToLocalLists();		
		// For example, single ["/A/x"] and dual ["/A/y"] give "/A/x_P,/A/y_S".
		List<String> securePointsWithFlagList = getSecurePointsWithFlag();
		String value = securePointsWithFlagList.stream().collect(Collectors.joining(","));
		setPointList(value);
		pointsStringCaptured = value;
		String zoneHandle = "";
		BZone zone = (BZone) getSelectedZone(this);
		// Without a zone, points get an empty zoneId.
		if (zone != null)
			zoneHandle = zone.getHandle().toString();
		// Setting the text raises textModified, which is linked to setModified, so isModified
		// below becomes true.
		pointsTextField.setText(getPointList());
		// Applies the secure properties, zone ids and history to the station.
		addAndRemoveProperty(value, zoneHandle);
		// Reasons edited through Edit Reasons replace es_reasons on each edited point.
		if (isEditReason && !updateReasonPointMapHash.isEmpty() ) {
			for (Map.Entry<String, String> entry: updateReasonPointMapHash.entrySet()) {
				String key = entry.getKey();
				String reasons = entry.getValue();
				BComponent point =  BSecuredDashboardConfigurationManager.getPointData("station:|" + key);
				point.loadSlots();
				point.lease(2);
				if(point.getProperty("es_reasons") != null) {
					point.remove("es_reasons");
					point.add("es_reasons", BString.make(reasons), 257);
				}else {
					point.add("es_reasons", BString.make(reasons), 257);
				}
			}

		}
		// Runs the workbench save command, which commits the value from doSaveValue.
		if (isModified()) {
			// Confirm and save the changes to the station properly.
			getWbShell().as(BNiagaraWbShell.class).getSaveCommand().invoke();
		}
		// The dialog closes after the station changes and the save.
		pointChooseDialog.close();
	}

	// Stamps each secured point with the zone handle in zoneId, replacing any earlier value;
	// points that are not secured are left unchanged.
	private void addZoneDataToPoint(List<String> newPoints, String zoneHandle ){

		if (newPoints.size() > 0) {
			for (String pointOrd : newPoints) {
				BComponent point = BSecuredDashboardConfigurationManager.getPointData("station:|" + pointOrd);
				if (point != null) {
					if (!point.isSubscribed()) {
						point.lease();
					}
				if (Helper.isSecuredPoint(point)) {
					if( point.getProperty("zoneId") != null ) {
						point.remove("zoneId");
					}
					point.add("zoneId",BString.make(zoneHandle), 257);
					}			
				}
			}    	
		}
	}  

	/**
	 * Adds and removes the secure properties on the points of the given list.
	 */
	private void addAndRemoveProperty(String value, String zoneHandle)
	{  
		// Parses the joined value, works out which points to add or remove, and applies the flags,
		// zone ids and history.
		ArrayList<String> primaryPropertyList = new ArrayList<String>();
		ArrayList<String> secondaryPropertyList = new ArrayList<String>();
		// For example, "/A/x_P,/A/y_S,/A/z" gives single ["/A/x"] and dual ["/A/y"]; an entry
		// without a suffix is ignored.
		String[] points = value.split(",");		
		for (String items : points) {

			if (items.endsWith("_S"))
			{
				secondaryPropertyList.add(items.substring(0, items.length() - 2));
			}
			if (items.endsWith("_P"))
			{
				primaryPropertyList.add(items.substring(0, items.length() - 2));
			}
		}

		/* Lists of points to add the property to and to remove it from */
		List<String> priAdd = evaluateAdditionListForPrimary(primaryPropertyList);
		// Additions are new entries missing from the zone lists; removals are zone entries missing
		// from the new lists.
		List<String> secAdd = evaluateAdditionListForSecondary(secondaryPropertyList);	
		List<String> priRem = evaluateRemovalListFromPrimary(primaryPropertyList);
		List<String> secRem = evaluateRemovalListFromSecondary(secondaryPropertyList);
		
		//Remove property from point whose list is moved either from primary to secondary or vice-versa
		if (zonePrimaryPropertyList.size() > 0 || zoneSecondaryPropertyList.size() > 0 ) {
			removePropertyWthList(priRem, secRem);
		}
		// Cleared only now that they are compared; addProperty refills them with the newly flagged points.
		zonePrimaryPropertyList.clear();
		zoneSecondaryPropertyList.clear();
		zonePrimaryDisplayNameList.clear();
		zoneSecondaryDisplayNameList.clear();

		// addProperty also refills the zone lists for points that newly receive their flag.
		if( priAdd.size() > 0 ) {
			addProperty(priAdd, "isSecuredPrimary");
			addZoneDataToPoint(priAdd, zoneHandle);
			// Single signature additions are logged without a removal list.
			updateHistories(priAdd, "primaryAdd", null);
		}
		if( secAdd.size() > 0 ) {
			addProperty(secAdd, "isSecuredSecondary");
			addZoneDataToPoint(secAdd, zoneHandle);
			// The removal list lets updateHistories log a point that left the single signature
			// list and joined the dual one as a change instead of an addition.
			updateHistories(secAdd, "secondaryAdd", priRem);
		}
	}

	// Entries of primList not in zonePrimaryPropertyList, in primList order.
	public List<String> evaluateAdditionListForPrimary(List<String> primList) {
		return primList.stream()
				.filter(primPoint -> !zonePrimaryPropertyList.contains(primPoint))
				.collect(Collectors.toList());
	}

	// Entries of secList not in zoneSecondaryPropertyList.
	public List<String> evaluateAdditionListForSecondary(List<String> secList) {
		return secList.stream()
				.filter(secPoint -> !zoneSecondaryPropertyList.contains(secPoint))
				.collect(Collectors.toList());
	}

	// Entries of zonePrimaryPropertyList no longer in primList.
	public List<String> evaluateRemovalListFromPrimary(List<String> primList) {
		return zonePrimaryPropertyList.stream()
				.filter(primPoint -> !primList.contains(primPoint))
				.collect(Collectors.toList());
	}

	// Entries of zoneSecondaryPropertyList no longer in secList.
	public List<String> evaluateRemovalListFromSecondary(List<String> secList) {
		return zoneSecondaryPropertyList.stream()
				.filter(secPoint -> !secList.contains(secPoint))
				.collect(Collectors.toList());
	}

	// A set keeps a point that appears in both lists from being processed twice.
	private void removePropertyWthList (List<String> primaryList, List<String> secondaryList) {
		HashSet<String> tempList = new HashSet<String>();
		tempList.addAll(primaryList);
		tempList.addAll(secondaryList);
		for (String item : tempList) {
			removeProperty(item);
		}
	}

	// Turns a secured point back into its standard type: it builds the mapped plain instance,
	// copies slots and links, and replaces the point under the same name and handle; a point that
	// is not secured only loses its flags and reasons.
	private void removeProperty(String item) {
		BComponent point = resolveComponent(item);
		if(point != null) {
			// A point that is not secured takes the branch at the end.
			if (Helper.isSecuredPoint(point)) {
				// Lookup of secure component based on the component passed as an argument
				BComponent securePoint = Helper.MAP_OF_SECUREVS_NIAGARA_POINTS.get(point.getType()).getInstance().asComponent();

				if (!point.isSubscribed()) {
					point.lease();
				}					
				// Frozen properties are captured before the flag slots are removed.
				Property[] properties = point.getFrozenPropertiesArray();

				if (point.getProperty("isSecuredSecondary") != null ) {
					point.remove("isSecuredSecondary" );
				}

				if (point.getProperty("isSecuredPrimary") != null ) {
					point.remove("isSecuredPrimary" );
				}

				if(point.getProperty("zoneId") != null ) {
					point.remove("zoneId");
				}
				// Stored reasons are kept in memory, without overwriting an existing entry, so
				// that re-adding the point can restore them.
				if (point.getProperty("es_reasons") != null ) {
					reasonPointMapHash.putIfAbsent(point.getSlotPath().toString(), point.get("es_reasons").toString() );
					point.remove("es_reasons");
				}

				//Iterate over frozen properties of niagara component and set values to secure point
				for (Property property: properties) {
					// These three properties are not copied, and only properties that the target
					// type also has are set.
					if (!property.getName().equals("secureLinkDisplayName") && !property.getName().equals("loginUserName") && !property.getName().equals("secondaryManagerRoles"))
					{
						if( securePoint.getSlot(property.getName()) != null ){
							// Every value is copied with newCopy(true), so the new point owns its
							// values.
							securePoint.set(property, point.get(property).newCopy(true));

						}
					}
				}

				// Iterate and set dynamic  properties to Secure Point.
				Property[] dynamicPropertiesArray = point.getDynamicPropertiesArray();
				for (Property property : dynamicPropertiesArray)	{
					// Dynamic properties are copied; string or marker properties whose names start
					// with n$3 are added with extra flags.
					if ((property.getType().equals(BString.TYPE) || property.getType().equals(BMarker.TYPE)) && property.getName().startsWith("n$3") )
						securePoint.add(property.getName(), point.get(property).newCopy(true), 16384);
					else securePoint.add(property.getName(), point.get(property).newCopy(true));
				}

				Map<String, BLink> links = new HashMap<>();
				Map<String, BConversionLink> conversionLinks = new HashMap<>();
				Knob[] knob = point.getKnobs();
				// Outgoing links live on their targets, so each knob's target is searched for
				// links whose source is this point, keyed as target handle ord and link name.
				for (Knob knobItem : knob) {
					BComponent target = knobItem.getTargetOrd().get(point).asComponent();
					BRelation[] rel = target.getComponentRelations();

					for (BRelation br : rel) {
						if (br instanceof BConversionLink) {
							if (br.getSourceOrd().equals(point.getHandleOrd())) {
								conversionLinks.put(target.getHandleOrd().toString() + "," + br.getName() , (BConversionLink) br.newCopy(true));
							}
						} else if (br instanceof BLink) {
							if(br.getSourceOrd().equals(point.getHandleOrd())) {
								links.put(target.getHandleOrd().toString() + "," + br.getName(), (BLink)  br.newCopy(true));
							}

						}
					}
				}

				RelationKnob[] knobs = point.getRelationKnobs();
				Map<String, BRelation> knobsMap = new HashMap<>();

				// Relations on other components that point at this one are kept, except data links
				// and conversion links, which the knob scan already covered.
				for (RelationKnob rel : knobs) {
					BComponent comp = rel.getRelationOrd().get(point).asComponent();
					comp.lease();
					for (BRelation rel1  : comp.getComponentRelations()) {
						// exclude data links and conversion links
						if (rel1 != null && rel1.getEndpointOrd().getOrd().toString().equalsIgnoreCase(point.getHandleOrd().toString()) && !rel1.getRelationId().equalsIgnoreCase("n:dataLink") && !rel1.getRelationId().equalsIgnoreCase("n:conversionLink" ))
						{
							knobsMap.put(comp.getHandleOrd() + "," + rel1.getName(), rel1);		
						}
					}
				}

				String pointName = point.getName();
				// The parent is leased because the point is removed from it and replaced.
				BComponent parent = (BComponent)point.getParent();

				if (!parent.isSubscribed()) {
					parent.lease();
				}

				if (point.isSubscribed()) {
					point.unsubscribed();
				}

				// Links are deactivated before the point leaves its parent.
				EngineUtil.deactivateLinks(point);

				// The replacement keeps the handle of the original point
				((ComponentSlotMap) securePoint.fw(1)).setHandle(point.getHandle());
				
				// The configuration is loaded and leased before its unRegister action is invoked
				// with the slot path.
				dashboardConfigComp.loadSlots();
				dashboardConfigComp.lease();
				
				dashboardConfigComp.invoke(dashboardConfigComp.getAction("unRegister"), BString.make(item));

				// The new point is added under the old name, so its slot path does not change.
				parent.remove(point.getName());		
				parent.loadSlots();
				parent.add(pointName, securePoint);

				// Each saved relation is added back on its owner, and all of that owner's
				// relations are activated.
				for (Map.Entry<String, BRelation> entry : knobsMap.entrySet()) {
					String ordNamePair = entry.getKey();
					BRelation value1 = entry.getValue();
					String pair[] = ordNamePair.split(",");
					// The key is split back at the comma into the owner's handle ord and the
					// relation name.
					BComponent comp = BSecuredDashboardConfigurationManager.getPointData("station:|"+ pair[0]);
					comp.lease();
					comp.add(pair[1], value1);
					for (BRelation rel : comp.getComponentRelations()) {
						rel.activateRelation();
					}
				}


				Set<Map.Entry<String, BLink>> linksNames = links.entrySet();
				// Links are added back on their targets, replacing any slot already using the link
				// name.
				for (Map.Entry<String, BLink> entry : linksNames) {
					String ordLinkPair = entry.getKey();
					String pair[] = ordLinkPair.split(",");
					BLink link = links.get(ordLinkPair);	
					BComponent comp = BSecuredDashboardConfigurationManager.getPointData("station:|" + pair[0]);

					if(comp.get(pair[1]) != null) {
						comp.remove(pair[1]);
					}
					comp.add(pair[1], link);
				}

				Set<Map.Entry<String, BConversionLink>> ordConLinkName = conversionLinks.entrySet();
				// Conversion links are restored the same way as plain links.
				for (Map.Entry<String, BConversionLink> entry : ordConLinkName) {
					String ordLinkPair = entry.getKey();
					String pair[] = ordLinkPair.split(",");
					BConversionLink link = conversionLinks.get(ordLinkPair);
					
					BComponent comp1 = BSecuredDashboardConfigurationManager.getPointData("station:|" + pair[0]);
					if(comp1.get(pair[1]) != null) {
						comp1.remove(pair[1]);
					}
					comp1.add(pair[1], link);
					
				}

				// The new point is leased so that it is subscribed after the swap.
				if (!securePoint.isSubscribed()){
					securePoint.lease();
				}	
			}else {
				// A point that is not secured only loses its flags and stored reasons.
				if (!point.isSubscribed()) {
					point.lease();
				}
				if (point.getProperty("isSecuredSecondary") != null ) {
					point.remove("isSecuredSecondary" );
				}

				if (point.getProperty("isSecuredPrimary") != null ) {
					point.remove("isSecuredPrimary");
				}

				if (point.getProperty("es_reasons") != null ) {
					point.remove("es_reasons");
				}
			}
		}
	}
	
	
	// For each slot path: swaps a plain point for its mapped secure type (same copy and relink
	// steps as removeProperty, in the other direction), then sets the reasons and the flag named
	// by propertyName.
	private void addProperty(List<String> newPoints, String propertyName) {
		BComponent point = null;
		if (newPoints.size() > 0) {
			for (String pointOrd : newPoints) {
				point = BSecuredDashboardConfigurationManager.getPointData("station:|" + pointOrd);
				if (point != null) {
					if (!point.isSubscribed()) {
						point.lease();
					}
					// Only points that are not secured and whose type has a secure counterpart are
					// swapped; others keep their instance.
					if (!Helper.isSecuredPoint(point)
							&& Helper.MAP_OF_NIAGARAVS_SECURE_POINTS.containsKey(point.getType())) {

						BComponent securePoint = Helper.MAP_OF_NIAGARAVS_SECURE_POINTS.get(point.getType())
								.getInstance().asComponent();
						point.lease();
						Property[] properties = point.getFrozenPropertiesArray();

						// Iterate over frozen properties of niagara component and set values to secure point
						for (Property property : properties)
						{
							securePoint.set(property, point.get(property).newCopy(true));
						}

						// Iterate and set  dynamic  properties to Secure Point.
						Property[] dynamicPropertiesArray = point.getDynamicPropertiesArray();
						for (Property property : dynamicPropertiesArray)
						{
							// displayNames is copied with its own flags, and the n$3 string or
							// marker properties with theirs.
							if (property.getName().equals("displayNames"))
							{
								securePoint.add(property.getName(), point.get(property).newCopy(true), Flags.HIDDEN);
							}
							else if ((property.getType().equals(BString.TYPE)
									|| property.getType().equals(BMarker.TYPE)) && property.getName().startsWith("n$3"))
								securePoint.add(property.getName(), point.get(property).newCopy(true), 16384);
							else securePoint.add(property.getName(), point.get(property).newCopy(true));
						}

						Map<String, BLink> links = new HashMap<>();
						Map<String, BConversionLink> conversionLinks = new HashMap<>();
						Knob[] knob = point.getKnobs();
						for (Knob knobItem : knob) {
							BComponent target = knobItem.getTargetOrd().get(point).asComponent();
							BRelation[] rel = target.getComponentRelations();
							// Targets without relations are skipped.
							if (rel != null) {
								for (BRelation br : rel) {
									if (br instanceof BConversionLink) {
										if (br.getSourceOrd().equals(point.getHandleOrd())) {
											conversionLinks.put(target.getHandleOrd().toString() + "," + br.getName() , (BConversionLink) br.newCopy(true));
										}
									} else if (br instanceof BLink) {
										if (br.getSourceOrd().equals(point.getHandleOrd())) {
											links.put(target.getHandleOrd().toString() + "," +br.getName(), (BLink) br.newCopy(true));
										}

									}
								}
							}
						}

						RelationKnob[] knobs = point.getRelationKnobs();
						Map<String, BRelation> knobsMap = new HashMap<>();
						for (RelationKnob rel : knobs) {
							BComponent comp = rel.getRelationOrd().get(point).asComponent();
							comp.lease();
							for (BRelation rel1 : comp.getComponentRelations()) {
								if (rel1 != null && rel1.getEndpointOrd().getOrd().toString()
										.equalsIgnoreCase(point.getHandleOrd().toString())
										&& !rel1.getRelationId().equalsIgnoreCase("n:dataLink")
										&& !rel1.getRelationId().equalsIgnoreCase("n:conversionLink")) {
									knobsMap.put(comp.getHandleOrd().toString() + "," + rel1.getName(), rel1);
								}
							}
						}
						String pointName = point.getName();
						BComponent parent = (BComponent) point.getParent();
						if (!parent.isSubscribed()) {
							parent.lease();
						}

						if (point.isSubscribed()) {
							point.unsubscribed();
						}

						EngineUtil.deactivateLinks(point);
						((ComponentSlotMap) securePoint.fw(1)).setHandle(point.getHandle());

						parent.remove(point.getName());
						parent.loadSlots();
						parent.add(pointName, securePoint);

						for (Map.Entry<String, BRelation> entry : knobsMap.entrySet()) {
							String ordNamePair = entry.getKey();
							BRelation value = entry.getValue();
							String pair[] = ordNamePair.split(",");
							BComponent comp = BSecuredDashboardConfigurationManager.getPointData("station:|" + pair[0]);
							comp.lease();
							comp.add(pair[1], value);
							for (BRelation rel : comp.getComponentRelations()) {
								rel.activateRelation();
							}
						}

						Set<Map.Entry<String, BLink>> linksNames = links.entrySet();
						for (Map.Entry<String, BLink> entry : linksNames) {
							String ordLinkPair = entry.getKey();
							String pair[] = ordLinkPair.split(",");
							BLink link = links.get(ordLinkPair);
							BComponent comp = BSecuredDashboardConfigurationManager.getPointData("station:|" + pair[0]);
							if (comp.get(pair[1]) != null) {
								comp.remove(pair[1]);
							}
							comp.add(pair[1], link);
						}

						Set<Map.Entry<String, BConversionLink>> ordConLinkName = conversionLinks.entrySet();
						for (Map.Entry<String, BConversionLink> entry : ordConLinkName) {
							String ordLinkPair = entry.getKey();
							String pair[] = ordLinkPair.split(",");
							BConversionLink link = conversionLinks.get(ordLinkPair);
							BComponent comp1 = BSecuredDashboardConfigurationManager.getPointData("station:|" + pair[0]);
							if (comp1.get(pair[1]) != null) {
								comp1.remove(pair[1]);
							}
							comp1.add(pair[1], link);
						}
						
						if (!securePoint.isSubscribed()) {
							securePoint.lease();
						}
					}
						// Resolved again, so the steps below act on the secure instance when a
						// swap happened.
						point = BSecuredDashboardConfigurationManager.getPointData("station:|" + pointOrd);
						if (point != null) {
							if (!point.isSubscribed()) {
								point.lease();
							}

							// Reasons are written only when some were chosen for this point; a
							// lookup miss writes an empty string.
							if (reasonPointMapHash.get(point.getSlotPath().toString()) != null) {
								if( point.getProperty("es_reasons") != null ) {
									point.remove("es_reasons");
								}
								String reasons = reasonPointMapHash.getOrDefault(pointOrd, "");
								point.add("es_reasons", BString.make(reasons), 257);
							}

							// An existing flag is replaced by a fresh true value, and only a newly
							// added flag updates the zone lists and clears the opposite flag.
							if (point.getProperty(propertyName) != null) {
								point.remove(propertyName);
								point.add(propertyName, BBoolean.make(true), 257);
							} else {
								point.add(propertyName, BBoolean.make(true), 257);
								// Each secure type stores the point's own name as its secure link
								// display name.
								if (point instanceof BSecuredNumericWritable)
								{
									((BSecuredNumericWritable) point).setSecureLinkDisplayName(point.getName());
								}
								else if (point instanceof BSecuredBooleanWritable)
								{
									((BSecuredBooleanWritable) point).setSecureLinkDisplayName(point.getName());
								}
								else if (point instanceof BSecuredStringWritable)
								{
									((BSecuredStringWritable) point).setSecureLinkDisplayName(point.getName());
								}
								else if (point instanceof BSecuredEnumWritable)
								{
									((BSecuredEnumWritable) point).setSecureLinkDisplayName(point.getName());
								}
								else if (point instanceof BSecuredEnumPoint)
								{
									((BSecuredEnumPoint) point).setSecureLinkDisplayName(point.getName());
								}
								else if (point instanceof BSecuredNumericPoint)
								{
									((BSecuredNumericPoint) point).setSecureLinkDisplayName(point.getName());
								}
								else if (point instanceof BSecuredStringPoint)
								{
									((BSecuredStringPoint) point).setSecureLinkDisplayName(point.getName());
								}
								else if (point instanceof BSecuredBooleanPoint)
								{
									((BSecuredBooleanPoint) point).setSecureLinkDisplayName(point.getName());
								}

								// The zone list records the point, and a point moving to single
								// signature loses its dual signature flag.
								if (propertyName.equals("isSecuredPrimary")) {
									zonePrimaryPropertyList.add(pointOrd);
									if (point.getProperty("isSecuredSecondary") != null) {
										point.remove("isSecuredSecondary");
									}
								}
								// Likewise, a point moving to dual signature loses its single
								// signature flag.
								if (propertyName.equals("isSecuredSecondary")) {
									zoneSecondaryPropertyList.add(pointOrd);
									if (point.getProperty("isSecuredPrimary") != null) {
										point.remove("isSecuredPrimary");
									}
								}
							}
						}				
				}		
			}		
		}	
	}
	
	// Single signature entries come first, each suffixed _P, then dual signature entries suffixed
	// _S.
	private List<String> getSecurePointsWithFlag()
	{
		List<String> securePointsWithFlagList = new ArrayList<>();
		securePointsWithFlagList.addAll(primaryPointsSessionList.stream().map(x -> x + "_P").collect(Collectors.toList()));
		securePointsWithFlagList.addAll(secondaryPointsSessionList.stream().map(x -> x + "_S").collect(Collectors.toList()));
		return securePointsWithFlagList;
	}
	
	// Called at the start of doOkClick before the lists are refilled.
	private void cleanAllLsit() {
		primaryPointsSessionList.clear();
		secondaryPointsSessionList.clear();
	}

	public void doCancelClick()
	{
		// Closes the dialog, but station changes made by removals during it stay in place.
		pointChooseDialog.close();
	}

	/*
	 * Slot select all points
	 * select all elements from the current list.
	 */

	public void doSelectAll()
	{
		// Selects every entry of the candidate list only.
		allColumnsListBox.getSelection().selectAll();
	}

	public BTextField getTextField()
	{
		// Returns the compact view's read-only text field.
		return pointsTextField;
	}



	public void doAddSecondaryClick() 
	{
		// Moves single signature entries into the dual signature list without authentication; the
		// station changes only at OK.
		if (primarySignatureListBox.getSelection().getItemCount() == 0)
			return;
		Object[] items = primarySignatureListBox.getSelectedItems();
		for (int i = 0; i < items.length; i++) {
			// Entries whose display text is already in the dual signature list are skipped.
			if (secondarySignatureListBox.getModel().indexOfItem(items[i]) < 0) {
				String slotPath = ((PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(primarySignatureListBox.getModel().indexOfItem(items[i])).slotOrd;
				BComponent component = resolveComponent(slotPath);
				BPermissions permissions = component.getPermissions(null);
				// The first point without admin write and operator invoke stops the loop; points
				// moved before it stay moved.
				if(!permissions.hasAdminWrite() || !permissions.hasOperatorInvoke())
				{
					BDialog.error(this, LEX.getText("primaryUser.permission.error.message"));
					return;
				}
				secondarySignatureListBox.addItem(items[i]);
				((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getModel().getItemCount() - 1).slotOrd = slotPath;
				primarySignatureListBox.removeItem(items[i]);
				// The stored reasons are kept so that they can be written again when the point is
				// flagged as dual signature.
				if (component.get("es_reasons") != null) {
					reasonPointMapHash.put(component.getSlotPath().toString(), component.get("es_reasons").toString());
				}
			}			
		}
		// Both selections are cleared afterwards.
		secondarySignatureListBox.getSelection().deselectAll();
		primarySignatureListBox.getSelection().deselectAll();
	}
	
	/*
	 * When the user selects a list,the other restpositions need to be automatically 
	 * unselected and the relevant buttons need to be disabled and enabled to 
	 * make appropriate changes easy to comprehend.
	 */
	public void doSelectionModified(BWidgetEvent parameter)
	{
	
		// Keeps one list with a selection at a time and sets the enabled state of the remove
		// buttons for the list the user picked.
		try {
			if (selectionInProgress)
				return;
			// The deselectAll calls below can raise more selection events; the guard keeps them
			// from re-entering this method.
			selectionInProgress = true;
			if (parameter.getWidget() == allColumnsListBox && allColumnsListBox.getSelectedItems() != null
					&& allColumnsListBox.getSelectedItems().length > 0) {
				primarySignatureListBox.getSelection().deselectAll();
				secondarySignatureListBox.getSelection().deselectAll();
				removePointFromPrimaryListButton.setEnabled(true);
				removePointFromSecondaryListButton.setEnabled(true);
			}
			if (parameter.getWidget() == primarySignatureListBox
					&& primarySignatureListBox.getSelectedItems() != null
					&& primarySignatureListBox.getSelectedItems().length > 0) {
				allColumnsListBox.getSelection().deselectAll();
				secondarySignatureListBox.getSelection().deselectAll();
				// The remove button is disabled when the first selected entry is in
				// tempSecondaryPropertyList.
				if (tempSecondaryPropertyList.contains(((PointChooserListModel) primarySignatureListBox.getModel()).getActualItem(primarySignatureListBox.getSelectedIndex()).slotOrd)) {
					removePointFromPrimaryListButton.setEnabled(false);
				} else {
					removePointFromPrimaryListButton.setEnabled(true);
				}
				removePointFromSecondaryListButton.setEnabled(true);
			}
			if (parameter.getWidget() == secondarySignatureListBox
					&& secondarySignatureListBox.getSelectedItems() != null
					&& secondarySignatureListBox.getSelectedItems().length > 0) {
				primarySignatureListBox.getSelection().deselectAll();
				allColumnsListBox.getSelection().deselectAll();
				// Likewise, the dual signature remove button is disabled when the first selected
				// entry is in tempPrimaryPropertyList.
				if (tempPrimaryPropertyList.contains(((PointChooserListModel) secondarySignatureListBox.getModel()).getActualItem(secondarySignatureListBox.getSelectedIndex()).slotOrd)) {
					removePointFromSecondaryListButton.setEnabled(false);
				} else {
					removePointFromSecondaryListButton.setEnabled(true);
				}
				removePointFromPrimaryListButton.setEnabled(true);

			}
			selectionInProgress = false;
		} catch (Exception e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Error While doSelectionModified: ", e);
			else
				log.log(Level.SEVERE, "Error While doSelectionModified: " + e.getMessage());
		}
	
	}
	
	
	// Builds {"pointListWithHistory": [...]} with one entry per added point, holding ord,
	// loggedInUserName and operation (plus the saved comments and manager for a point changed from
	// dual to single signature), and sends it to the configuration's updateHistories action.
	public void  updateHistories(List<String> compToAdd, String type, List<String> priRem) 
	{
		JSONObject historyDetailsJson = new JSONObject();
		JSONObject pointDetails  = null;
		JSONArray jsonArray = new JSONArray();
		BComponent point = null;
		for (int i = 0 ; i < compToAdd.size(); i++) 
		{
			String loggedInUserName ="";
			try 
			{
				point = BSecuredDashboardConfigurationManager.getPointData("station:|" + compToAdd.get(i));						
				// The user name comes from the username facet of the current context, falling back
				// to the session user name.
				loggedInUserName = ((BasicContext)this.getCurrentContext()).getFacets().gets("username", getLoginUserName());
			}
			catch (Exception e) 
			{
				if (log.isLoggable(Level.FINE))
					log.log(Level.SEVERE, "updateHistories - Error in updateHistories: ", e);
				else
					log.log(Level.SEVERE, "updateHistories - Error in updateHistories: " + e.getMessage());
			}
			
			pointDetails = new JSONObject();
		    pointDetails.put("ord", compToAdd.get(i).toString());
		    pointDetails.put("loggedInUserName", loggedInUserName);
		    if (type.equalsIgnoreCase("primaryAdd")) {
		    	// A point moved down from dual signature in this dialog is logged as a change and
		    	// carries the saved details.
		    	if (pointListSecToPrim.containsKey(compToAdd.get(i))) {
		    		List<String> historyDetails = pointListSecToPrim.get(compToAdd.get(i));
		    		pointDetails.put("primComments", historyDetails.get(0));
		    		pointDetails.put("secComments", historyDetails.get(1));
		    		pointDetails.put("managerName", historyDetails.get(2));
		    		pointDetails.put("operation", "Changed - Dual Signature to Single Signature");		    		 
		    	}else {
		    		pointDetails.put("operation", "Added - Single Signature");
		    	}
		    	jsonArray.put(pointDetails);	    		
		    }
		    else if (type.equalsIgnoreCase("secondaryAdd")) {
		    	// A dual addition that left the single signature list is logged as a change from
		    	// single to dual.
		    	if (priRem != null && priRem.contains(compToAdd.get(i))) {
		    		pointDetails.put("operation", "Changed - Single Signature to Dual Signature");
		    		}
		    	else {
		    		pointDetails.put("operation", "Added - Dual Signature");
		    		}
		    	jsonArray.put(pointDetails);
				    }			   
		    }
		historyDetailsJson.put("pointListWithHistory", jsonArray);
		// The history is sent only when the last point looked up resolved.
		if (point != null) 
		{ point.getActionParameterDefault(point.getAction("call"));
		
		BSecuredDashboardConfiguration dashBoardComponent = dashboardConfigComp;
			
			if (dashBoardComponent != null)
			{
				// The whole batch goes as one JSON string argument.
				dashBoardComponent.invoke(dashBoardComponent.getAction("updateHistories"), BString.make(historyDetailsJson.toString()));
			}
		}		
	}
}
