/*
 * Base for widget commands that must pass electronic-signature checks before they act. doInvoke
 * first refuses a non-secure connection. When canExecuteCommand is false, it runs the subclass's
 * invokeCommand directly; otherwise it runs secondary-role, primary-permission, fox-transport and
 * license checks, and each failure shows an error dialog and returns null. A licensed call is
 * copied into a BSecurePointManager and shown in an authentication dialog. After valid credentials
 * it goes to the dashboard configuration named by the dashboardHandle facet. Subclasses supply the
 * action name and the direct operation.
 */
package com.quarero.ui.mgr.command;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxClientWebsocketBehavior;
import com.tridium.fox.sys.BFoxSession;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.Helper;
import com.norderio.ps.model.parameters.BSecureCall;
import com.norderio.ps.model.parameters.BSecurePointManager;
import com.norderio.ps.util.BUIUtil;

import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BModule;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;

public abstract class SecureCommand
        extends Command {
    /**
     * Target component; it is assigned before subclass constructors call setEnabled, which reads
     * it.
     */
    protected BComponent component;
    /**
     * Authentication dialog content: doInvoke loads it, opens it, then reads its validity flags
     * and its saved value.
     */
    BUIUtil util = new BUIUtil();

    public SecureCommand(BWidget owner, BModule module, String keyBase, BComponent comp) {
        super(owner, module, keyBase);
        this.component = comp;
    }

    public synchronized void setEnabled(boolean enabled) {
        // Ignores the requested state and disables the command whenever the component is reached
        // over a non-secure connection.
        super.setEnabled(BUIUtil.isNonSecureConnection(component) ? false : enabled);
    }

    public void checkSecureConnection() {
        if (BUIUtil.isNonSecureConnection(component)) {
            throw new LocalizableRuntimeException("electronicSignature", "secure.error.message");
        }
    }

    /**
     * Every return inside the checked branch is null; only the direct branch returns the
     * subclass's artifact.
     */
    public CommandArtifact doInvoke() throws Exception {
        checkSecureConnection();

        // True selects the signed path; subclasses return false for component types that are acted
        // on directly, though still after the secure-connection check.
        if (canExecuteCommand()) {

            BDialog dialog = new BDialog();
            dialog.setBoundsCenteredOnOwner();
            dialog.setScreenSizeToPreferredSize();
            // A component with an isSecuredSecondary slot must pass the secondary-authenticator
            // role check for this action name; a refusal shows the primary-user permission error.
            if (this.component.get("isSecuredSecondary") != null) {
                try {
                    Helper.checkSecondaryAuthenticatorRole((BBoolean) component.get("isSecuredSecondary"), this.component, getActionName());
                } catch (ActionInvokeException e) {
                    BDialog.error(dialog, LEX.getText("permission.error.title"),
                            LEX.getText("primaryUser.permission.error.message"));
                    return null;
                }
            }

            if (this.component.get("isSecuredPrimary") != null) {
                BPermissions permissions = component.getPermissions(null);

                // Both operator invoke and admin write are required; holding only one of them is
                // refused.
                if (!(permissions.hasOperatorInvoke() && permissions.hasAdminWrite())) {
                    // Alert user to an error
                    BDialog.error(dialog, LEX.getText("permission.error.title"),
                            LEX.getText("primaryUser.permission.error.message"));
                    return null;
                }
            }
            // Refuse the action over a plain fox connection that is neither foxs nor websocket
            BISession session = BOrd.toSession(component);

            if (session instanceof BFoxSession) {
                BFoxSession foxSession = (BFoxSession) session;
                BFoxClientConnection c = foxSession.getConnection();
                // Plain fox is refused only when all three hold: foxs is off, the connection is
                // not set to websocket only, and websocket is not in use.
                if (!foxSession.getUseFoxs() && !BFoxClientWebsocketBehavior.useWebsocketOnly.equals(c.getFoxOverWebsocket()) && !c.getFoxOverWebsocketInUse()) {
                    // Alert user to an error
                    BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("fe.fox.message"));
                    return null;
                }
            }
            if (BUIUtil.getIsLicensedObject(this.component)) {
                // The default argument of the component's call action serves as the template for
                // the signed request.
                BSecureCall actionPoint = (BSecureCall) this.component.getActionParameterDefault(this.component.getAction("call"));
                BSecurePointManager newSecureCall = convertCallToSecurePointManager(actionPoint);
                newSecureCall.setActionName(getActionName());
                // For example, handle 2f gives the session nav ord followed by |station:|h:2f.
                newSecureCall.setPointOrd(BOrd.make(component.getSession().getNavOrd().toString() + "|station:|h:" + this.component.getHandle().toString()));
                // Loads the request into the dialog before it opens; saveValue later reads the
                // edited copy back.
                util.loadValue(newSecureCall, Context.NULL);
                int response = util.open(getOwner(), LEX.getText("authenticate.user.title"),
                        util, BDialog.OK_CANCEL, null, null);

                if (response == BDialog.OK) {

                    try {
                        // Without a secondary slot, a valid user is enough; with one, the manager
                        // must also be valid. If neither case holds, the method ends with no
                        // dialog.
                        if (this.component.get("isSecuredSecondary") == null && util.isValidUser() ||
                                this.component.get("isSecuredSecondary") != null && util.isValidUser() && util.isValidManager()) {
                            // The dashboardHandle facet locates the station's dashboard
                            // configuration that performs the operation; without it, the user
                            // permission error is shown.
                            if (newSecureCall.getSecureSlotFacets().getFacet("dashboardHandle") != null) {
                                String dashBoardHandle = newSecureCall.getSecureSlotFacets().getFacet("dashboardHandle").toString();

                                BSecuredDashboardConfiguration dashBoardComponent = (BSecuredDashboardConfiguration) BOrd.make(this.component.getSession().getNavOrd() + "|station:|h:" + dashBoardHandle).get();
                                // Marks the dialog as modified before saveValue, which returns the
                                // request that is passed on.
                                util.setModified();
                                newSecureCall = (BSecurePointManager) util.saveValue(newSecureCall, Context.NULL);
                                dashBoardComponent.performOperation(newSecureCall);
                            } else {
                                // Alert user to an error
                                BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("user.permission.error.message"));
                            }
                        }
                    } catch (Exception ex) {
                        // The station's refusal of the signed change, shown to the user.
                        BDialog.error(dialog, LEX.getText("primary.error.title"), ex.getMessage());
                    }
                }
            } else {
                // An unlicensed component gets a notice in a dialog opened with option 3, and
                // nothing runs.
                BDialog.open(getOwner(), LEX.getText("invalid.license.title"), new BLabel(LEX.getText("electronic.signature.notLicensed")),
                        3);
            }
        } else {
            // Direct path: there is no signature dialog, and the subclass receives null instead of
            // a call record.
            return invokeCommand(null);
        }
        return null;
    }

    /**
     * Copies each field of the call into a new manager; credentials go through newCopy(true), so
     * the manager holds its own objects instead of the call's.
     */
    public static BSecurePointManager convertCallToSecurePointManager(BSecureCall actionPoint) {
        BSecurePointManager manager = new BSecurePointManager();
        manager.setUserName(actionPoint.getUserName());
        manager.setPointName(actionPoint.getPointName());
        manager.setReasonForChange(actionPoint.getReasonForChange());
        manager.setManager(actionPoint.getManager());
        manager.setIsValidUser(actionPoint.getIsValidUser());
        manager.setIsSecondaryRemote(actionPoint.getIsSecondaryRemote());
        manager.setIsSecondaryApproved(actionPoint.getIsSecondaryApproved());
        manager.setProcessSecondary(actionPoint.getProcessSecondary());
        manager.setActionName(actionPoint.getActionName());
        manager.setComponentHandle(actionPoint.getComponentHandle());
        manager.setRequestTime(actionPoint.getRequestTime());
        manager.setPointOrd(actionPoint.getPointOrd());
        manager.setIsProxyCall(actionPoint.getIsProxyCall());
        manager.setPointOrdProxy(actionPoint.getPointOrdProxy());
        manager.setCanonicalName(actionPoint.getCanonicalName());
        manager.setIsPending(actionPoint.getIsPending());
        manager.setRejectedComments(actionPoint.getRejectedComments());
        manager.setSecureSlotFacets(actionPoint.getSecureSlotFacets());
        manager.setPrimaryComments(actionPoint.getPrimaryComments());
        manager.setSecondaryComments(actionPoint.getSecondaryComments());
        manager.setConnected(actionPoint.getConnected());
        manager.setNewValue(actionPoint.getNewValue());
        manager.setOldValue(actionPoint.getOldValue());
        manager.setPrimaryCredentials((BUsernameAndPassword) actionPoint.getPrimaryCredentials().newCopy(true));
        manager.setSecondaryCredentials((BUsernameAndPassword) actionPoint.getSecondaryCredentials().newCopy(true));
        return manager;
    }


    protected Command doMerge(Command c) {
        // Returns itself, so merging with another command keeps this instance.
        return this;
    }

    protected boolean canExecuteCommand() {
        return true;
    }

    protected abstract CommandArtifact invokeCommand(BSecureCall actionPoint) throws Exception;

    /**
     * Defaults to getActionName, so subclasses override it only when the sent name differs.
     */
    protected String getActionNameToSend() {
        return getActionName();
    }


    protected abstract String getActionName();

    /**
     * Fixed values: 4 for top and bottom, 6 for right and left.
     */
    protected double getTop() {
        return 4;
    }

    protected double getRight() {
        return 6;
    }

    protected double getBottom() {
        return 4;
    }

    protected double getLeft() {
        return 6;
    }

    /**
     * Titles and error messages come from the lexicon of the module holding SecureCommand.
     */
    private final static Lexicon LEX = Lexicon.make(SecureCommand.class);
}
