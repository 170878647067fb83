/*
 * Puts an authentication step in front of the acknowledge, acknowledge-recent and force-clear
 * commands of the alarm console. Each command calls executeCommand, which either shows one sign-in
 * dialog for all selected alarms or, per point, groups alarms by host (getJacePointOrd), fetches
 * each point's required level (getPointAuthenticationLevel), shows a one- or two-signer dialog
 * (useDualAuthenticationForAlarm) and keeps only the records that passed (getAckRecordsList). The
 * kept records have the signer's notes added to their alarm data, are acked or force cleared, and
 * are summarised to the console recipient by addHistoryForAlarms. Working state lives in static
 * fields shared by every instance, so these steps must run in this order within one command.
 */
package com.quarero.ui.mgr.alarm;

import com.quarero.alarm.BProtectedConsoleRecipient;
import com.tridium.alarm.AlarmActionEnum;
import com.tridium.alarm.ui.AlarmTableModel;
import com.tridium.alarm.ui.BAlarmConsole;
import com.tridium.alarm.ui.ConsoleTableModel;
import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.json.JSONObject;
import com.tridium.ui.UiEnv;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.util.BUIUtil;
import com.norderio.ps.util.BUserAuthenticateAlarmUtil;
import com.norderio.ps.util.BUserAuthenticateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.data.BIDataValue;
import javax.baja.gx.IRectGeom;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * This class responsible for authenticating and acknowledging/force cleared the alarms .
 * 
 */
@SuppressWarnings("deprecation")
@NiagaraType(agent = @AgentOn(types = { "electronicSignature:ProtectedConsoleRecipient" }, requiredPermissions = "rw"))
public class BProtectedWbAlarmConsole extends BAlarmConsole {

	//----------------------------------------------------------------
	// Type
	//----------------------------------------------------------------
	/**
	 * This method will return the type of this class.
	 *
	 * @return the {@link Type} of this class.
	 */
	@Override
	public Type getType() {
		return TYPE;
	}
	/**
	 * Type for this class.
	 */
	public static final Type TYPE = Sys.loadType(BProtectedWbAlarmConsole.class);

	// Supplies the authentication dialog title in both dialog methods.
	private static final Lexicon wbLex = Lexicon.make(BProtectedWbAlarmConsole.class);
	// Lock held by acknowledgeAlarms so that note rewriting, acking and history for one batch run
	// as one step per console instance.
	Object dataMutex = new Object();

	/**
	 * <p>
	 * Constructors for the BProtectedWbAlarmConsole class
	 * </p>
	 * The constructor will call the super class constructor to create Alarm
	 * console. It replaces the acknowledge, acknowledge recent and force clear
	 * commands with ones that require authentication.
	 */
	public BProtectedWbAlarmConsole() {

		// Acknowledge acts on getSelectedAlarmsDeep, while acknowledge-recent and force clear act
		// on getSelectedAlarms; both selections come from the base console.
		ackCommand = new Command(this, lexicon.module, "commands.acknowledge") {
			@Override
			public CommandArtifact doInvoke() {
				executeCommand(getSelectedAlarmsDeep(sourceTable), ackCommand, ACK);
				return null;
			}

			/**
			 * Calling setEnabled() of parent
			 */
			@Override
			public synchronized void setEnabled(boolean enabled) {
				// Only adds a FINEST log line before delegating, so enabling behaves as in the
				// base command.
				log.log(Level.FINEST, "Calling set Enabled from BProtectedAlarmConsole");
				super.setEnabled(enabled);
			}
		};
		// Each replacement command starts disabled, as do the other two below.
		ackCommand.setEnabled(false);
		ackRecentCommand = new Command(this, lexicon.module, "commands.acknowledgeRecent") {
			@Override
			public CommandArtifact doInvoke() {
				executeCommand(getSelectedAlarms(sourceTable), ackRecentCommand, ACK_RECENT);
				return null;
			}
		};
		ackRecentCommand.setEnabled(false);

		forceClear = new Command(this, lexicon.module, "commands.forceClear") {
			public CommandArtifact doInvoke() {

				executeCommand(getSelectedAlarms(sourceTable), forceClear, FORCE_CLEAR);
				return null;
			}
		};
		forceClear.setEnabled(false);

		// Walks title pane, edge pane, bottom border pane, then the child named "ack" to rebind
		// that button to the new ackCommand; if the layout differs, the cast or lookup throws, and
		// the button keeps its old command while the error is logged.
		try {
			if (getContent() != null) {
				((BButton) (((BBorderPane) ((BEdgePane) ((BTitlePane) getContent()).getContent()).getBottom())
						.getContent().get("ack"))).setCommand(ackCommand, true, true);
			}
		} catch (Exception e) {
			// The stack trace is logged only when FINE is enabled, otherwise just the message;
			// both go out at SEVERE.
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Exception in BProtectedWbAlarmConsole: ", e);
			else
				log.log(Level.SEVERE, "Exception in BProtectedWbAlarmConsole: " + e.getMessage());
		}

	}

