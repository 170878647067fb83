/*
 * Alarm report dialog over a table of alarms, whose Acknowledge command authenticates the user
 * before acknowledging the selected rows. The constructor installs AckCommand on the ack button
 * found in the bottom pane. Through reflection it also writes the command into the base class's
 * private ackCmd field, so the button and the base dialog use the same command. AckCommand clears
 * the shared static state in BProtectedWbAlarmConsole and authenticates once or per point. It then
 * acknowledges through the console and warns about alarms that were not authenticated.
 */
package com.quarero.ui.mgr.alarm;

import com.tridium.alarm.ui.BAlarmConsole;
import com.tridium.alarm.ui.BAlarmReportDialog;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraType;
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

/**
 * Class for Alarm Report Dialog.
 *
 */
@NiagaraType
public class BProtectedAlarmReportDialog extends BAlarmReportDialog {
    @Override
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BProtectedAlarmReportDialog.class);
    /**
     * The console and table are kept so AckCommand reads the selection when it is invoked, not
     * when the dialog is built.
     */
    private final BAlarmConsole alarmConsole;
    private final BTable table;
    private final Command ackCommand;

    /**
     * Constructor replacing the acknowledge command of the dialog box.
     *
     * @param bAlarmConsole alarm console owning the dialog
     * @param title dialog title
     * @param alarmTable table holding the alarms
     */
    public BProtectedAlarmReportDialog(BAlarmConsole bAlarmConsole, String title,
                                       BTable alarmTable) {
        super(bAlarmConsole, title, alarmTable);
        this.alarmConsole = bAlarmConsole;
        this.table = alarmTable;
        // Relies on the base layout: a BEdgePane whose bottom BBorderPane holds a button named
        // "ack"; otherwise the casts throw and construction fails.
        final BButton ackButton = (BButton) ((BBorderPane) ((BEdgePane) this.getContent()).getBottom()).getContent().get("ack");
        ackButton.setCommand(this.ackCommand = new AckCommand(this), true, true);
        try {
            // replace the private ack command of the base dialog as well
            AccessController.doPrivileged(new PrivilegedAction<Void>() {
                @Override
                public Void run() {
                    try {
                        // getDeclaredField is called on BAlarmReportDialog because it sees only
                        // fields declared by that class. setAccessible is needed because the field
                        // is private, and doPrivileged runs it with this code's own permissions
                        // when a security manager is active.
                        Field field = BAlarmReportDialog.class.getDeclaredField("ackCmd");
                        field.setAccessible(true);
                        field.set(BProtectedAlarmReportDialog.this, ackCommand);
                    } catch (Exception e) {
                        // A failure is only logged: the button still carries the new command, but
                        // the base field keeps its original one.
                        if(log.isLoggable(Level.FINE))
                            log.log(Level.SEVERE,"Ack Command not invoked from Protected Alarm Report Dialog: ",e);
                        else
                            log.log(Level.SEVERE,"Ack Command not invoked from Protected Alarm Report Dialog: " + e.getMessage());
                    }
                    return null;
                }
            });
        }catch (Exception e) {
            // Catches failures raised by doPrivileged itself; logging matches the inner catch.
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE,"Ack Command not invoked from Protected Alarm Report Dialog: ",e);
            else
                log.log(Level.SEVERE,"Ack Command not invoked from Protected Alarm Report Dialog: " + e.getMessage());
        }

    }

    /**
     * Command for acknowledging alarms on dialog box.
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
         * and acknowledges the selected alarms.
         */

        @Override
        public CommandArtifact doInvoke() {
            // Selection is read when the command runs, so it reflects the rows selected at that
            // moment.
            BAlarmRecord[] records = alarmConsole.getSelectedAlarms(table);
            // Static state shared with the console and the details dialog is cleared so an earlier
            // acknowledge cannot leak its results or error records into this one.
            BProtectedWbAlarmConsole.resultList.clear();
            BProtectedWbAlarmConsole.alarmPoint.clear();
            BProtectedWbAlarmConsole.checkForDialogBox = "";
            BProtectedWbAlarmConsole.unSuccessFulRecordsList.clear();
            BProtectedWbAlarmConsole.normalPointList.clear();
            boolean isAuthenticated;
            BAlarmRecord[] allRecord;
            // Single-authentication mode acknowledges all selected records after one login.
            // Otherwise authentication runs per point, and only the records from getAckRecordsList
            // are acknowledged.
            if (BProtectedWbAlarmConsole.getDashboardComponent()
                    .getUseSingleAuthenticationForAlarm()) {

                isAuthenticated = BProtectedWbAlarmConsole
                        .userAuthentication(BProtectedAlarmReportDialog.this);
                allRecord = records;
            } else {

                Map<String, Map<String, String>> jaceAndPointOrdsLevel = BProtectedWbAlarmConsole
                        .getPointAuthenticationLevel(BProtectedWbAlarmConsole
                                .getJacePointOrd(records));

                isAuthenticated = BProtectedWbAlarmConsole
                        .useDualAuthenticationForAlarm(BProtectedAlarmReportDialog.this,
                                jaceAndPointOrdsLevel);

                ArrayList<BAlarmRecord> successAlarmList = BProtectedWbAlarmConsole
                        .getAckRecordsList();
                allRecord = successAlarmList.toArray(new BAlarmRecord[successAlarmList.size()]);
            }
            if (isAuthenticated) {
                log.log(Level.FINE, "Calling ack command from BProtectedAlarmConsole");
                // The label is stored in the shared static commandName before acknowledgeAlarms
                // runs; unlike the details dialog, there are no navigation commands to disable
                // here.
                BProtectedWbAlarmConsole.commandName = ackCommand.getLabel();
                alarmConsole.acknowledgeAlarms(allRecord);
                // A non-empty message lists alarms that failed authentication and is shown as a
                // warning after the rest have been acknowledged.
                String message = BProtectedWbAlarmConsole.getErrorMessageForNonAuthenticatedAlarms();
                if(!message.contentEquals("")) {
                    BDialog.warning(BProtectedAlarmReportDialog.this, "Acknowledge alarms",
                            message);
                }
            }
            return null;
        }
    }
    protected static final Logger log = Logger.getLogger(
            "electronicSignature.BProtectedAlarmReportDialog");
}
