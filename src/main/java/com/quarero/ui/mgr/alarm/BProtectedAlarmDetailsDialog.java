/*
 * Alarm details dialog whose Acknowledge button requires user authentication before the shown
 * alarm is acknowledged. The constructor lets the base dialog build its layout, then finds the
 * ack, prev and next buttons by name in the bottom pane. It installs AckCommand on the ack button
 * and keeps the prev and next commands. AckCommand resets the static result state kept in
 * BProtectedWbAlarmConsole, authenticates once or per point as the dashboard configuration says,
 * acknowledges through the console and disables navigation.
 */
package com.quarero.ui.mgr.alarm;

import com.tridium.alarm.ui.BAlarmConsole;
import com.tridium.alarm.ui.BAlarmDetailsDialog;
import com.tridium.alarm.ui.BTimeZoneDisplay;
import com.tridium.alarm.ui.ConsoleTableModel;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraType;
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

/**
 * Class for alarm details dialog.
 *
 */
@NiagaraType
public class BProtectedAlarmDetailsDialog extends BAlarmDetailsDialog {
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BProtectedAlarmDetailsDialog.class);
    /**
     * Kept so AckCommand acknowledges through the owning console; prevCommand and nextCommand are
     * held so they can be disabled after a successful acknowledge.
     */
    private final BAlarmConsole alarmConsole;
    private final Command ackCommand;
    private final Command prevCommand;
    private final  Command nextCommand;

    /**
     * Constructor replacing the acknowledge command of the dialog box.
     *
     * @param bAlarmConsole object of BAlarmConsole
     * @param timeZoneDisplay object of timeZone
     * @param record object of alarm record
     * @param tm object of ConsoleTableModel
     * @param ctx object of Context
     */
    public BProtectedAlarmDetailsDialog(BAlarmConsole bAlarmConsole, BTimeZoneDisplay timeZoneDisplay, BAlarmRecord record, ConsoleTableModel tm, Context ctx)
    {
        super(bAlarmConsole,timeZoneDisplay,record,tm, ctx);
        this.alarmConsole = bAlarmConsole;
        // Relies on the base layout: the content is a BEdgePane whose bottom is a BBorderPane
        // holding buttons named "ack", "prev" and "next"; if that layout differs, these casts
        // throw and construction fails.
        final BButton ackButton =  (BButton) ((BBorderPane) ((BEdgePane) this.getContent()).getBottom()).getContent().get("ack");
        // The final field is assigned inside the call, so the same command object is both stored
        // and installed on the button.
        ackButton.setCommand(this.ackCommand = new AckCommand(this), true, true);
        this.prevCommand =  ((BButton) ((BBorderPane) ((BEdgePane) this.getContent()).getBottom()).getContent().get("prev")).getCommand();
        this.nextCommand =  ((BButton) ((BBorderPane) ((BEdgePane) this.getContent()).getBottom()).getContent().get("next")).getCommand();
    }

    /**
     * Command for acknowledging alarms on dialog box.
     *
     */
    private class AckCommand
            extends Command {
        /**
         * Constructor to initialize command.
         *
         * @param owner object of BWidget class
         */
        public AckCommand(BWidget owner) {
            super(owner, BAlarmConsole.lexicon, "commands.acknowledge");
        }

        /**
         * Authenticates the user with the configured authentication level
         * and acknowledges the alarm shown in the dialog.
         *
         */
        @Override
        public CommandArtifact doInvoke()
        {
            // Only the single alarm this dialog shows, taken from the inherited alarm field.
            BAlarmRecord[] records = new BAlarmRecord[] {alarm};
            // These static fields are shared with the console and the report dialog, so they are
            // cleared first to keep results of an earlier acknowledge out of this one.
            BProtectedWbAlarmConsole.resultList.clear();
            BProtectedWbAlarmConsole.alarmPoint.clear();
            BProtectedWbAlarmConsole.checkForDialogBox = "";
            BProtectedWbAlarmConsole.unSuccessFulRecordsList.clear();
            BProtectedWbAlarmConsole.normalPointList.clear();
            boolean isAuthenticated;
            BAlarmRecord[] allRecord;
            // In single-authentication mode one login covers the record as is. Otherwise
            // authentication levels are looked up per point, and only the records returned by
            // getAckRecordsList afterwards are acknowledged, which may be fewer than were passed
            // in.
            if (BProtectedWbAlarmConsole.getDashboardComponent().getUseSingleAuthenticationForAlarm()) {

                isAuthenticated = BProtectedWbAlarmConsole
                        .userAuthentication(BProtectedAlarmDetailsDialog.this);
                allRecord = records;
            } else {

                Map<String, Map<String, String>> jaceAndPointOrdsLevel = BProtectedWbAlarmConsole
                        .getPointAuthenticationLevel(BProtectedWbAlarmConsole
                                .getJacePointOrd(records));

                isAuthenticated = BProtectedWbAlarmConsole
                        .useDualAuthenticationForAlarm(BProtectedAlarmDetailsDialog.this,
                                jaceAndPointOrdsLevel);

                ArrayList<BAlarmRecord> successAlarmList = BProtectedWbAlarmConsole
                        .getAckRecordsList();
                allRecord = successAlarmList.toArray(new BAlarmRecord[successAlarmList.size()]);
            }
            if (isAuthenticated) {
                log.log(Level.FINE, "Calling ack command from BProtectedAlarmConsole");
                // The label is stored in the shared static commandName before acknowledgeAlarms
                // runs.
                BProtectedWbAlarmConsole.commandName = ackCommand.getLabel();
                alarmConsole.acknowledgeAlarms(allRecord);
                // After acknowledging, navigation is disabled, so the user cannot move to another
                // alarm from this dialog.
                prevCommand.setEnabled(false);
                nextCommand.setEnabled(false);
                // A non-empty message names alarms that were not authenticated; it is shown as a
                // warning after the others have been acknowledged.
                String message = BProtectedWbAlarmConsole.getErrorMessageForNonAuthenticatedAlarms();
                if (!message.contentEquals("")) {
                    BDialog.warning(BProtectedAlarmDetailsDialog.this, "Acknowledge alarms",
                            message);
                }
            }
            return null;
        }
    }
    protected static final Logger log = Logger.getLogger(
            "electronicSignature.BProtectedAlarmDetailsDialog");
}