	/**
	 * <p>
	 * Execute selected command.
	 * </p>
	 * This command will make call to single authentication for all points, or to
	 * useDualAuthenticationForAlarm for point based authentication.
	 * @param selectedAlarms are selected and clicked as ackCommand or forcedClear.
	 * @param selectedCommand is either Acknowledge or ForceClear.
	 * @param commandType is ACK, ACK_RECENT or FORCE_CLEAR.
	 */
	private void executeCommand(BAlarmRecord[] selectedAlarms, Command selectedCommand, int commandType) {

		boolean isAuthenticated;
		BAlarmRecord allRecord[];

		// Clears state left by the last run, because getJacePointOrd and
		// updatePointWithAuthenticationLevel add to these maps and checkForDialogBox only ever
		// rises.
		resultList.clear();
		alarmPoint.clear();
		checkForDialogBox = "";
		unSuccessFulRecordsList.clear();
		normalPointList.clear();

		// With single authentication one dialog covers every selected alarm, so all of them are
		// processed if it succeeds.
		if (getDashboardComponent().getUseSingleAuthenticationForAlarm()) {
			isAuthenticated = userAuthentication(this);
			allRecord = selectedAlarms;
		} else {
			// Per-point path: grouping fills alarmPoint, and the level fetch fills resultList and
			// sets checkForDialogBox, which the dialog step then reads.
			Map<String, Map<String, String>> jaceAndPointOrdsLevel = getPointAuthenticationLevel(
					getJacePointOrd(selectedAlarms));
			isAuthenticated = useDualAuthenticationForAlarm(this, jaceAndPointOrdsLevel);
			ArrayList<BAlarmRecord> successAlarmList = getAckRecordsList();

			// getAckRecordsList also records failed points for the warning below and empties
			// resultList and alarmPoint.
			allRecord = successAlarmList.toArray(new BAlarmRecord[0]);
		}
		// If authentication fails, nothing is acked or cleared and no warning is shown.
		if (isAuthenticated == true) {
			// Kept statically so addHistoryForAlarms can report which command ran.
			commandName = selectedCommand.getLabel();

			log.log(Level.FINE, "Calling " + commandName + " from BProtectedAlarmConsole");

			// ACK and ACK_RECENT take the same path; they differ only in which selection the
			// command passed in.
			if (commandType == ACK || commandType == ACK_RECENT)
				acknowledgeAlarms(allRecord);
			else 
				forceClearAlarms(allRecord);

			// Always empty on the single-authentication path, because that path never fills the
			// failure map cleared above.
			String message = getErrorMessageForNonAuthenticatedAlarms();
			if (!message.contentEquals("")) {
				String title = "Acknowledge alarms";
				if (commandType == FORCE_CLEAR)
					title = "Force Clear Alarm";
				BDialog.warning(this, title, message);
			}
		}
	}

	/**
	 * <p>
	 * Force clears the alarms.
	 * </p>
	 * This command will remove the alarm from alarmDB.
	 * @param records is selected alarms and clicked as forcedClear.
	 */
	private void forceClearAlarms(BAlarmRecord[] records) {

		// Each record is handled on its own; an exception for one is logged and the loop moves on
		// to the next.
		for (BAlarmRecord record : records) {
			// All facets except notes are copied so the notes entry can be rebuilt with the new
			// signature on top.
			BFacets alarmData = record.getAlarmData();

			HashMap<String, BIDataValue> map = new HashMap<String, BIDataValue>();
			String[] keys = alarmData.list();
			for (String key : keys) {
				if (!key.equals("notes")) {
					BIDataValue value = (BIDataValue) alarmData.get(key);
					map.put(key, value);
				}
			}
			// Missing notes count as an empty string, so the new entry becomes the whole note.
			String oldNotes = "";
			if (alarmData.get("notes") != null) {
				oldNotes = alarmData.get("notes").toString();
			}

			// Builds "## <now> - <user> ##\n<primary>\n\n", then "<secondary>\n\n" only if a
			// secondary comment exists, then the old notes, so the newest entry is first.
			StringBuilder notes = new StringBuilder();
			notes.append("## ").append(BAbsTime.now()).append(" - ").append(getUsername(record)).append(" ##\n");
			notes.append(ackNotes);
			notes.append("\n\n");
			if (!secondaryAckNotes.contentEquals("")) {
				notes.append(secondaryAckNotes);
				notes.append("\n\n");
			}
			notes.append(oldNotes);

			map.put("notes", BString.make(notes.toString()));
			BFacets f = BFacets.make(map);
			// Notes are written to the selected record before copying, so the copy sent below
			// carries them.
			record.setAlarmData(f);

			// The copy is set to normal and acked so the sent record shows a cleared alarm; the
			// selected record keeps its states.
			BAlarmRecord rec = (BAlarmRecord) record.newCopy();
			rec.setSourceState(BSourceState.normal);
			rec.setAckState(BAckState.acked);
			rec.addAlarmFacet("forceCleared", BString.make(getUsername(rec)));

			// Ack and normal times are filled only when still unset, so existing times are kept.
			if (rec.getAckTime().equals(BAbsTime.NULL))
				rec.setAckTime(BAbsTime.now());

			if (rec.getNormalTime().equals(BAbsTime.NULL))
				rec.setNormalTime(BAbsTime.now());

			// Order is send update, audit, history, then remove; if a step throws, the later steps
			// are skipped for that record.
			try {
				sendUpdatedAlarm(rec, AlarmActionEnum.FORCE_CLEARED);
				getAlarmService().auditForceClear(rec);
				addHistoryForAlarms(new BAlarmRecord[] { rec });

				removeAlarm(rec);
			} catch (Exception e) {
				if (log.isLoggable(Level.FINE))
					log.log(Level.SEVERE, "Exception in forceClearAlarms: ", e);
				else
					log.log(Level.SEVERE, "Exception in forceClearAlarms: " + e.getMessage());
			}
		}
	}

