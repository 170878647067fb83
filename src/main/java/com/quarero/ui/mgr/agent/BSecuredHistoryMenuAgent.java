/*
 * Trims the workbench pop-up menu shown for the history space, history folders and single
 * histories. doMakeMenu lets the base agent build the normal menu, then changes it only when a BQL
 * query finds a SecuredDashboardConfiguration component in the target's station. In that case it
 * removes maintenance entries from the first submenu and from the views submenu. For a history
 * whose display name equals one of the two history names held by that configuration, it also
 * removes the history editor entry. The configuration is found in two steps: getObjects queries
 * its handle, getDashboardHandle reads the first cell, and getDashboardComp resolves that handle
 * back into the component.
 */
package com.quarero.ui.mgr.agent;

import com.tridium.history.BHistory;
import com.tridium.history.nav.BHistoryMenuAgent;
import com.norderio.ps.model.BSecuredDashboardConfiguration;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;

/**
 * Class for changing menu item on history space.
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = {"history:HistorySpace", "history:IHistory", "history:HistoryFolder"},
                defaultAgent = AgentOn.Preference.PREFERRED
        )
)
@NiagaraSingleton
public class BSecuredHistoryMenuAgent extends BHistoryMenuAgent {

    public static final BSecuredHistoryMenuAgent INSTANCE = new BSecuredHistoryMenuAgent();
    public Type getType()
    {
        return TYPE;
    }
    public static final Type TYPE = Sys.loadType(BSecuredHistoryMenuAgent.class);
    /**
     * Method for changing menu item.
     *
     * @param  cx object of Context
     */
    @Override
    protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx) {
        // The base agent builds the full menu and everything below only removes items, so any
        // failure still returns a usable menu.
        BMenu menu = super.doMakeMenu(owner, target, cx);
        try {
            // The first top-level item is cast to a submenu; if it is not one, the cast throws and
            // the catch returns the menu unchanged. The match is a case-insensitive substring, so
            // both "Maintenance View" and "history maintenance" are removed. Removing inside
            // forEach does not disturb the loop, because the stream runs over the array returned
            // by getMenuItems.
            if (menu.getMenuItems().length > 0 && shouldRemoveMaintenanceView(target)) {
                Arrays.stream(((BSubMenuItem) menu.getMenuItems()[0]).getSubMenu().getMenuItems())
                        .filter(x -> x.getCommand().getLabel().toLowerCase().contains("maintenance"))
                        .forEach(x -> ((BSubMenuItem) menu
                                .getMenuItems()[0]).getSubMenu().removeItem(x.getName()));
                /* code for removing history editor for default and alarm historyDB*/
                final BSecuredDashboardConfiguration dashboardConfiguration = getDashboardComp(target);
                // The component is leased and its slots loaded before the two history-name getters
                // are read below; a null component skips this and the history editor step.
                if (dashboardConfiguration != null) {
                    dashboardConfiguration.lease();
                    dashboardConfiguration.loadSlots();
                }
                // Whole-name, case-insensitive match against either configured name: a history
                // shown as "AuditLog" matches a configured "auditlog", but "AuditLog2" does not.
                if (dashboardConfiguration != null && target instanceof BHistory
                        && (((BHistory) target).getDisplayName(cx).toLowerCase()
                        .contentEquals(dashboardConfiguration.getSecuredHistoryName()
                                .toLowerCase())
                        || ((BHistory) target).getDisplayName(cx).toLowerCase()
                        .contentEquals(dashboardConfiguration
                                .getSecuredAlarmHistoryName().toLowerCase()))) {
                    Arrays.stream(((BSubMenuItem) menu.getMenuItems()[0]).getSubMenu()
                            .getMenuItems())
                            .filter(x -> x.getCommand().getLabel().toLowerCase()
                                    .contains("history editor"))
                            .forEach(x -> ((BSubMenuItem) menu
                                    .getMenuItems()[0]).getSubMenu().removeItem(x.getName()));
                }
                // Each matching item in views is cast to BActionMenuItem for removal, so any other
                // item type there throws into the catch, which keeps the edits made so far.
                if (menu.get("views") != null) {
                    final BSubMenuItem views = (BSubMenuItem) menu.get("views");
                    Arrays.stream(views.getSubMenu().getMenuItems())
                            .filter(x -> x.getCommand().getLabel().toLowerCase()
                                    .contains("maintenance"))
                            .forEach(x -> views.getSubMenu().remove((BActionMenuItem) x));
                }
            }
        }catch (Exception e)
        {
            // Logged at SEVERE either way; the stack trace is attached only when FINE is enabled
            // for this logger, otherwise only the message.
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE,"Error in doMakeMenu: ",e);
            else
                log.log(Level.SEVERE,"Error in doMakeMenu: " + e.getMessage());
        }
        return menu;
    }
    /**
     * Method for getting sql query to know whether menu to be removed or not.
     *
     * @return whether menu to be remove or not
     */
    public boolean shouldRemoveMaintenanceView(BObject target) {
        final BISession session = BOrd.toSession(target);

        BOrd ord = BOrd.make(session.getAbsoluteOrd(),
                BOrd.make("station:|slot:/|bql:select * from electronicSignature:SecuredDashboardConfiguration"));

        // The query is resolved outside the try, so a failure here propagates to the caller, where
        // the catch in doMakeMenu absorbs it.
        BITable<? extends BIObject> table = (BITable<? extends BIObject>) ord.get();
        try (TableCursor<? extends BIObject> cursor = table.cursor()) {

            // True when the query yields at least one row, meaning a SecuredDashboardConfiguration
            // exists under the station root; false for no rows or a cursor error.
            return cursor.next();
        }catch (Exception e)
        {
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE,"Error in shouldRemoveMaintenanceView: ",e);
            else
                log.log(Level.SEVERE,"Error in shouldRemoveMaintenanceView: " + e.getMessage());
        }
        return false;
    }

    /**
     * Method for getting dashboard configuration component.
     *
     * @return Dashboard Config Component
     */
    public BSecuredDashboardConfiguration getDashboardComp(BObject target) {
        // Returns null when resolving the handle ord throws or the resolved object is not a
        // BSecuredDashboardConfiguration.
        BSecuredDashboardConfiguration dashboardConfigComp = null;
        String handle = getDashboardHandle(target);
        final BISession session = BOrd.toSession(target);
        /* resolve the component by its handle */
        try {
            dashboardConfigComp = (BSecuredDashboardConfiguration) BOrd
                    .make(session.getAbsoluteOrd(), BOrd.make("station:|h:" + handle))
                    .get(target);
        }catch (Exception e)
        {
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE,"Error in getDashboardComp: ",e);
            else
                log.log(Level.SEVERE,"Error in getDashboardComp: " + e.getMessage());
        }
        return dashboardConfigComp;
    }

    /**
     * Method for getting handle of dashboard configuration.
     *
     * @return handle
     */
    private String getDashboardHandle(BObject target) {
        String handle = "";
        final BITable<? extends BIObject> dataTable = getObjects(target);
        if (dataTable != null) {
            final ColumnList columns = dataTable.getColumns();
            try (TableCursor<? extends BIObject> cursor = dataTable.cursor()) {
                // Only the first row's first column is used, so with several configuration
                // components the first one returned wins; with no rows or a null table the initial
                // value is returned.
                if (cursor.next()) {
                    handle = cursor.cell(columns.get(0)).toString();
                }
            }catch (Exception e)
            {
                if(log.isLoggable(Level.FINE))
                    log.log(Level.SEVERE,"Error in getDashboardHandle: ",e);
                else
                    log.log(Level.SEVERE,"Error in getDashboardHandle: " + e.getMessage());
            }
        }
        return handle;
    }

    /**
     * Method for getting table of dashboard.
     *
     * @return table
     */
    private <T extends BIObject> BITable<T> getObjects(BObject target) {
        try {
            final BISession session = BOrd.toSession(target);
            final BOrd ord = BOrd.make(session.getAbsoluteOrd(),
                    BOrd.make("station:|slot:/|bql:select handle from electronicSignature:SecuredDashboardConfiguration"));
            // The unchecked cast lets callers choose the row type; null is returned on any
            // failure, and getDashboardHandle checks for it.
            return (BITable<T>) ord.get();
        } catch (Exception e) {
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE,"Exception in getObjects: ",e);
            else
                log.log(Level.SEVERE,"Exception in getObjects: " + e.getMessage());
            return null;
        }
    }
    protected static final Logger log = Logger.getLogger(
            "electronicSignature.SecuredHistoryMenuAgent");
}
