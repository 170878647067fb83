/*
 * Builds and runs an electronic-signature pane for alarm acknowledgement: a reason drop-down on
 * top, one or two sign tabs in the centre and a read-only legal text at the bottom. showPopUp must
 * be called first; it stores the target component, the configuration and the per-station result
 * map, assembles the panes and links the buttons and drop-down to the four actions, which dispatch
 * to doSign, doPrimarySign, doSecondarySign and doPopulateReason. The sign handlers check reason
 * and comment input, then call authenticateUser, which starts one asynchronous authentication per
 * station key and rewrites each point's status string in resultList. The shared flags
 * isValidUser and isValidManager then decide whether the OK button of the enclosing option dialog
 * is enabled, and callers read the outcome through getResultList, those flags and the reason,
 * comment and signer getters.
 */
package com.norderio.ps.util;

import com.quarero.model.config.BSecureUserMixIn;
import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.shell.BPasswordField;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BCallResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.BUsernameCredential;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * Util component for authenticating alarm acknowledgement, contains UI view configurations and processing logic
 */
@NiagaraType
@NiagaraActions({
        // Each action is bound to a widget event with linkTo in the pane builders, so a button
        // click or list selection invokes the action, and the component dispatches it to the
        // matching do-method.
        @NiagaraAction(name = "primarySign"),
        @NiagaraAction(name = "secondarySign"),
        @NiagaraAction(name = "sign"),
        @NiagaraAction(name = "populateReason")
})
public class BUserAuthenticateAlarmUtil extends BComponent {

    /**
     * <p>
     * Primary sign action
     * </p>
     */
    public static final Action primarySign = newAction(0, null);

    /**
     * <p>
     * Primary sign action
     * </p>
     */
    public void primarySign() {
        // Invoked with no argument and no context; the click on the primary sign button reaches
        // doPrimarySign through this action.
        invoke(primarySign, null, null);
    }

    /**
     * <p>
     * Secondary sign action
     * </p>
     */
    public static final Action secondarySign = newAction(0, null);

    /**
     * <p>
     * Secondary sign action
     * </p>
     */
    public void secondarySign() {
        // Reached from the secondary sign button and handled by doSecondarySign.
        invoke(secondarySign, null, null);
    }

    /**
     * <p>
     * Sign action
     * </p>
     */
    public static final Action sign = newAction(0, null);

    /**
     * <p>
     * Sign action
     * </p>
     */
    public void sign() {
        // Reached from the single-pane sign button and handled by doSign.
        invoke(sign, null, null);
    }

    /**
     * <p>
     * populateReason action
     * </p>
     */
    public static final Action populateReason = newAction(0, null);