	/**
	 * <p>
	 * This returns errors for pointOrd{keys} for each jaceOrd{primaryKeys}
	 * </p>
	 * This method enables to check invalid authentication done for each point.
	 * @return unSuccessfullRecords which returns authentication failed errors.
	 */
	public static String getErrorMessageForNonAuthenticatedAlarms() {

		// Joins one line per failed point, "<unescaped key>   -   <text>", with newlines; for
		// example "Current LoggedIn station :- p-Primary   -   Primary authentication failed".
		String message = "";
		for (Map.Entry<String, String> entry : unSuccessFulRecordsList.entrySet()) {

			if (message.contentEquals(""))
				message = SlotPath.unescape(entry.getKey()) + "   -   " + errorMessages(entry.getValue());
			else
				message += "\n" + SlotPath.unescape(entry.getKey()) + "   -   " + errorMessages(entry.getValue());

		}
		// Cleared so each failure is reported once; line order follows HashMap iteration and is
		// not fixed.
		unSuccessFulRecordsList.clear();
		return message;
	}

	/**
	 * <p>
	 * returns valid alarm record who have successfully authenticated.
	 * </p>
	 * This method will return valid alarm records which are used by backEnd in acknowledging the alarms and storing into history.
	 * arguments are passed statically as their return should happen only from this method
	 * @return successRecords a list of alarms which are authenticated for the valid user
	 */
	public static ArrayList<BAlarmRecord> getAckRecordsList() {

		// Walks resultList (host key, then point key, then result string) and turns passing points
		// back into their alarm records.
		ArrayList<BAlarmRecord> successRecords = new ArrayList<>();
		for (Map.Entry<String, Map<String, String>> entry : resultList.entrySet()) {
			String jace = entry.getKey();

			Map<String, String> pointOrdAndLevel = entry.getValue();
			for (Map.Entry<String, String> ent : pointOrdAndLevel.entrySet()) {

				String pointOrd = ent.getKey();
				String result = ent.getValue();

				// A point passes when its result contains "true" or "Normal"; its key has the form
				// "ord-Level", so the text before the last hyphen rebuilds the "<host>;;;<ord>" key
				// used by getJacePointOrd.
				if (result.contains("true") || result.contains(NORMAL)) {
					ArrayList<BAlarmRecord> arr = alarmPoint.get(jace + ";;;" + pointOrd.substring(0, pointOrd.lastIndexOf("-"))); 
					successRecords.addAll(arr);
				} else {
					// For a remote host, the label is the last path segment of the host ord, e.g.
					// ".../slot:/Net/J1" gives "J1 :- <point key>"; local points get the fixed
					// station label.
					if (!jace.contentEquals(SUP))
						unSuccessFulRecordsList.put(jace.substring(jace.lastIndexOf("/") + 1) + " :- " + pointOrd,
								result);
					else
						unSuccessFulRecordsList.put("Current LoggedIn station :- " + pointOrd, result);
				}
			}
		}
		// Both maps are cleared so the next command starts empty; records whose points never
		// reached resultList are dropped.
		resultList.clear();
		alarmPoint.clear();
		return successRecords;
	}

