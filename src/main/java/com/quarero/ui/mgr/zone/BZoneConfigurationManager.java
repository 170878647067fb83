/*
 * Provides the Workbench view on a customer component for listing and adding zones. The model
 * shows zone name, point list and location columns for child BZone components. The controller
 * replaces the stock commands with its own add-zone command plus one default command. Add-zone
 * creates a single zone with a generated ID in a CustomMgrEdit dialog, and addInstances then moves
 * the new zones under the add container. Loading a customer also publishes its zone and its parent
 * configuration into static fields, so the customer loaded most recently wins across all open
 * views.
 */
package com.quarero.ui.mgr.zone;

import com.quarero.model.config.BCustomer;
import com.quarero.model.config.BZone;
import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import com.quarero.ui.mgr.secureddashboard.CustomMgrEdit;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.util.BUIUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

@NiagaraType(
        agent = @AgentOn(
                types = {"electronicSignature:Customer"}
        )
)
public class BZoneConfigurationManager extends BAbstractManager {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE;
    // Static copy of the add-zone command, reassigned by every ZoneController constructor, so it
    // refers to the command of the controller created most recently.
    public static ZoneController.AddZoneCommand addZoneCommand;

    public BZoneConfigurationManager() {
    }

    protected MgrModel makeModel() {
        return new ConfigModel(this);
    }

    protected MgrController makeController() {
        return new ZoneController(this);
    }

    // Command 0 is the add-zone command, because makeCommands puts it first; it is enabled on
    // open, and duplicating rows through the transfer widget is switched off.
    protected void init() {
        super.init();
        MgrController controller = this.getController();
        MgrController.MgrCommand command = (MgrController.MgrCommand) controller.getCommand(0);
        command.setEnabled(true);
        this.getTransferWidget().setDuplicateEnabled(false);
    }

    // Follows getCause recursively until a throwable has no cause, so a RuntimeException wrapping
    // an IOException yields the IOException; only that innermost throwable is logged, at SEVERE.
    public Throwable getRootCause(Throwable throwable) {
        if (throwable.getCause() != null) {
            return this.getRootCause(throwable.getCause());
        } else {
            log.log(Level.SEVERE, "getRootCause - " + throwable);
            return throwable;
        }
    }

    public void doLoadValue(BObject obj, Context cx) {
        // Nothing is loaded when BUIUtil.preventViewOnNonSecureConnection returns true.
        if (!BUIUtil.preventViewOnNonSecureConnection(obj.asComponent(), this)) {
            super.doLoadValue(obj, cx);
            // The parent is cast to BSecuredDashboardConfiguration, so a customer whose parent is
            // of another type throws ClassCastException here.
            if (obj instanceof BCustomer) {
                zoneInstance = ((BCustomer) obj).getZone();
                BSecuredDashboardConfigurationManager.custConfig = (BSecuredDashboardConfiguration) ((BCustomer) obj).getParent();
            }

        }
    }

    static {
        TYPE = Sys.loadType(BZoneConfigurationManager.class);
    }

    private class ConfigModel extends MgrModel {
        public ConfigModel(BZoneConfigurationManager manager) {
            super(manager);
        }

        protected String makeTableTitle() {
            return LEX.getText("zone.information.table.title");
        }

        /**
         * Each column is bound to one BZone property, so an edit in the table writes that property
         * on the row's zone.
         */
        protected MgrColumn[] makeColumns() {
            return new MgrColumn[]{new MgrColumn.Prop(BZone.zoneName, MgrColumn.EDITABLE),
                    new MgrColumn.Prop(BZone.pointList, MgrColumn.EDITABLE),
                    new MgrColumn.Prop(BZone.zoneLocation, MgrColumn.EDITABLE)};
        }

        public Type[] getIncludeTypes() {
            return new Type[]{BZone.TYPE};
        }

        /**
         * BZone is the only type offered for new rows; promptForNew needs this array to be
         * non-null and uses its first entry.
         */
        public MgrTypeInfo[] getNewTypes() {
            return MgrTypeInfo.makeArray(BZone.TYPE);
        }

        /**
         * Names each zone by its zoneName passed through SlotPath.escape, so characters not
         * allowed in slot names are encoded, then moves all targets in one Mark to the add
         * container of the first row's edit. At least one row is required because rows[0] is read,
         * and null is returned, so no undo artifact is produced.
         */
        public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception {
            String[] names = new String[rows.length];
            BComponent[] values = new BComponent[rows.length];

            for (int i = 0; i < rows.length; ++i) {
                names[i] = SlotPath.escape(((BZone) rows[i].getTarget()).getZoneName());
                values[i] = rows[i].getTarget();
            }

            Mark mark = new Mark(values, names);
            BComponent container = rows[0].getEdit().getAddContainer();
            mark.moveTo(container, null);
            return null;
        }
    }