    /**
     * <p>
     * populateReason action
     * </p>
     */
    public void populateReason() {
        // Reached on every selection in the reason drop-down and handled by doPopulateReason.
        invoke(populateReason, null, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Type getType() {
        return TYPE;
    }

    // Registers the class with the type system; getType returns this same instance.
    public static final Type TYPE = Sys.loadType(BUserAuthenticateAlarmUtil.class);

    // Every visible label, button caption and error message below is looked up here by key, so
    // renaming a key requires a matching lexicon entry.
    private static final Lexicon LEX = Lexicon.make(BUserAuthenticateAlarmUtil.class);

    // Set only by the five-argument showPopUp; while it is null, authorizeUser uses its own
    // argument and fillReasons leaves the reason list empty.
    BSecuredDashboardConfiguration dashboardConfiguration;

    /**
     * It invokes authentication method against credentials and stores authentication results in the list
     *
     * @param credentials credentials to be authenticated
     * @param isPrimary   whether the primary or the secondary user is authenticated
     * @return future completing when all authentications are done
     * @throws ActionInvokeException is thrown when getting service throws an exception
     */
    public CompletableFuture<Void> authenticateUser(BUsernameAndPassword credentials, boolean isPrimary) throws ActionInvokeException {
        // One future is collected per station key. If resultList is empty, allOf over an empty
        // array is already complete and no flag or status changes.
        ArrayList<CompletableFuture<Boolean>> futureList = new ArrayList<>();
        // Only the synchronous part of each station's call can throw here. A failure skips that
        // station only; the other stations are still authenticated and awaited by the allOf.
        for (Map.Entry<String, Map<String, String>> entry : resultList.entrySet()) {
            String jace = entry.getKey();
            Map<String, String> pointOrdAndLevel = entry.getValue();
            try {
                futureList.add(updateResultList(credentials, isPrimary, jace, pointOrdAndLevel));
            } catch (Exception e) {
                // The full stack trace is logged only when FINE logging is enabled; otherwise only
                // the message is logged, at SEVERE in both cases.
                if (log.isLoggable(Level.FINE)) {
                    log.log(Level.SEVERE, "Error on Authenticating User: ", e);
                } else {
                    log.log(Level.SEVERE, "Error on Authenticating User: " + e.getMessage());
                }
            }
        }
        // The returned future completes when every station's update has run; it carries no result,
        // so callers read isValidUser or isValidManager afterwards.
        return CompletableFuture.allOf(futureList.toArray(new CompletableFuture[0]));
    }

    // Chooses the call by station key: the key "Sup" authenticates directly against the
    // configuration, and any other key is passed to authenticateJACEUser. Both results go through
    // getAuthenticationResult with the same map and level flag.
    private CompletableFuture<Boolean> updateResultList(BUsernameAndPassword credentials, boolean isPrimary, String jace, Map<String, String> pointOrdAndLevel) {
        CompletableFuture<Boolean> authenticationFuture;
        if (!jace.equals("Sup")) {
            // The marker must match a whole value exactly; a station flagged this way completes
            // with false at once and leaves its map and the shared flags untouched.
            if (pointOrdAndLevel.containsValue("false%%%Unable to fetch authentication level for point"))
                return CompletableFuture.completedFuture(false);
            BCallResult callResult = BCallParameter.authenticateJACEUser(dashboardConfiguration, credentials, jace);
            authenticationFuture = getAuthenticationResult(callResult, dashboardConfiguration, jace, pointOrdAndLevel, isPrimary);
        } else {
            BCallResult callResult = BCallParameter.authenticate(dashboardConfiguration, credentials);
            authenticationFuture = getAuthenticationResult(callResult, dashboardConfiguration, jace, pointOrdAndLevel, isPrimary);
        }
        return authenticationFuture;
    }

    // Applies the outcome of a secondary authentication to one station's point statuses, then
    // stores the map back under its key.
    private void updateListSecondary(String jace, Map<String, String> pointOrdAndLevel, boolean isValid) {
        // On success every point that was waiting ("Secondary%%%Pretrue") or had failed an earlier
        // secondary attempt ("Secfalse") becomes "Secondary%%%true". For example,
        // "Secondary%%%Pretrue" that fails turns into "Secondary%%%Secfalse%%%Authentication", and
        // a later successful retry turns it into "Secondary%%%true".
        if (isValid) {
            for (Map.Entry<String, String> en : pointOrdAndLevel.entrySet()) {
                if ((en.getValue().contains("Secondary") && en.getValue().contains("Pretrue")) || en.getValue().contains("Secfalse"))
                    pointOrdAndLevel.put(en.getKey(), "Secondary%%%true");
            }
            // Only a success writes the flag, so one passing station sets isValidManager to true
            // and nothing in this method sets it back to false; doSecondarySign clears it before
            // each attempt.
            isValidManager = isValid;
        } else {
            // On failure only points still marked Pretrue are downgraded. Primary entries and
            // points already "Secondary%%%true" keep their value.
            for (Map.Entry<String, String> en : pointOrdAndLevel.entrySet()) {
                if (en.getValue().contains("Secondary") && en.getValue().contains("Pretrue"))
                    pointOrdAndLevel.put(en.getKey(), "Secondary%%%Secfalse%%%Authentication");
            }
        }
        resultList.put(jace, pointOrdAndLevel);
    }

    // Applies a primary authentication outcome to one station's points. Only existing keys are
    // overwritten, never added, while iterating.
    private void updateListPrimary(Map<String, String> pointOrdAndLevel, boolean isValid, String jace) {
        if (isValid) {
            for (Map.Entry<String, String> en : pointOrdAndLevel.entrySet()) {
                // The Secondary test comes first, so a value containing both words is treated as
                // secondary. On success, secondary points are parked at "Pretrue" until a second
                // signer authenticates, and primary points become "Primary%%%true".
                if (en.getValue().contains("Secondary")) pointOrdAndLevel.put(en.getKey(), "Secondary%%%Pretrue");
                else if (en.getValue().contains("Primary")) pointOrdAndLevel.put(en.getKey(), "Primary%%%true");
            }
            // Like isValidManager, this flag is only raised here, so one passing station is enough
            // and a failing station does not clear a success already recorded.
            isValidUser = isValid;
        } else {
            // On failure every point is marked false with the reason "Authentication", which the
            // secondary handlers later detect through the "Secondary"/"true" substrings no longer
            // matching.
            for (Map.Entry<String, String> en : pointOrdAndLevel.entrySet()) {
                if (en.getValue().contains("Secondary"))
                    pointOrdAndLevel.put(en.getKey(), "Secondary%%%false%%%Authentication");
                else if (en.getValue().contains("Primary"))
                    pointOrdAndLevel.put(en.getKey(), "Primary%%%false%%%Authentication");
            }
        }
        resultList.put(jace, pointOrdAndLevel);
    }

    // Turns a call result into a Boolean future that also updates the station's statuses. Both
    // branches run on the default async executor, so the state updates happen off the calling
    // thread.
    private CompletableFuture<Boolean> getAuthenticationResult(BCallResult result, BComponent base, String jace, Map<String, String> pointOrdAndLevel, boolean isPrimary) {
        // A job ord other than the BOrd.DEFAULT instance means authentication was started as a job
        // whose state must be polled; otherwise the answer is already in the result.
        if (result.getAuthenticationJobOrd() != BOrd.DEFAULT) {
            return CompletableFuture.supplyAsync(() -> {
                try {
                    // The first status read happens after one second, and each further read
                    // follows another one-second pause. A job still running at the first read but
                    // finished by the second resolves after about two seconds.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    if (log.isLoggable(Level.FINE)) {
                        log.log(Level.SEVERE, "Exception in getAuthenticationResult: ", e);
                    } else {
                        log.log(Level.SEVERE, "Exception in getAuthenticationResult: " + e.getMessage());
                    }
                }
                BJobState jobState;
                // The "Sup" key polls the configuration's own job; any other key polls through
                // that station.
                jobState = !jace.equals("Sup") ? BCallParameter.fetchJACELDAPStatus(base, result.getAuthenticationJobOrd(), jace) : BCallParameter.fetchLDAPStatus(base, result.getAuthenticationJobOrd());
                while (jobState.isRunning()) {
                    try {
                        Thread.sleep(1000);
                        jobState = !jace.equals("Sup") ? BCallParameter.fetchJACELDAPStatus(base, result.getAuthenticationJobOrd(), jace) : BCallParameter.fetchLDAPStatus(base, result.getAuthenticationJobOrd());
                    } catch (InterruptedException e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.SEVERE, "Exception in getAuthenticationResult: ", e);
                        } else {
                            log.log(Level.SEVERE, "Exception in getAuthenticationResult: " + e.getMessage());
                        }
                    }
                }
                // Only an exact success state counts as authenticated; any other finished state,
                // such as failed or canceled, yields false.
                boolean futureResult = jobState == BJobState.success;
                if (isPrimary) updateListPrimary(pointOrdAndLevel, futureResult, jace);
                else updateListSecondary(jace, pointOrdAndLevel, futureResult);
                return futureResult;
            });
        } else {
            return CompletableFuture.supplyAsync(() -> {
                // No job to wait for: getIsValidUser is taken as the answer, and the same
                // level-specific update is still applied asynchronously.
                boolean futureResult = result.getIsValidUser();
                if (isPrimary) updateListPrimary(pointOrdAndLevel, futureResult, jace);
                else updateListSecondary(jace, pointOrdAndLevel, futureResult);
                return futureResult;
            });
        }
    }

    /**
     * It invokes component's action and authorization method against credentials and returns authorization result
     *
     * @param component   component to perform validation
     * @param credentials credentials to be authorized
     * @param actionName  name of authorization action
     * @return boolean result of authorization
     * @throws ActionInvokeException is thrown when getting service throws an exception
     */
    public boolean authorizeUser(BComponent component, String credentials, String actionName) throws ActionInvokeException {
        // When a configuration has been supplied it always replaces the component argument. The
        // credentials string is wrapped as a username-only credential, so no password takes part
        // in this check.
        component = dashboardConfiguration == null ? component : dashboardConfiguration;
        return BCallParameter.validateAuthorization(component, new BUsernameCredential(credentials), actionName);
    }

    // Builds the single-signature tab: a two-column grid of label/field rows ending with the sign
    // button. It reads loginUserName and showNotes, so it must run after showPopUp has set the
    // user name.
    private BTabbedPane makeSingleSignPane() {
        // center pane
        centerPane = new BTabbedPane();

        primaryEdgePane = new BEdgePane();
        signButton = new BButton(LEX.getText("fe.sign.button"));
        signButton.setHalign(BHalign.right);


        BGridPane primaryGrid;

        // Create a grid pane
        primaryGrid = new BGridPane(2);
        primaryGrid.setColorRows(true);
        primaryGrid.setColumnAlign(BHalign.left);

        // Add username fields to grid
        userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
        userNameFieldPrimary = new BTextField(LEX.getText("user.name.text"));
        // The lexicon text passed to the constructor is replaced at once by the resolved login
        // user. The field is read-only, so only the password is entered.
        userNameFieldPrimary.setText(loginUserName);
        userNameFieldPrimary.setEditable(false);

        // Add password fields to grid
        passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
        passwordFieldPrimary = new BPasswordField();
        passwordFieldPrimary.setEditable(true);

        // Add Comment box
        BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
        commentEditor = new BTextEditorPane();
        commentEditor.setVisibleColumns(20);
        commentEditor.setVisibleRows(3);

        // Add comps in grid
        primaryGrid.add(null, userNamePrimary);
        primaryGrid.add(null, userNameFieldPrimary);
        primaryGrid.add(null, passwordPrimary);
        primaryGrid.add(null, passwordFieldPrimary);
        // showNotes is static, so switching it affects every instance; when it is false the
        // comment editor still exists but is not shown, and getPrimaryComment then returns its
        // empty text.
        if (showNotes) {
            primaryGrid.add(null, comment);
            primaryGrid.add(null, commentEditor);
        }
        primaryGrid.add(null, new BBorderPane(signButton, BBorder.none, BInsets.make(0, 0, 0, 0)));

        primaryEdgePane.setTop(primaryGrid);

        centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
        // Clicking the button invokes the sign action, which runs doSign.
        linkTo("SignBut", signButton, BButton.actionPerformed, sign);

        return centerPane;
    }

    /**
     * Used for Alarm ack.
     * Primary/Secondary layout sign pane UI.
     *
     * @return tabbed pane.
     */
    public BTabbedPane makePrimaryAndSecondarySignPane() {

        // center pane
        centerPane = new BTabbedPane();

        // left alarm pane
        primaryEdgePane = new BEdgePane();

        // buttons
        primarySignButton = new BButton(LEX.getText("fe.sign1.button"));
        // The two buttons drive the two-step flow: primary first, then secondary once the
        // secondary tab has been revealed.
        secondarySignButton = new BButton(LEX.getText("fe.sign2.button"));

        primarySignButton.setHalign(BHalign.right);
        secondarySignButton.setHalign(BHalign.right);
        BGridPane primaryGrid;

        // Create a grid pane
        primaryGrid = new BGridPane(4);
        // Four columns are used so that every row is spacer, label, field, spacer; the final row
        // holds only a spacer and the button.
        primaryGrid.setColorRows(true);
        primaryGrid.setColumnAlign(BHalign.left);

        // Add username fields to grid
        userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
        userNameFieldPrimary = new BTextField(LEX.getText("user.name.text"));
        userNameFieldPrimary.setText(loginUserName);
        userNameFieldPrimary.setEditable(false);

        // Add password fields to grid
        passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
        passwordFieldPrimary = new BPasswordField();
        passwordFieldPrimary.setEditable(true);

        // Add Comment box
        BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
        commentEditor = new BTextEditorPane();
        commentEditor.setVisibleColumns(20);
        commentEditor.setVisibleRows(3);

        // Each spacer is a zero-height canvas whose width follows the font-size helper, indenting
        // the label column and filling the fourth cell; every cell gets its own new canvas
        // instance.
        BCanvasPane primarySpacer1 = new BCanvasPane();
        primarySpacer1.setBackground(BBrush.DEFAULT);
        primarySpacer1.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, primarySpacer1);
        primaryGrid.add(null, userNamePrimary);
        primaryGrid.add(null, userNameFieldPrimary);

        BCanvasPane primarySpacer2 = new BCanvasPane();
        primarySpacer2.setBackground(BBrush.DEFAULT);
        primarySpacer2.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, primarySpacer2);

        BCanvasPane primarySpacer3 = new BCanvasPane();
        primarySpacer3.setBackground(BBrush.DEFAULT);
        primarySpacer3.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, primarySpacer3);
        primaryGrid.add(null, passwordPrimary);
        primaryGrid.add(null, passwordFieldPrimary);

        BCanvasPane primarySpacer4 = new BCanvasPane();
        primarySpacer4.setBackground(BBrush.DEFAULT);
        primarySpacer4.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, primarySpacer4);

        BCanvasPane primarySpacer5 = new BCanvasPane();
        primarySpacer5.setBackground(BBrush.DEFAULT);
        primarySpacer5.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, primarySpacer5);
        // Unlike the single-sign pane, the comment row is always present here, whatever showNotes
        // holds.
        primaryGrid.add(null, comment);
        primaryGrid.add(null, commentEditor);

        BCanvasPane primarySpacer6 = new BCanvasPane();
        primarySpacer6.setBackground(BBrush.DEFAULT);
        primarySpacer6.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, primarySpacer6);
        primaryGrid.add(null, new BBorderPane(primarySignButton, BBorder.none, BInsets.make(0, 0, 0, 0)));

        primaryEdgePane.setTop(primaryGrid);

        //right alarm pane
        secondarySignPane = new BEdgePane();

        BGridPane secondaryGrid;

        // Create a grid pane
        secondaryGrid = new BGridPane(4);
        secondaryGrid.setColorRows(true);

        // Add username fields to grid
        userNameSecondary = new BLabel(LEX.getText("fe.userName.label") + " ");
        userNameFieldSecondary = new BTextField(LEX.getText("user.name.text"));
        // The secondary username starts with the lexicon placeholder and is editable, because a
        // different user must sign here.
        userNameFieldSecondary.setEditable(true);
        BDialog permissionDialog = new BDialog();
        permissionDialog.setBoundsCenteredOnOwner();
        permissionDialog.setScreenSizeToPreferredSize();

        // Add password fields to grid
        passwordSecondary = new BLabel(LEX.getText("fe.password.label") + " ");
        passwordFieldSecondary = new BPasswordField();
        passwordFieldSecondary.setEditable(true);

        // Add Comment box
        BLabel commentS = new BLabel(LEX.getText("fe.comment.label") + " ");
        commentEditorS = new BTextEditorPane();
        commentEditorS.setVisibleColumns(20);
        commentEditorS.setVisibleRows(3);

        BCanvasPane secondarySpacer1 = new BCanvasPane();
        secondarySpacer1.setBackground(BBrush.DEFAULT);
        secondarySpacer1.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, secondarySpacer1);
        secondaryGrid.add(null, userNameSecondary);
        secondaryGrid.add(null, userNameFieldSecondary);

        BCanvasPane secondarySpacer2 = new BCanvasPane();
        secondarySpacer2.setBackground(BBrush.DEFAULT);
        secondarySpacer2.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, secondarySpacer2);

        BCanvasPane secondarySpacer3 = new BCanvasPane();
        secondarySpacer3.setBackground(BBrush.DEFAULT);
        secondarySpacer3.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, secondarySpacer3);
        secondaryGrid.add(null, passwordSecondary);
        secondaryGrid.add(null, passwordFieldSecondary);

        BCanvasPane secondarySpacer4 = new BCanvasPane();
        secondarySpacer4.setBackground(BBrush.DEFAULT);
        secondarySpacer4.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, secondarySpacer4);

        BCanvasPane secondarySpacer5 = new BCanvasPane();
        secondarySpacer5.setBackground(BBrush.DEFAULT);
        secondarySpacer5.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, secondarySpacer5);
        secondaryGrid.add(null, commentS);
        secondaryGrid.add(null, commentEditorS);

        BCanvasPane secondarySpacer6 = new BCanvasPane();
        secondarySpacer6.setBackground(BBrush.DEFAULT);
        secondarySpacer6.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, secondarySpacer6);
        secondaryGrid.add(null, new BBorderPane(secondarySignButton, BBorder.none, BInsets.make(0, 0, 0, 0)));

        secondarySignPane.setTop(secondaryGrid);
        // The second tab stays hidden and disabled until doPrimarySign sees a successful primary
        // authentication with isSecondary set.
        secondarySignPane.setVisible(false);
        secondarySignPane.setEnabled(false);
        centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
        centerPane.addPane(LEX.getText("fe.authorization.level2.label"), secondarySignPane);

        // Computes the layout size once both tabs are present, so the dialog can size itself to
        // the full pane.
        centerPane.computePreferredSize();
        linkTo("PrimarySign", primarySignButton, BButton.actionPerformed, primarySign);
        linkTo("SecondarySign", secondarySignButton, BButton.actionPerformed, secondarySign);

        return centerPane;
    }

    /**
     * Used for Alarm ack.
     * bottom pane showing the legal text.
     *
     * @return bottom Edge pane.
     */
    public BEdgePane makeBottomPane() {

        // Builds the legal-text footer. It reads this.component and dashboardConfiguration, so
        // showPopUp must have set them before this runs.
        bottomPane = new BEdgePane();

        // Create button pane and configure
        BGridPane buttonPane;
        buttonPane = new BGridPane(2);
        buttonPane.setColumnAlign(BHalign.center);

        BTextEditorPane leagalTextEditor = new BTextEditorPane();
        leagalTextEditor.setHpolicy(BScrollBarPolicy.never);
        leagalTextEditor.setVpolicy(BScrollBarPolicy.never);
        leagalTextEditor.setBorderPolicy(BScrollBarPolicy.never);

        // The manager's customer name is preferred; the utility lookup against the component is
        // used only when that returns null.
        String customerName = BSecuredDashboardConfigurationManager.getCustomerName();
        if (customerName == null) {
            customerName = BUIUtil.getCustomerName(component);
        }

        // The legal text is composed from the configuration, the resolved login user and the
        // customer name; the editor is disabled and has no scrollbars or border, so it displays as
        // fixed read-only text.
        leagalTextEditor.setText(BUIUtil.getLegalText(dashboardConfiguration, loginUserName, customerName, 50));
        leagalTextEditor.setEnabled(false);
        BLabel label = new BLabel(LEX.getText("eSignature.ack.label"));
        label.setHalign(BHalign.left);
        bottomPane.setTop(label);
        bottomPane.setCenter(leagalTextEditor);
        // The bottom slot holds an empty two-column grid; no buttons are added to it here.
        bottomPane.setBottom(buttonPane);

        return bottomPane;
    }

    // Static and package-visible, so one setting governs every pane built afterwards.
    static boolean showNotes = true;

    /**
     * Api method for authentication of credentials against primary user on Alarm UI.
     *
     * @param component      component to be authenticated against
     * @param signatureLevel option to decide if secondary sign pane to be shown or not
     * @param secondaryRoles roles allowed for secondary authentication
     * @param configuration  configuration of the secured dashboard to be used for authentication
     * @param resultsList    points per station to be considered for authentication
     */
    public BEdgePane showPopUp(BComponent component, boolean signatureLevel, String secondaryRoles, BSecuredDashboardConfiguration configuration, Map<String, Map<String, String>> resultsList) {
        // The caller's map is stored by reference, not copied, so every status rewrite made later
        // is visible to the caller, and clearResultList empties the caller's map.
        resultList = resultsList;
        dashboardConfiguration = configuration;
        return showPopUp(component, signatureLevel, secondaryRoles);
    }

    // Main builder. Order matters: the user name is resolved before the centre pane reads it, and
    // makeTopPane runs after the configuration is set so that fillReasons can read the reasons.
    public BEdgePane showPopUp(BComponent component, boolean signatureLevel, String secondaryRoles) {
        this.component = component;
        // The %user()% format is resolved against the component and becomes the fixed, read-only
        // primary user name.
        loginUserName = BFormat.format("%user()%", component);
        isSecondary = signatureLevel;
        secondaryAuthenticatorRoles = secondaryRoles;
        eSignPane = new BEdgePane();
        // True builds the two-tab primary/secondary layout; false builds the single-signature tab.
        if (signatureLevel == true) {
            // layout primary and secondary sign pane UI
            centerPane = makePrimaryAndSecondarySignPane();
        } else {
            // layout only single sign pane UI
            centerPane = makeSingleSignPane();
        }
        bottomPane = makeBottomPane();
        topPane = makeTopPane();

        eSignPane.setTop(topPane);
        eSignPane.setCenter(centerPane);
        eSignPane.setBottom(bottomPane);
        eSignPane.computePreferredSize();
        // Schedules the OK button to be found and disabled shortly after the pane is placed in its
        // dialog, so the dialog cannot be confirmed before a signature succeeds.
        getOkButtonAfterLoad();
        return eSignPane;
    }

    /**
     * reason pane , other reason pane
     */
    public BGridPane makeTopPane() {
        // Builds the reason grid: drop-down, then the free-text editor, which starts disabled and
        // is enabled only when no reason is listed or the "Other" entry is chosen.
        topPaneReasonList = new BListDropDown();
        otherReasonLabel = new BLabel(LEX.getText("fe.otherReason.label") + " ");
        otherReasonEditor = new BTextEditorPane();
        otherReasonEditor.setVisibleColumns(20);
        otherReasonEditor.setVisibleRows(3);
        otherReasonEditor.setEnabled(false);
        topPane = new BGridPane(2);
        topPane.setColorRows(true);
        topPane.setColumnAlign(BHalign.left);
        BLabel reasonLabelTopMenu = new BLabel(LEX.getText("fe.reason.label") + " ");
        fillReasons();
        if (topPaneReasonList.getList().getItemCount() == 0 || topPaneReasonList.getList().getItemCount() == 1 && topPaneReasonList.getList().getItem(0).toString().contentEquals("")) {
            otherReasonEditor.setEnabled(true);
        }
        topPane.add(null, reasonLabelTopMenu);
        topPane.add(null, topPaneReasonList);
        topPane.add(null, otherReasonLabel);
        topPane.add(null, otherReasonEditor);
        // Every selection in the drop-down fires the populateReason action, keeping the free-text
        // editor's enabled state in step with the choice.
        linkTo("listCheck2", topPaneReasonList, BListDropDown.listActionPerformed, populateReason);
        return topPane;
    }

    /**
     * enables other reason box on user other reason option selection
     */
    public void doPopulateReason() {
        // Comparison ignores case, so any entry reading "other" enables the editor. Choosing
        // another reason disables it but keeps any typed text, which getErrors then ignores.
        otherReasonEditor.setEnabled(topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("Other"));
    }

    /**
     * to read the alarm reasons from the secured dashboard configuration and populate the list with those.
     */
    public void fillReasons() {
        // Rebuilds the reason list from the configuration's comma-separated alarmReasons. For
        // example "Maintenance,All,Test" yields Maintenance, Test and then Other, because "All" is
        // skipped (in any case) and "Other" is always appended last.
        try {
            topPaneReasonList.getList().removeAllItems();
            if (dashboardConfiguration != null) {
                // An unsubscribed configuration is leased and its slots loaded first, so that
                // getAlarmReasons returns the stored value rather than a default.
                if (!dashboardConfiguration.isSubscribed()) {
                    dashboardConfiguration.lease();
                    dashboardConfiguration.loadSlots();
                }
                // Entries are not trimmed, so "A, B" produces "A" and " B"; an empty reasons
                // string yields one empty item before "Other".
                Arrays.stream(dashboardConfiguration.getAlarmReasons().toString().split(",")).forEach(reason -> {
                    if (!reason.equalsIgnoreCase("All"))
                        topPaneReasonList.getList().addItem(reason);
                });
                topPaneReasonList.getList().addItem("Other");
            }
        } catch (Exception e) {
            // Any failure is only logged, leaving whatever items were added before it in the list.
            if (log.isLoggable(Level.FINE)) {
                log.log(Level.SEVERE, "Exception in fillReasons: ", e);
            } else {
                log.log(Level.SEVERE, "Exception in fillReasons: " + e.getMessage());
            }
        }
    }

    // Non-widget content is turned into a left-aligned label through String.valueOf, so a null
    // content shows the text "null".
    private static BOptionDialog make(BWidget parent, String title, Object content, int buttons, BImage icon, String details) {
        BWidget c = null;
        if (content instanceof BWidget) c = (BWidget) content;
        else c = new BLabel(String.valueOf(content), BHalign.left);
        return new BOptionDialog(parent, title, c, buttons, icon, details);
    }

    /**
     * Opens the option dialog with the given content and returns its result.
     */
    public int open(BWidget parent, String title, Object content, int buttons, BImage icon, String details) {
        // Stores the dialog in the field that every error dialog in the sign handlers uses as
        // owner, so errors appear over this dialog.
        BOptionDialog dialog = make(parent, title, content, buttons, icon, details);
        dialog.setBoundsCenteredOnOwner();
        this.dialog = dialog;
        dialog.open();
        // A zero result while the dialog is still showing is turned into a close with CANCEL,
        // and that value is what this method then returns.
        if (dialog.getResult() == 0 && dialog.isShowing()) {
            dialog.close(BDialog.CANCEL);
        }
        // A widget passed as content is detached by replacing its slot in the parent with a null
        // widget, so the dialog's layout no longer holds it once the dialog is closed.
        if (content instanceof BWidget) {
            BWidget w = (BWidget) content;
            if (w.getPropertyInParent() != null) {
                BWidget wp = w.getParentWidget();
                wp.set(w.getPropertyInParent(), new BNullWidget());
            }
        }
        return dialog.getResult();
    }

    // Runs once after 500 ms on a timer thread, which then ends. It expects the pane's grandparent
    // widget to be the BOptionDialog, so the pane must be inside such a dialog by then or the cast
    // fails.
    private void getOkButtonAfterLoad() {
        // the dialog's OK button is only reachable once the pane has been placed in the dialog
        Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        BWidget widget = eSignPane.getParentWidget().getParentWidget();
                        okButton = ((BOptionDialog) widget).getOkButton();
                        okButton.setEnabled(false);
                    }
                }, 500);
    }

    /**
     * for secondary authentication.
     */
    public void doSecondarySign() {
        // Checks run in order: input errors, then the same-user rule, then that a reason is
        // present. Only when all pass are the secondary credentials authenticated at every
        // station.
        String error = getErrors();
        if (error != null && !error.isEmpty()) {
            BDialog.error(dialog, LEX.getText("authentication.error.title"), error);
        } else if (userNameFieldPrimary.getText().toLowerCase().contentEquals(userNameFieldSecondary.getText().toLowerCase())) {
            isValidManager = false;
            log.log(Level.SEVERE, "Authentication Error, Primary user cannot use their credentials for secondary authentication.");
            BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("primaryUser.authentication.error"));

        } else if (((topPaneReasonList.getSelectedItem() != null && !topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("Other")) || ((otherReasonEditor.getText() != null && !otherReasonEditor.getText().contentEquals(""))))) {

            currentLoggedInUser = userNameFieldSecondary.getText();
            userEnteredPassword = passwordFieldSecondary.getPassword();
            // Cleared before authenticating, so only a station that passes in this attempt can
            // raise it again through updateListSecondary.
            isValidManager = false;
            CompletableFuture<Void> authenticationFuture = null;
            if (currentLoggedInUser != null && userEnteredPassword != null) {
                secondarySignButton.setText(LEX.getText("fe.signing.button"));
                secondarySignButton.setEnabled(false);
                authenticationFuture = authenticateUser(new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()), false);
            }

            assert authenticationFuture != null;
            authenticationFuture.thenAccept(authenticated -> {
                secondarySignButton.setEnabled(true);
                if (!isValidManager) {
                    try {
                        // The exception is created only so that the log has a stack trace; its
                        // message is null, and that null message is what the error dialog receives
                        // as detail.
                        throw new Exception();
                    } catch (Throwable e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
                        } else {
                            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
                        }
                        secondarySignButton.setText(LEX.getText("fe.sign2.button"));
                        BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
                    }
                } else {
                    // Reaching this branch means at least one station authenticated the second
                    // user. Each station's points are now rechecked for authorization, and the
                    // updated map is stored back under its key. Only a point that passes this
                    // check raises isValidManager again.
                    isValidManager = false;
                    for (Map.Entry<String, Map<String, String>> entry : resultList.entrySet()) {
                        String jace = entry.getKey();
                        Map<String, String> pointOrdAndLevel = entry.getValue();
                        if (!jace.contentEquals("Sup")) {
                            if (pointOrdAndLevel.containsValue("false%%%Unable to fetch authentication level for point"))
                                continue;
                            // The request lists points whose status contains both "Secondary" and
                            // "true", joined by "%%%" and followed by ";;;"-separated primary
                            // user, secondary user and station key, e.g.
                            // "p1%%%p2;;;alice;;;bob;;;J1".
                            StringBuilder pointOrd = new StringBuilder();
                            for (Map.Entry<String, String> en : pointOrdAndLevel.entrySet()) {
                                String point = en.getKey();
                                String result = en.getValue();
                                if (result.contains("Secondary") && result.contains("true")) {
                                    if (pointOrd.length() == 0) pointOrd = new StringBuilder(point);
                                    else pointOrd.append("%%%").append(point);
                                }
                            }
                            pointOrd.append(";;;").append(primaryLoggedInUserName).append(";;;").append(currentLoggedInUser).append(";;;").append(jace);
                            // The target component must expose a checkAuthorizationOfPoints action
                            // taking and returning a BString; a null or "false" reply leaves that
                            // station's statuses as they were.
                            BString result = (BString) component.asComponent().invoke(component.asComponent().getAction("checkAuthorizationOfPoints"), BString.make(pointOrd.toString()));
                            if (result == null || result.getString().contentEquals("false")) continue;
                            // The reply is parsed as "point;;;result" pairs joined by "%%%". Each
                            // pair must contain ";;;", or the index-1 read throws and the
                            // exceptionally handler below resets the button.
                            String[] pointAndResult = result.getString().split("%%%");
                            for (String pointResult : pointAndResult) {
                                String point = pointResult.split(";;;")[0];
                                String results = pointResult.split(";;;")[1];
                                if (results.contains("true")) {
                                    pointOrdAndLevel.put(point, "Secondary%%%true");
                                    isValidManager = true;
                                } else {
                                    pointOrdAndLevel.put(point, "Secondary%%%false%%%Authorization");
                                }
                            }
                        } else {
                            BUserService userService = (BUserService) dashboardConfiguration.invoke(dashboardConfiguration.getAction("getUserServices"), null);
                            // Role lists are split on commas without trimming and compared
                            // exactly, so a secondary user qualifies only if one of their role
                            // names equals one of the primary user's level-2 authenticator roles
                            // character for character.
                            String[] managerRoles = ((BSecureUserMixIn) userService.getUser(primaryLoggedInUserName).getMixIn(BSecureUserMixIn.TYPE)).getLevel2AuthenticatorRole().split(",");
                            userService.loadSlots();
                            if (userService.getUser(currentLoggedInUser) != null) {
                                BUser secondaryUser = userService.getUser(currentLoggedInUser);
                                secondaryUser.loadSlots();
                                String[] secondaryUsersRoles = secondaryUser.getRoles().split(",");
                                isValidUser = Arrays.stream(managerRoles).anyMatch((role) -> Arrays.stream(secondaryUsersRoles).anyMatch((secondaryRole) -> secondaryRole.contentEquals(role)));
                                if (!isValidUser) {
                                    log.log(Level.SEVERE, "Authentication Error, Secondary user role does not match with primary user's manager role.");
                                    BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("secondaryUser.role.error"));
                                } else {
                                    // A role match alone is not enough: the second user must hold
                                    // both read and write at operator level, or both at admin
                                    // level, on the target component. A null permissions object
                                    // skips this check and keeps the role result.
                                    BPermissions permissions = secondaryUser.getPermissionsFor(component);
                                    if (permissions != null) {
                                        isValidUser = (permissions.hasOperatorRead() && permissions.hasOperatorWrite()) || (permissions.hasAdminRead() && permissions.hasAdminWrite());
                                        if (!isValidUser) {
                                            log.log(Level.SEVERE, "Permission Error ,Secondary user does not have privilege to perform this operation.");
                                            BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("secondaryUser.permission.error.message"));
                                        }
                                    }
                                    if (isValidUser) {
                                        for (Map.Entry<String, String> en : pointOrdAndLevel.entrySet()) {
                                            if (en.getValue().contains("true") && en.getValue().contains("Secondary")) {
                                                pointOrdAndLevel.put(en.getKey(), "Secondary%%%true");
                                                isValidManager = true;
                                            }
                                        }
                                    } else {
                                        for (Map.Entry<String, String> en : pointOrdAndLevel.entrySet()) {
                                            if (en.getValue().contains("true") && en.getValue().contains("Secondary"))
                                                pointOrdAndLevel.put(en.getKey(), "Secondary%%%false%%%Authorization");
                                        }
                                    }
                                }
                            } else {
                                // An unknown secondary user name clears isValidUser and leaves
                                // this station's points unchanged.
                                isValidUser = false;
                            }
                        }
                        resultList.put(jace, pointOrdAndLevel);
                    }
                    // isValidManager is true only when the loop above authorized the second
                    // signer for at least one point; otherwise OK stays disabled.
                    if (isValidManager) {
                        secondarySignButton.setText(LEX.getText("fe.signed.button"));
                        secondarySignButton.setEnabled(false);
                        okButton.setEnabled(true);
                        log.log(Level.FINE, "Authentication Successful, Please click on OK/CANCEL button to continue.");
                    } else {
                        secondarySignButton.setText(LEX.getText("fe.sign2.button"));
                    }
                }
            }).exceptionally(e -> {
                // Any exception thrown in the handler above resets the button and re-enables the
                // reason list, so the user can retry.
                secondarySignButton.setText(LEX.getText("fe.sign.button"));
                secondarySignButton.setEnabled(true);
                topPaneReasonList.setEnabled(true);
                return null;
            });
        } else {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.reason"));
        }
    }

    /**
     * for primary authentication when secondary sign-pane is required
     */
    public void doPrimarySign() {
        // Same input checks as doSign, plus commentsRequired forcing a non-empty primary comment.
        // Success reveals the secondary tab instead of enabling OK.
        String error = getErrors();
        if (error != null && !error.isEmpty()) {
            BDialog.error(dialog, LEX.getText("primary.error.title"), error);
        } else if (commentsRequired == true && commentEditor.getText().contentEquals("")) {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.message"));
        } else if (((topPaneReasonList.getSelectedItem() != null && !topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("Other")) || ((otherReasonEditor.getText() != null && !otherReasonEditor.getText().contentEquals(""))))) {
            currentLoggedInUser = userNameFieldPrimary.getText();
            userEnteredPassword = passwordFieldPrimary.getPassword();

            CompletableFuture<Void> authenticationFuture = null;
            try {
                primarySignButton.setText(LEX.getText("fe.signing.button"));
                primarySignButton.setEnabled(false);
                // The primary name is recorded as soon as the call returns, before authentication
                // completes; doSecondarySign uses it for the same-user rule and the role lookup.
                authenticationFuture = authenticateUser(new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()), true);
                primaryLoggedInUserName = currentLoggedInUser;
            } catch (ActionInvokeException e) {
                BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
                return;
            }
            authenticationFuture.thenAccept(futureResult -> {
                primarySignButton.setText(LEX.getText("fe.sign1.button"));
                // The button stays enabled after a failure so the password can be re-entered, and
                // is disabled after a success.
                primarySignButton.setEnabled(!isValidUser);
                // The reason list is locked once the primary has signed, so the reason cannot
                // change between the two signatures; isManagerEligible is raised alongside.
                if (isSecondary && isValidUser) {
                    secondarySignPane.setVisible(true);
                    secondarySignPane.setEnabled(true);
                    centerPane.selectPane(secondarySignPane);
                    isManagerEligible = true;
                    topPaneReasonList.setEnabled(false);
                }
                if (!isValidUser) {
                    try {
                        throw new Exception();
                    } catch (Throwable e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
                        } else {
                            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
                        }
                        BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
                    }
                }
                if (isValidUser) {
                    primarySignButton.setText(LEX.getText("fe.signed.button"));
                }
            }).exceptionally(e -> {
                primarySignButton.setText(LEX.getText("fe.sign1.button"));
                primarySignButton.setEnabled(true);
                return null;
            });
        } else {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.reason"));
        }
    }

    /**
     * for primary authentication when only primary authentication is required
     */
    public void doSign() {
        // Single-signature path: validates input, authenticates the read-only login user at every
        // station, and enables the dialog's OK button once isValidUser is true.
        String error = getErrors();
        if (error != null && !error.isEmpty()) {
            BDialog.error(dialog, LEX.getText("primary.error.title"), error);
        } else if (commentsRequired == true && commentEditor.getText().contentEquals("")) {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.message"));
        } else if (((topPaneReasonList.getSelectedItem() != null && !topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("Other")) || (otherReasonEditor.getText() != null && !otherReasonEditor.getText().contentEquals("")))) {
            currentLoggedInUser = userNameFieldPrimary.getText();
            userEnteredPassword = passwordFieldPrimary.getPassword();
            CompletableFuture<Void> authenticationFuture = null;
            // When either value is null no authentication is started and the future stays null.
            if (currentLoggedInUser != null && userEnteredPassword != null) {
                try {
                    signButton.setText(LEX.getText("fe.signing.button"));
                    signButton.setEnabled(false);
                    authenticationFuture = authenticateUser(new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()), true);
                    primaryLoggedInUserName = currentLoggedInUser;
                } catch (ActionInvokeException e) {
                    BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
                    return;
                }
            }
            assert authenticationFuture != null;
            authenticationFuture.thenAccept(futureResult -> {
                signButton.setText(LEX.getText("fe.sign.button"));
                // Mirrors doPrimarySign: the button can be pressed again only after a failure.
                signButton.setEnabled(!isValidUser);
                if (!isValidUser) {
                    try {
                        throw new Exception();
                    } catch (Throwable e) {
                        if (log.isLoggable(Level.FINE)) {
                            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
                        } else {
                            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
                        }
                        BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
                    }
                }
                if (isValidUser) {
                    signButton.setText(LEX.getText("fe.signed.button"));
                    // okButton is the field captured by the timer in getOkButtonAfterLoad;
                    // enabling it lets the user confirm the acknowledgement.
                    okButton.setEnabled(true);
                    log.log(Level.FINE, "Authentication Successful, Please click on OK/CANCEL button to continue");
                }
            }).exceptionally(e -> {
                signButton.setText(LEX.getText("fe.sign.button"));
                signButton.setEnabled(true);
                return null;
            });
        } else {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.reason"));
        }
    }

    // Raised by any station passing primary authentication; doSecondarySign may later overwrite it
    // with its role and permission results for the "Sup" key.
    public boolean isValidUser() {
        return isValidUser;
    }

    // True once at least one station accepted and authorized the second signer.
    public boolean isValidManager() {
        return isValidManager;
    }

    // Empty string when no pane has been built; otherwise whatever the primary comment box holds,
    // even if it was never shown.
    public String getPrimaryComment() {
        if (commentEditor != null) {
            return commentEditor.getText();
        }
        return "";
    }

    // Empty string in the single-sign layout, where the secondary comment box is never created.
    public String getSecondaryComment() {
        if (commentEditorS != null) {
            return commentEditorS.getText();
        }
        return "";
    }

    // An exact "Other" selection, or no selection at all, falls through to the free-text box; any
    // other selection is returned as is.
    public String getSelectedReason() {
        if (topPaneReasonList.getSelectedItem() != null && !topPaneReasonList.getSelectedItem().toString().contentEquals("Other")) {
            return topPaneReasonList.getSelectedItem().toString();
        }
        if (otherReasonEditor.getText() != null) {
            return otherReasonEditor.getText();
        }
        return "";
    }

    // Returns the typed secondary name. Until the user edits it, the field still holds its lexicon
    // placeholder, which is returned as a name.
    public String getSecondarySignerName() {
        if (userNameFieldSecondary == null) return "";
        if (!userNameFieldSecondary.getText().contentEquals("")) {
            return userNameFieldSecondary.getText();
        }
        return "";
    }

    /**
     * gets authentication errors.
     */
    public String getErrors() {
        // Returns an empty string when the input is acceptable; callers treat any non-empty result
        // as an error. Reason texts and comments are limited to 256 characters.
        String errors = "";
        if ((topPaneReasonList.getSelectedItem() != null) && (topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("other"))) {
            // "other" matches in any case; text that is empty or only whitespace is a missing
            // reason, and text of 257 or more characters is too long.
            if (otherReasonEditor.getText().contentEquals("") || otherReasonEditor.getText().trim().isEmpty()) {
                errors = LEX.getText("eSignature.reason.error");
                log.log(Level.FINE, "Please choose reason from available list. Else provide the exact reason.");
            } else if (otherReasonEditor.getText().length() > 256) {
                errors = LEX.getText("reasonAndLengthException");
            }
        } else if (topPaneReasonList.getSelectedItem() != null) {
            if (topPaneReasonList.getSelectedItem().toString().length() > 256)
                errors = LEX.getText("reasonAndLengthException");
        }
        // Comment errors are appended after a line separator, so when only a comment is too long
        // the message starts with a separator, e.g. a valid reason with a 300-character primary
        // comment.
        if (commentEditor.getText().length() > 256) {
            errors = errors + System.lineSeparator() + LEX.getText("primaryCommentsException");
        }
        // The secondary comment is checked only in the two-signature layout, where its editor
        // exists.
        if (commentEditorS != null) {
            if (commentEditorS.getText().length() > 256) {
                errors = errors + System.lineSeparator() + LEX.getText("secondaryCommentsException");
            }
        }

        return errors;

    }

    // Returns the map given to showPopUp, with point statuses rewritten by the authentication and
    // authorization steps.
    public Map<String, Map<String, String>> getResultList() {
        return resultList;
    }

    // Clears the shared map in place, which also empties the caller's map passed to showPopUp.
    public void clearResultList() {
        resultList.clear();
    }

    /* Variables */
    String currentLoggedInUser = "Enter User Name";
    // Filled by showPopUp and shown as the read-only primary user name.
    String loginUserName = "";
    boolean isValidUser = false;
    boolean isValidManager = false;
    // Public switch checked by doPrimarySign and doSign; when true, an empty primary comment
    // blocks signing.
    public boolean commentsRequired = false;
    BTextEditorPane commentEditor;
    BTextEditorPane commentEditorS;
    BPassword userEnteredPassword;

    // Root pane returned by showPopUp; getOkButtonAfterLoad walks up two parents from it to find
    // the dialog.
    BEdgePane eSignPane;
    BGridPane topPane;

    BListDropDown topPaneReasonList;
    BTextEditorPane otherReasonEditor;
    BTabbedPane centerPane;
    BEdgePane bottomPane;
    BEdgePane secondarySignPane;


    BLabel userNamePrimary;
    BLabel passwordPrimary;
    BLabel userNameSecondary;
    BLabel passwordSecondary;
    BLabel otherReasonLabel;
    BTextField userNameFieldPrimary;
    BTextField userNameFieldSecondary;
    BPasswordField passwordFieldPrimary;
    BPasswordField passwordFieldSecondary;
    // Null until the timer in getOkButtonAfterLoad has run.
    BButton okButton;
    BButton signButton;
    BButton primarySignButton;
    BButton secondarySignButton;
    // Copied from signatureLevel; doPrimarySign reveals the secondary tab only when it is true.
    boolean isSecondary = false;
    boolean isManagerEligible = false;
    BEdgePane primaryEdgePane;
    // Owner for every error dialog; set only by open, so it stays null until open has been called.
    BDialog dialog;
    BComponent component;
    String secondaryAuthenticatorRoles = null;
    // Set by doPrimarySign or doSign, and read by doSecondarySign to build authorization requests
    // and look up the primary user's authenticator roles.
    String primaryLoggedInUserName;
    // Keyed by station ("Sup" or another station key); each inner map goes from point ord to a
    // "%%%"-separated status such as "Primary%%%true", "Secondary%%%Pretrue" or
    // "Secondary%%%false%%%Authorization".
    Map<String, Map<String, String>> resultList = new HashMap<>();
    // Shared by all instances; failures are logged at SEVERE, with stack traces only when FINE is
    // enabled.
    protected static final Logger log = Logger.getLogger("electronicSignature.UserAuthenticateUtil");
}