	/**
	 * <p> call to authentication based on points ord for fetching authentication level
	 * </p>
	 * This method will call to authentication for each pointOrd.
	 * checkAuthenticationLevel on station is used for checking authentication level of points belonging field host (JACE).It will fetch points according to parameter passed for that remote station. 
	 * pointAuthenticationInfo on the dashboard configuration is used for fetching the authentication for supervisor points. 
	 * @param jaceAndSupervisorPointOrd holds the comma separated point ords for each jace ord
	 * @return resultList hold point ord and its Authentication level
	 */
	public static Map<String, Map<String, String>> getPointAuthenticationLevel(
			JSONObject jaceAndSupervisorPointOrd) {

		String value;
		String key;
		// One fetch per host key; each value is a comma-separated list of point ords built by
		// getJacePointOrd.
		for (Iterator<String> iterator = jaceAndSupervisorPointOrd.keys(); iterator.hasNext();) {

			key = iterator.next();
			value = jaceAndSupervisorPointOrd.getString(key);

			BString pointsOrdWithAuthenticationLevel;
			// A remote host is asked through the checkAuthenticationLevel action on the console
			// recipient with "<hostOrd>;<ord1,ord2>"; local points go to pointAuthenticationInfo
			// on the dashboard configuration with the list alone.
			if (!key.contentEquals(SUP)) {
				String pointOrd = key + ";" + value;
				pointsOrdWithAuthenticationLevel =(BString) stcContent.asComponent().invoke(stcContent.asComponent().getAction("checkAuthenticationLevel"),BString.make(pointOrd));
			} else {
				pointsOrdWithAuthenticationLevel = (BString) getDashboardComponent()
						.invoke(BSecuredDashboardConfiguration.pointAuthenticationInfo, BString.make(value));
			}
			// With no reply, every point of that host gets "false%%%..." and fails; errorMessages
			// turns that into the unable-to-fetch text.
			if (pointsOrdWithAuthenticationLevel == null) {
				String[] pointOrds = value.split(",");
				Map<String, String> pointJace = new HashMap<>();
				for (String ord : pointOrds) {

					pointJace.put(ord, "false%%%Unable to fetch authentication level for point");
				}

				resultList.put(key, pointJace);

			} else {
				// The reply is read as "ord-Level,ord-Level,..." before its first ";;;"; anything
				// after that is ignored.
				String jaceAndPointOrds[] = pointsOrdWithAuthenticationLevel.getString().split(";;;");
				String points[] = jaceAndPointOrds[0].split(",");
				
				updatePointWithAuthenticationLevel(key, points);
			}
		}

		// Returns the static resultList itself, which holds every host processed since it was last
		// cleared.
		return resultList;
	}

	// Reads the level after the last hyphen of each "ord-Level" entry. checkForDialogBox only
	// rises: Secondary beats Primary and Normal leaves it alone. Normal points are noted by ord in
	// normalPointList.
	private static void updatePointWithAuthenticationLevel(String key, String[] points) {
		for (String point : points) {
			String values = point.substring(point.lastIndexOf("-") + 1);
			String authenticationLevel;
			// A new map per point is merged with the host's existing map, so all points of a host
			// build up; putAll runs after put, so an entry already present for the same point
			// wins.
			Map<String, String> pointJace = new HashMap<>();

			if (values.contentEquals(SECONDARY)) {
				authenticationLevel = SECONDARY;
				checkForDialogBox = SECONDARY;
			} else if (values.contentEquals(PRIMARY)) {
				authenticationLevel = PRIMARY;
				if (!checkForDialogBox.contentEquals(SECONDARY)) {
					checkForDialogBox = PRIMARY; 
				}
			} else { 
				normalPointList.put(point.substring(0, point.lastIndexOf("-")), true);
				authenticationLevel = NORMAL;
			}

			// The level is stored as the value; if the dialog later gives no result for the point,
			// only Normal passes in getAckRecordsList, since "Primary" and "Secondary" contain
			// neither "true" nor "Normal".
			pointJace.put(point, authenticationLevel);
			if (resultList.get(key) != null) {
				Map<String, String> pointResult = resultList.get(key);
				pointJace.putAll(pointResult);
			}
			resultList.put(key, pointJace);
		}
		
	}