    class ZoneController extends MgrController {
        public ZoneController(BAbstractManager configManager) {
            super(configManager);
            // AddZoneCommand is an inner class of the controller, so it is created on this
            // controller with the manager as its owner widget; the same instance is then published
            // to the static field.
            this.addZoneCommand = this.new AddZoneCommand(configManager);
            this.addZoneCommand.setFlags(7);
            BZoneConfigurationManager.addZoneCommand = this.addZoneCommand;
            this.addZoneCommand.setEnabled(true);
        }

        /**
         * The command list has exactly two entries: the add-zone command, then the second default
         * command from the superclass; every other default command is dropped.
         */
        protected MgrController.IMgrCommand[] makeCommands() {
            return append(new MgrController.IMgrCommand[0], new MgrController.IMgrCommand[]{this.addZoneCommand, super.makeCommands()[1]});
        }

        /**
         * Any failure from the default edit is caught here. The root-cause message is logged, with
         * the full stack only when FINE is loggable, and shown in an error dialog, and null is
         * returned instead of rethrowing.
         */
        public CommandArtifact doEdit(Context cx) {
            CommandArtifact artifact = null;

            try {
                artifact = super.doEdit(cx);
            } catch (Throwable e) {
                String error = BZoneConfigurationManager.this.getRootCause(e).getMessage();
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.SEVERE, "Error While Adding Zone: " + error, e);
                } else {
                    log.log(Level.SEVERE, "Error While Adding Zone: " + error + " " + e.getMessage());
                }

                BDialog.error(this.getManager(), LEX.getText("zone.add.error") + " ", error, e);
            }

            return artifact;
        }

        public CommandArtifact doCancel(Context cx) throws Exception {
            super.doCancel(cx);
            this.addZoneCommand.setEnabled(true);
            return null;
        }

        /**
         * Delegates to promptForNew; a null edit, which only happens when getNewTypes returns
         * null, ends without invoking anything.
         */
        public CommandArtifact doAddZone(Context cx) throws Exception {
            if (BZoneConfigurationManager.this.getModel().getTable() != null) {
                this.addZoneCommand.setEnabled(true);
            }

            MgrEdit edit = this.promptForNew(cx);
            return edit == null ? null : edit.invoke(cx);
        }

        /**
         * Builds an edit labelled with the add-zone command's label and holding one row: a new
         * zone made from the first new type, with its ID generated before the row is added. The
         * zone is also kept in the zone field.
         */
        public MgrEdit promptForNew(Context cx) throws Exception {
            BAbstractManager manager = this.getManager();
            MgrModel model = BZoneConfigurationManager.this.getModel();
            MgrTypeInfo[] types = model.getNewTypes();
            if (types == null) {
                log.log(Level.SEVERE, "Must override BAbstractManager.getNewTypes()");
                BDialog.error(manager, LEX.getText("method.override.error"));
                return null;
            } else {
                MgrTypeInfo type = types[0];
                String label = this.addZoneCommand.getLabel();
                MgrEdit edit = this.makeEdit(label);
                this.zone = (BZone) model.newInstance(type);
                this.zone.autogenerateZoneID();
                edit.addRow(new MgrEditRow(this.zone, null, types));
                return edit;
            }
        }

        public MgrEdit makeEdit(String label) {
            return new CustomMgrEdit(this.getManager(), label);
        }

        /**
         * Double-clicking a row opens its zone.
         */
        public void cellDoubleClicked(BMgrTable table, BMouseEvent mouseEvent, int row, int col) {
            BComponent component = table.getComponentAt(row);
            if (component != null && this.getWbShell() != null)
                this.getWbShell().hyperlink(new HyperlinkInfo(component.getNavOrd(), mouseEvent));
        }

        BZone zone;
        private ZoneController.AddZoneCommand addZoneCommand;

        public class AddZoneCommand extends MgrController.MgrCommand {
            public AddZoneCommand(BWidget owner) {
                super(owner, LEX, "commands.addZone");
            }

            /**
             * Runs doAddZone with the manager's current context; any throwable is logged and shown
             * in an error dialog and null is returned, so the failure never leaves the command.
             */
            public CommandArtifact doInvoke() throws Exception {
                CommandArtifact artifact = null;

                try {
                    artifact = ZoneController.this.doAddZone(BZoneConfigurationManager.this.getCurrentContext());
                } catch (Throwable e) {
                    String error = BZoneConfigurationManager.this.getRootCause(e).getMessage();
                    if (log.isLoggable(Level.FINE)) {
                        log.log(Level.SEVERE, "Error While Adding Zone: " + error, e);
                    } else {
                        log.log(Level.SEVERE, "Error While Adding Zone: " + error + " " + e.getMessage());
                    }

                    BDialog.error(ZoneController.this.getManager(), LEX.getText("zones.add.error"), error, e);
                }

                return artifact;
            }
        }
    }
    // Shared by all instances; set in doLoadValue to the zone of the customer loaded last, and
    // null until then.
    protected static BZone zoneInstance = null;
    private static final Lexicon LEX = Lexicon.make(BZoneConfigurationManager.class);
    protected static final Logger log = Logger.getLogger("electronicSignature.ZoneConfigurationManager");
}