	/**
	 *<p> Enable to get supervisor point and multiple points of remote station. </p>
	 * This method enables to check the supervisor point and points which belong to field level remote host.
	 * @param alarmRecords are selected records that needs to be acknowledged or forceCleared.
	 * @return jaceOrdDetails is a map which hold points of single jace as values for key as single jaceOrd.
	 * As the keys should be unique so I have made jace_Point as key which helps in fetching special alarm records related to that point and that JACE Ord.
	 */
	public static JSONObject getJacePointOrd(BAlarmRecord[] alarmRecords) {
		// Source entry 0 is the point ord; entry 1, when present, is an ord on the remote host,
		// whose text up to its last "/" becomes the host key; otherwise the key is "Sup".
		int POINT_ORD_INDEX = 0;
		int JACE_ORD_INDEX = 1;
		JSONObject jaceOrdDetails = new JSONObject();

		for (BAlarmRecord alarmRecord : alarmRecords) {
			String pointOrd = alarmRecord.getSource().get(POINT_ORD_INDEX).toString();
			String jaceOrd = SUP;
			if (alarmRecord.getSource().size() > 1) {
				String jaceAlarmExtensionOrd = alarmRecord.getSource().get(JACE_ORD_INDEX).toString();

				jaceOrd = jaceAlarmExtensionOrd.substring(0, jaceAlarmExtensionOrd.lastIndexOf("/"));
				
			}

			// The host's JSON value becomes a comma list, e.g. "a" then "a,b"; a point with
			// several alarms is appended once per alarm.
			if (jaceOrdDetails.has(jaceOrd)) {
				String jacePointOrd = jaceOrdDetails.getString(jaceOrd) + "," + pointOrd;
				jaceOrdDetails.put(jaceOrd, jacePointOrd);
			} else
				jaceOrdDetails.put(jaceOrd, pointOrd);

			// All alarms from one point on one host share a list, so that point's result decides
			// all of them.
			String jacePointOrdKey = jaceOrd + ";;;" + pointOrd;
			ArrayList<BAlarmRecord> arr = alarmPoint.get(jacePointOrdKey);
			if (arr == null)
				arr = new ArrayList<BAlarmRecord>();

			arr.add(alarmRecord);
			alarmPoint.put(jacePointOrdKey, arr);
		}

		return jaceOrdDetails;
	}

	/**
	 * <p>
	 * Show the user authentication dialog
	 * </p>
	 * The method opens the authentication dialog and returns true only if the
	 * user confirmed the dialog and was validated.
	 * 
	 * @param console-Used
	 *            to open a pop-box
	 * @return -boolean value it will depend on authentication
	 */
	public static boolean userAuthentication(BWidget console) {

		// Resets shared notes so text from an earlier run is not reused; the secondary fields stay
		// empty on this path, so notes carry only the primary comment.
		BUserAuthenticateUtil util = new BUserAuthenticateUtil();
		ackNotes = "";
		secondaryAckNotes = "";
		secondarySignerName = "";
		reason = "";
		util.commentsRequired = true;

		boolean isSecondary = false;
		String secondaryRoles = "";

		BBorderPane bPane = null;

		// The dialog body comes from the util with no secondary signer and no roles, padded
		// 4,6,4,6 and sized 400 by 500.
		bPane = new BBorderPane(util.showPopUp((BComponent) stcContent, isSecondary, secondaryRoles,
				getDashboardComponent()), 4, 6, 4, 6);

		bPane.setPreferredSize(400, 500);
		int result = util.open(console, wbLex.getText("authenticate.user.title"), bPane, BDialog.OK_CANCEL, null, null);
		// Returns true only for OK plus a valid user; notes and reason are captured only then.
		if (result == BDialog.OK) {
			if (util.isValidUser()) {
				ackNotes = util.getPrimaryComment();
				reason = util.getSelectedReason();
				return true;
			}
		} else
			return false;

		return false;
	}

	/**
	 * <p>
	 * Show the user authentication dialog.
	 * </p>
	 * The purpose of this method is to collect primary and secondary
	 * authentication data. This method checks whether the secondary signature is
	 * required or not when we are going to open the authentication dialog. If
	 * the secondary signature is required then it will prepare the user input
	 * interface which has two signature panel(primary and secondary). Otherwise
	 * it will show the dialog with single signature panel. If no point needs
	 * authentication, no dialog is shown.
	 * 
	 * @param console-
	 *            this is used to open the dialog box
	 * @param jaceAndpointOrdLevel- this is the map collected from backend contain jaceOrd with Points list and authenticationLevel 
	 *            will be used by dialog box to show user to authenticate
	 * @return -the user input status. True if the user provide the authentication
	 *         data successfully.
	 */
	public static boolean useDualAuthenticationForAlarm(BWidget console,
			Map<String, Map<String, String>> jaceAndpointOrdLevel) {

		BUserAuthenticateAlarmUtil util = new BUserAuthenticateAlarmUtil();
		ackNotes = "";
		reason = "";
		secondaryAckNotes = "";
		secondarySignerName = "";
		util.commentsRequired = true;

		boolean isSecondary;
		// checkForDialogBox comes from updatePointWithAuthenticationLevel. Secondary gives the
		// two-signer dialog and Primary the single one. Empty (all points Normal, or every fetch
		// failed) returns true with no dialog, and getAckRecordsList then decides which records
		// pass.
		if (checkForDialogBox.contentEquals(SECONDARY))
			isSecondary = true;
		else {
			if (checkForDialogBox.contentEquals(PRIMARY))
				isSecondary = false;
			else {
				
				return true;
			}
		}

		// Reset so the next command does not reuse this run's level.
		checkForDialogBox = "";
		String secondaryRoles = "";

		BBorderPane bPane = null;

		bPane = new BBorderPane(
				util.showPopUp((BComponent) stcContent, isSecondary, secondaryRoles, getDashboardComponent(),
						jaceAndpointOrdLevel),
				4, 6, 4, 6);

		bPane.setPreferredSize(400, 500);

		int result = util.open(console, wbLex.getText("authenticate.user.title"), bPane, BDialog.OK_CANCEL, null, null);

		// The dialog's per-point results are merged even on cancel; their whole per-host maps
		// replace those built from the levels.
		resultList.putAll(util.getResultList());

		// The secondary comment and signer name are kept only on a successful OK.
		if (result == BDialog.OK) {
			if (util.isValidUser()) {
				ackNotes = util.getPrimaryComment();
				secondaryAckNotes = util.getSecondaryComment();
				reason = util.getSelectedReason();
				secondarySignerName = util.getSecondarySignerName();
				return true;
			}
		} else
			return false;
		return false;
	}

	/**
	 * <p>
	 * Shows the alarm detail dialog
	 * </p>
	 * This will show the alarm details dialog
	 * 
	 * @param sourceTable-Alarm
	 *            source table from where the detail dialog box is opened.
	 * @param row-contain
	 *            the current record of the alarm source table.
	 */
	public void showDetailsDialog(BTable sourceTable, int row) {
		// Unwraps the dynamic model to its root ConsoleTableModel so the row gives the record
		// shown in the custom details dialog.
		ConsoleTableModel tm = (ConsoleTableModel) ((DynamicTableModel) sourceTable.getModel()).getRootModel();
		detailsDlg = new BProtectedAlarmDetailsDialog(this, options.getTimeZoneDisplay(), tm.getRecord(row), tm, ctx);
		detailsDlg.setBoundsCenteredOnOwner();
		detailsDlg.open();
	}

	/**
	 * <p>
	 * View All will show the alarm table.
	 * </p>
	 * The view all will show the alarm table when it will clicked. This method
	 * refers to a custom class to show alarm table.
	 */
	protected void viewAll() {
		// A row of -1 means no selection, so nothing opens.
		int row = sourceModel.getSelection().getRow();
		if (row != -1) {
			BAlarmRecord rec = sourceModel.getRecord(row);
			BOrdList source = rec.getSource();
			alarmTable = new BTable();
			alarmTable.setController(getController());
			alarmTable.setCellRenderer(new BAlarmConsole.AlarmTableCellRenderer(this));
			// Builds a table of every alarm for the selected source and copies the source table's
			// visible and showable column flags so both tables show the same columns.
			AlarmTableModel model = sourceModel.getModelForSource(source);
			DynamicTableModel dynModel = new DynamicTableModel(model);
			DynamicTableModel srcDyn = (DynamicTableModel) sourceTable.getModel();
			int count = sourceModel.getColumns().getColumnCount();
			for (int i = 0; i < count; i++) {
				dynModel.setShowColumn(i, srcDyn.showColumn(i));
				dynModel.setColumnShowable(i, srcDyn.isColumnShowable(i));
			}
			alarmTable.setModel(dynModel);
			alarmReport = new BProtectedAlarmReportDialog(this, source.toString(), alarmTable);
			IRectGeom size = UiEnv.get().getScreenBounds(this);
			// The dialog is screen width/1.3 by half height, centred; on a 1920x1080 screen at
			// origin that is about 1477x540 at x≈221.5, y=270.
			double x = size.x() + (size.width() - (size.width() / 1.3)) / 2;
			double y = size.y() + (size.height() - (size.height() / 2)) / 2;
			alarmReport.setPreferredSize(size.width() / 1.3, size.height() / 2);
			alarmReport.setScreenBounds(x, y, size.width() / 1.3, size.height() / 2);
			alarmReport.setVisible(true);
			alarmReport.open();
			// After open returns, the per-source model is closed and the table reference dropped.
			if (model != null) {
				model.close();
			}
			alarmTable = null;
		}
	}

	/**
	 * <p>
	 * Loads the object current value from the console recipient on subscription.
	 * </p>
	 * This method checks for the secured connection and then calls the super
	 * class method.
	 * 
	 * @param value
	 *            -This is the value of the current value of the console
	 *            recipient
	 * @param cx
	 *            -this is the context passed
	 */
	@Override
	public void doLoadValue(BObject value, Context cx) throws Exception {
		log.log(Level.FINEST, "Called from Protected wb Alarm Console");
		// When the connection check says to block viewing, the method returns before the base
		// load, so stcContent keeps its previous value.
		if (BUIUtil.preventViewOnNonSecureConnection(value.asComponent(), this)) {
			return;
		}
		super.doLoadValue(value, cx);
		// Sets the static recipient used by every static helper; the console that loaded last is
		// the one used by all instances.
		stcContent = getCurrentValue();
	}

	/**
	 * <p>
	 * Gets the configuration component
	 * </p>
	 * This method will get the configuration component from the console
	 * recipient and return the same
	 * 
	 * @return -BSecuredDashboardConfiguration object
	 */
	public static BSecuredDashboardConfiguration getDashboardComponent() {

		try {
			// Resolves the dashboard configuration through "station:|h:<handle>" relative to
			// stcContent; any failure is logged and null returned, and callers use the result
			// directly.
			String handle = BSecuredDashboardConfiguration.getESignatureHandle((BComponent) stcContent);
			return (BSecuredDashboardConfiguration) BOrd.make("station:|h:" + handle).get(stcContent);
		} catch (Exception ex) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Error in BProtectedAlarmConsole-getDashboardComponent: ", ex);
			else
				log.log(Level.SEVERE, "Error in BProtectedAlarmConsole-getDashboardComponent: " + ex.getMessage());
		}
		return null;
	}

	/**
	 * <p>
	 * Acknowledge Alarms
	 * </p>
	 * this method will acknowledge record as well as add additional meta-details
	 * of signature Records.
	 * 
	 * @param records-
	 *            records for which acknowledgement will be invoked
	 */
	@Override
	public void acknowledgeAlarms(BAlarmRecord[] records) {
		// Each record's notes are rebuilt as in forceClearAlarms, then the whole batch is acked
		// and its history sent, all under dataMutex.
		synchronized (dataMutex) {

			for (BAlarmRecord record : records) {
				BFacets alarmData = record.getAlarmData();
				// Copy the alarm data, except the notes, into a new map
				HashMap<String, BIDataValue> map = new HashMap<String, BIDataValue>();
				String[] keys = alarmData.list();
				for (String key : keys) {
					if (!key.equals("notes")) {
						BIDataValue value = (BIDataValue) alarmData.get(key);
						map.put(key, value);
					}
				}

				String oldNotes = "";
				if (alarmData.get("notes") != null) {
					oldNotes = alarmData.get("notes").toString();
				}

				// Same layout as in forceClearAlarms: newest signature header, primary comment,
				// optional secondary comment, then old notes.
				StringBuffer notes = new StringBuffer();
				notes.append("## " + BAbsTime.now() + " - " + getUsername(record) + " ##\n");
				notes.append(ackNotes);
				notes.append("\n\n");
				if (!secondaryAckNotes.contentEquals("")) {
					notes.append(secondaryAckNotes);
					notes.append("\n\n");
				}
				notes.append(oldNotes);

				map.put("notes", BString.make(notes.toString()));
				BFacets f = BFacets.make(map);
				record.setAlarmData(f);

			}

			// Records go to the base console's ackAlarms only after their notes are updated, so
			// the ack carries the new notes.
			ackAlarms(records);

			addHistoryForAlarms(records);

			// Selection is cleared only for batches of more than one record.
			if (records.length > 1) {
				sourceTable.getSelection().deselectAll();
			}
		}
	}

	/**
	 * <p>
	 * Add History for each Alarm
	 * </p>
	 * This method will be called after the alarm is acked or force cleared
	 * successfully. This method collects all the necessary information and send
	 * to the esignature backend.
	 * 
	 * @param records-
	 *            records for which acknowledgement will be invoked
	 */

	public static void addHistoryForAlarms(BAlarmRecord[] records) {
		try {
			Object[] parameterValues;
			// One map per batch: the signer fields are shared, and each eligible record adds one
			// line under "alarmRecords".
			Map<String, Object> alarmDetails = new HashMap<>();
			// The login user name comes from evaluating "%user()%" against stcContent.
			String loginUserName = BFormat.format("%user()%", (BComponent) stcContent);
			alarmDetails.put("loginUserName", loginUserName);
			alarmDetails.put("ackNotes", ackNotes);
			alarmDetails.put("secondaryAckNotes", secondaryAckNotes);
			alarmDetails.put("secondarySignerName", secondarySignerName);
			alarmDetails.put("reason", reason);
			alarmDetails.put("commandName", commandName);
			List<String> listOfAlarmRecDetails = new ArrayList<String>();

			for (int i = 0; i < records.length; i++) {
				BAlarmRecord record = records[i];

				// Points recorded as Normal get no history line.
				if (!normalPointList.containsKey(record.getSource().get(0).toString())) {
					BFacets alarmData = record.getAlarmData();

					// Lines look like "sourceOrd:<ord>;;;jaceOrd:<ord>;;;toState:<v>"; only
					// fromState, toState, status and presentValue are added, matched without
					// regard to case.
					StringBuilder detailsOfAlarm = new StringBuilder(
							"sourceOrd:" + record.getSource().get(0).toString());

					if (record.getSource().size() > 1)
						detailsOfAlarm.append(";;;jaceOrd:").append(record.getSource().get(1).toString());

					String[] keys = alarmData.list();
					for (int j = 0; j < keys.length; j++) {
						BIDataValue value = (BIDataValue) alarmData.get(keys[j]);
						if (keys[j].equalsIgnoreCase("fromState") || keys[j].equalsIgnoreCase("toState")
								|| keys[j].equalsIgnoreCase("status") || keys[j].equalsIgnoreCase("presentValue")) {
							detailsOfAlarm.append(";;;").append(keys[j]).append(":")
									.append(alarmData.get(keys[j]).toString());
						}
					}
					listOfAlarmRecDetails.add(detailsOfAlarm.toString());
				}
			}

			alarmDetails.put("alarmRecords", listOfAlarmRecDetails);

			parameterValues = new Object[] { alarmDetails };

			// Sent over Fox RPC as rpcAddHistoryForAlarm with the map as its only argument;
			// failures are logged, and the ack or clear already done stays in place.
			FoxRpcUtil.doRpc((BProtectedConsoleRecipient) stcContent, "rpcAddHistoryForAlarm", parameterValues);

		} catch (Exception e) {
			if (log.isLoggable(Level.FINE))
				log.log(Level.SEVERE, "Error while adding history for alarms: ", e);
			else
				log.log(Level.SEVERE, "Error while adding history for alarms: " + e.getMessage());
		}
	}

	/**
	 * <p>
	 * error messages for failed authentication due to this many errors are shown .
	 * </p>
	 * At backend String builder is used to keep all the Authentication related errors.
	 * argument result referred as key here contains authentication related errors which are later mapped for displaying to users as exception here is handled. 
	 * @return errors for acknowledging alarms
	 */
	public static String errorMessages(String result) {

		// Maps the known "<level>%%%...%%%Authentication" result strings to user text; both
		// secondary forms give the same text, and any other string gives "Authorization Failed".
		if (result.contentEquals("false" + "%%%" + "Unable to fetch authentication level for point"))
			return "Unable to fetch authentication level for point";
		else if (result.contentEquals(SECONDARY + "%%%" + "Sec" + "false" + "%%%" + "Authentication"))
			return "Secondary authentication failed";
		else if (result.contentEquals(PRIMARY + "%%%" + "false" + "%%%" + "Authentication"))
			return "Primary authentication failed";
		else if (result.contentEquals(SECONDARY + "%%%" + "false" + "%%%" + "Authentication"))
			return "Secondary authentication failed";
		else
			return "Authorization Failed";
	}

	// Ords of points whose level was Normal; addHistoryForAlarms leaves them out.
	static HashMap<String, Boolean> normalPointList = new HashMap<>();
	// Comments, reason and secondary signer from the last successful dialog, written into notes
	// and history.
	static String ackNotes = "";
	static String secondaryAckNotes = "";
	static String secondarySignerName = "";
	static String reason = "";
	// Highest level seen in the current run: empty, Primary or Secondary.
	static String checkForDialogBox = "";
	// Console recipient from the last doLoadValue; dashboard lookup, action calls and history RPC
	// all depend on it.
	static BObject stcContent;
	// Label of the last command run, sent with the history.
	protected static String commandName = "";
	// Host key, then point key, then level or result string.
	public static Map<String, Map<String, String>> resultList = new HashMap<String, Map<String, String>>();
	// "<host>;;;<pointOrd>" to the alarm records of that point.
	public static Map<String, ArrayList<BAlarmRecord>> alarmPoint = new HashMap<String, ArrayList<BAlarmRecord>>();
	// Display label to result string for each point that failed.
	public static Map<String, String> unSuccessFulRecordsList = new HashMap<String, String>();
	protected static final Logger log = Logger.getLogger("electronicSignature.BProtectedAlarmConsole");

	// Names the host key for local alarms.
	public static final String SUP = "Sup";
	public static final String SECONDARY = "Secondary";
	public static final String PRIMARY = "Primary";
	public static final String NORMAL = "Normal";
	// Command codes passed to executeCommand to pick ack or force clear.
	public static final int ACK = 0;
	public static final int ACK_RECENT = 1;
	public static final int FORCE_CLEAR = 2;

}
