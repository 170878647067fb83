/*
 * Builds an electronic-signature panel and checks the credentials entered in it. The panel has a
 * reason picker at the top, a tabbed signing area in the middle and an acknowledgement text at the
 * bottom. showPopUp must run first: it records the target component, the logged-in user name and
 * the signing mode, builds the three panes in order, and schedules disabling of the enclosing
 * dialog's OK button. Sign buttons are linked to this component's actions, so clicks arrive in
 * doSign, doPrimarySign or doSecondarySign. Each of these validates input with getErrors, calls
 * authenticateUser, and updates buttons, flags and the OK button when the returned future
 * completes. All widgets and flags are instance fields shared by these methods, so one instance
 * serves one popup at a time.
 */
package com.norderio.ps.util;

import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.shell.BPasswordField;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.Helper;
import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BCallResult;

import java.util.Arrays;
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
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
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
 * The four argument-less actions exist so widget events can be linked to them; invoking one
 * dispatches to the do-method of the same name.
 */
@NiagaraType
@NiagaraActions
(
        {
                @NiagaraAction(
                        name = "primarySign"
                ),
                @NiagaraAction(
                        name = "secondarySign"
                ),
                @NiagaraAction(
                        name = "sign"
                ),
                @NiagaraAction(
                        name = "populateReason"
                )
        }
)
public class BUserAuthenticateUtil extends BComponent
{
    // Invoking primarySign ends in doPrimarySign, secondarySign in doSecondarySign, sign in doSign
    // and populateReason in doPopulateReason.
    public static final Action primarySign=newAction(0,null);
    public void primarySign() {invoke(primarySign,null,null);}
    public static final Action secondarySign=newAction(0,null);
    public void secondarySign() {invoke(secondarySign,null,null);}
    public static final Action sign=newAction(0,null);
    public void sign() {invoke(sign,null,null);}
    public static final Action populateReason=newAction(0,null);
    public void populateReason() {invoke(populateReason,null,null);}
    @Override
    public Type getType() {return TYPE;}
    public static final Type TYPE = Sys.loadType(BUserAuthenticateUtil.class);

    // Every visible label, button text and error message is looked up by key in this lexicon.
    private static final Lexicon LEX = Lexicon.make(BUserAuthenticateUtil.class);

    // When set by the four-argument showPopUp, this replaces the caller's component in
    // authentication and authorization calls, and it supplies the reason list and the legal text;
    // when null, the caller's component is used directly.
    BSecuredDashboardConfiguration dashboardConfiguration;



    // The call to BCallParameter.authenticate is synchronous and can throw ActionInvokeException
    // before any future exists, so callers handle that separately from failures inside the future.
    public CompletableFuture<Boolean> authenticateUser(BComponent component, BUsernameAndPassword credentials) throws ActionInvokeException {
        component = (dashboardConfiguration == null) ? component : dashboardConfiguration;
        BCallResult res = BCallParameter.authenticate(component ,credentials);
        return getAuthenticationResult(res, component);
    }
    // Two cases decide the result: a job ord other than BOrd.DEFAULT means authentication runs as
    // a job that the future polls, otherwise the validity flag already in the call result is
    // returned through a future on the common pool.
    private CompletableFuture<Boolean> getAuthenticationResult(BCallResult result, BComponent base) {
        if (result.getAuthenticationJobOrd() != BOrd.DEFAULT ) {
            // Poll the authentication job once a second until it has finished
            return CompletableFuture.supplyAsync(() -> {
                try {
                    // The first wait comes before the first status fetch, so even a job that has
                    // already finished takes at least one second to report.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is logged and ignored, and polling continues; with FINE logging
                    // enabled the stack trace is included, otherwise only the message.
                    if (LOG.isLoggable(Level.FINE))
                        LOG.log(Level.SEVERE,"Exception in getAuthenticationResult: ", e);
                    else
                        LOG.log(Level.SEVERE,"Exception in getAuthenticationResult: "+e.getMessage());
                }
                BJobState jobState = BCallParameter.fetchLDAPStatus(base, result.getAuthenticationJobOrd());
                // The loop has no timeout: it ends only when the fetched job state stops reporting
                // running, fetching once per second.
                while( jobState.isRunning() ) {
                    try {
                        Thread.sleep(1000);
                        jobState = BCallParameter.fetchLDAPStatus(base, result.getAuthenticationJobOrd());
                    } catch ( InterruptedException e) {
                        if (LOG.isLoggable(Level.FINE))
                            LOG.log(Level.SEVERE,"Exception in getAuthenticationResult: ", e);
                        else
                            LOG.log(Level.SEVERE,"Exception in getAuthenticationResult: "+e.getMessage());
                    }
                }
                // Only the success state counts; a failed, canceled or any other finished state
                // completes the future with false.
                return jobState == BJobState.success;
            });
        } else {
            // Without a job the flag decides directly, e.g. getIsValidUser returning true
            // completes the future with true.
            return CompletableFuture.supplyAsync(result::getIsValidUser);
        }
    }
    // The string is wrapped only as a username credential, so this checks whether that user may
    // perform actionName without any password; the configuration again stands in for the component
    // when set.
    public boolean authorizeUser(BComponent component, String credentials, String actionName) throws ActionInvokeException {
        component = (dashboardConfiguration == null) ? component : dashboardConfiguration;
        return BCallParameter.validateAuthorization(component,new BUsernameCredential(credentials),actionName);
    }

    // Creates the single-level tab: a two-column grid with the fixed user name, a password field,
    // an optional comment editor and the sign button. It assigns centerPane, signButton and the
    // primary field references that doSign, getErrors and getPrimaryComment read later.
    private BTabbedPane makeSingleSignPane(){
            centerPane = new BTabbedPane();
            primaryEdgePane = new BEdgePane();
            signButton = new BButton(LEX.getText("fe.sign.button"));
            signButton.setHalign(BHalign.right);
            BGridPane primaryGrid = new BGridPane(2);
            primaryGrid.setColorRows(true);
            primaryGrid.setColumnAlign(BHalign.left);
            userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
            userNameFieldPrimary = new BTextField(LEX.getText("user.name.text"));
            // loginUserName is set by showPopUp before this runs, and the field is not editable,
            // so only the logged-in user can sign on this tab.
            userNameFieldPrimary.setText(loginUserName);
            userNameFieldPrimary.setEditable(false);
            passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
            passwordFieldPrimary = new BPasswordField();
            passwordFieldPrimary.setEditable(true);
            BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
            // The comment editor is always created, even when it is not shown, so getErrors and
            // getPrimaryComment can read it.
            commentEditor = new BTextEditorPane();
            commentEditor.setVisibleColumns(20);
            commentEditor.setVisibleRows(3);
            primaryGrid.add(null, userNamePrimary);
            primaryGrid.add(null, userNameFieldPrimary);
            primaryGrid.add(null, passwordPrimary);
            primaryGrid.add(null, passwordFieldPrimary);
            // showNotes is static, so changing it affects every instance of this class.
            if (showNotes) {
                primaryGrid.add(null, comment);
                primaryGrid.add(null, commentEditor);
            }
            // Because all earlier cells come in pairs, the button always starts a new row in the
            // first column.
            primaryGrid.add(null, new BBorderPane(signButton, BBorder.none, BInsets.make(0, 0, 0, 0)));
            primaryEdgePane.setTop(primaryGrid);
            centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
            // A click on the button fires actionPerformed, which invokes the sign action and so
            // runs doSign.
            linkTo("SignBut", signButton, BButton.actionPerformed, sign);
        return centerPane;
    }

    // Creates the two tabs for two-level signing. Both grids have four columns, and each row is a
    // spacer, a label, a field and another spacer. It returns null after showing an error when the
    // list of secondary users cannot be fetched.
    public BTabbedPane makePrimaryAndSecondarySignPane()
    {
        centerPane = new BTabbedPane();
        primaryEdgePane = new BEdgePane();
        primarySignButton = new BButton(LEX.getText("fe.sign1.button"));
        secondarySignButton= new BButton(LEX.getText("fe.sign2.button"));
        primarySignButton.setHalign(BHalign.right);
        secondarySignButton.setHalign(BHalign.right);
        BGridPane primaryGrid = new BGridPane(4);
        primaryGrid.setColorRows(true);
        primaryGrid.setColumnAlign(BHalign.left);
        userNamePrimary=new BLabel(LEX.getText("fe.userName.label")+" ");
        userNameFieldPrimary=new BTextField(LEX.getText("user.name.text"));
        userNameFieldPrimary.setText(loginUserName);
        userNameFieldPrimary.setEditable(false);
        passwordPrimary=new BLabel(LEX.getText("fe.password.label")+" ");
        passwordFieldPrimary=new BPasswordField();
        passwordFieldPrimary.setEditable(true);
        BLabel comment=new BLabel(LEX.getText("fe.comment.label")+" ");
        commentEditor=new BTextEditorPane();
        commentEditor.setVisibleColumns(20);
        commentEditor.setVisibleRows(3);

        // Each spacer has zero height and a width from BAuthenticationFE.getWidthBasedOnFontSize,
        // so it only indents; the spacers also keep every row at exactly four cells so labels and
        // fields line up.
        BCanvasPane spacerPane1 = new BCanvasPane();
        spacerPane1.setBackground(BBrush.DEFAULT);
        spacerPane1.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, spacerPane1);
        primaryGrid.add(null, userNamePrimary);
        primaryGrid.add(null, userNameFieldPrimary);

        BCanvasPane spacerPane2 = new BCanvasPane();
        spacerPane2.setBackground(BBrush.DEFAULT);  // Set background color to default
        spacerPane2.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, spacerPane2);

        BCanvasPane spacerPane3 = new BCanvasPane();
        spacerPane3.setBackground(BBrush.DEFAULT); // Set background color to default
        spacerPane3.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, spacerPane3);

        primaryGrid.add(null, passwordPrimary);
        primaryGrid.add(null, passwordFieldPrimary);

        BCanvasPane spacerPane4 = new BCanvasPane();
        spacerPane4.setBackground(BBrush.DEFAULT);  // Set background color to default
        spacerPane4.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, spacerPane4);

        BCanvasPane spacerPane5 = new BCanvasPane();
        spacerPane5.setBackground(BBrush.DEFAULT); // Set background color to default
        spacerPane5.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, spacerPane5);

        primaryGrid.add(null, comment);
        primaryGrid.add(null, commentEditor);

        BCanvasPane spacerPane6 = new BCanvasPane();
        spacerPane6.setBackground(BBrush.DEFAULT); // Set background color to default
        spacerPane6.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        primaryGrid.add(null, spacerPane6);

        // After three full rows of four cells, the button lands in the first column of a fourth
        // row.
        primaryGrid.add(null,new BBorderPane(primarySignButton,BBorder.none,BInsets.make(0,0,0,0)));


        primaryEdgePane.setTop(primaryGrid);


        //secondarySignPane related code
        secondarySignPane = new BEdgePane();
        // The secondary tab repeats the primary layout, with a drop-down of eligible users in
        // place of the fixed name field.
        BGridPane secondaryGrid=new BGridPane(4);
        secondaryGrid.setColorRows(true);
        userNameSecondary=new BLabel(LEX.getText("fe.userName.label")+" ");
        userNameFieldSecondary= new BListDropDown();
        userNameFieldSecondary.setDropDownEnabled(true);
        // This dialog exists only as the owner of the error message shown when fetching users
        // fails.
        BDialog permissionDialog = new BDialog();
        permissionDialog.setBoundsCenteredOnOwner();
        permissionDialog.setScreenSizeToPreferredSize();
        try{
            // Must run after userNameFieldSecondary is created, because it fills that drop-down.
            fetchSecondaryUsers();
        }catch (ActionInvokeException e){
            BDialog.error(permissionDialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
            // The caller receives null instead of a pane in this case.
            return null;
        }

        passwordSecondary=new BLabel(LEX.getText("fe.password.label")+" ");
        passwordFieldSecondary= new BPasswordField();
        passwordFieldSecondary.setEditable(true);
        BLabel commentS=new BLabel(LEX.getText("fe.comment.label")+" ");
        commentEditorS=new BTextEditorPane();
        commentEditorS.setVisibleColumns(20);
        commentEditorS.setVisibleRows(3);


        BCanvasPane spacerPane7 = new BCanvasPane();
        spacerPane7.setBackground(BBrush.DEFAULT);  // Set background color to default
        spacerPane7.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, spacerPane7);

        secondaryGrid.add(null,userNameSecondary);
        secondaryGrid.add(null,userNameFieldSecondary);

        BCanvasPane spacerPane8 = new BCanvasPane();
        spacerPane8.setBackground(BBrush.DEFAULT);  // Set background color to default
        spacerPane8.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, spacerPane8);


        BCanvasPane spacerPane9 = new BCanvasPane();
        spacerPane9.setBackground(BBrush.DEFAULT); // Set background color to default
        spacerPane9.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, spacerPane9);

        secondaryGrid.add(null,passwordSecondary);
        secondaryGrid.add(null,passwordFieldSecondary);


        BCanvasPane spacerPane10 = new BCanvasPane();
        spacerPane10.setBackground(BBrush.DEFAULT);  // Set background color to default
        spacerPane10.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, spacerPane10);


        BCanvasPane spacerPane11 = new BCanvasPane();
        spacerPane11.setBackground(BBrush.DEFAULT); // Set background color to default
        spacerPane11.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, spacerPane11);


        secondaryGrid.add(null,commentS);
        secondaryGrid.add(null,commentEditorS);


        BCanvasPane spacerPane12 = new BCanvasPane();
        spacerPane12.setBackground(BBrush.DEFAULT); // Set background color to default
        spacerPane12.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
        secondaryGrid.add(null, spacerPane12);

        secondaryGrid.add(null,new BBorderPane(secondarySignButton,BBorder.none,BInsets.make(0,0,0,0)));
        secondarySignPane.setTop(secondaryGrid);
        // The secondary tab starts hidden and disabled; doPrimarySign reveals and selects it only
        // after the primary user authenticates.
        secondarySignPane.setVisible(false);
        secondarySignPane.setEnabled(false);

        // The first tab uses the same label key as the single-level layout.
        centerPane.addPane(LEX.getText("fe.authorization.level1.label"),primaryEdgePane);
        centerPane.addPane(LEX.getText("fe.authorization.level2.label"),secondarySignPane);
        centerPane.computePreferredSize();
        // Clicks reach doPrimarySign and doSecondarySign through these action links.
        linkTo( "PrimarySign", primarySignButton, BButton.actionPerformed, primarySign );
        linkTo( "SecondarySign", secondarySignButton, BButton.actionPerformed, secondarySign );

        return centerPane;

    }

    // Asks BCallParameter.fetchSecondaryUsers for the users who may co-sign for loginUserName,
    // passing the literal "delete", and adds each comma-separated name to the drop-down. It reads
    // the component field, so showPopUp must have set it. Example: "a,b" adds "a" and "b" and
    // selects "a"; null or an empty string leaves the list empty.
    protected void fetchSecondaryUsers() throws ActionInvokeException{
            BCallResult result = BCallParameter.fetchSecondaryUsers(component, loginUserName, "delete");
            String secondaryUsers=result.getSecUser();
            if (secondaryUsers != null && !secondaryUsers.contentEquals("")) {
                // Names are not trimmed, so "a, b" adds " b" with its leading space.
                String[] secondaryUsersList = secondaryUsers.split(",");
                for (String s : secondaryUsersList) {
                    userNameFieldSecondary.getList().addItem(s);
                }
                // The length check matters for input such as ",", whose split drops trailing empty
                // strings and yields no elements.
                if(secondaryUsersList.length>0) userNameFieldSecondary.getList().setSelectedIndex(0);
            }
    }

    // Creates the acknowledgement area: a label on top, the legal text in the center and an empty
    // two-column grid at the bottom. The customer name comes from the configuration manager and
    // falls back to BUIUtil.getCustomerName for the component when that returns null.
    public BEdgePane makeBottomPane()
    {
        bottomPane = new BEdgePane();
        BGridPane buttonPane=new BGridPane(2);
        buttonPane.setColumnAlign(BHalign.center);
        BTextEditorPane leagalTextEditor=new BTextEditorPane();
        // Scroll bars and border are turned off so the legal text shows as plain text inside the
        // pane.
        leagalTextEditor.setHpolicy(BScrollBarPolicy.never);
        leagalTextEditor.setVpolicy(BScrollBarPolicy.never);
        leagalTextEditor.setBorderPolicy(BScrollBarPolicy.never);
        String customerName = BSecuredDashboardConfigurationManager.getCustomerName();
        customerName = (customerName == null) ? BUIUtil.getCustomerName(component) : customerName;
        leagalTextEditor.setText(BUIUtil.getLegalText(dashboardConfiguration,loginUserName,customerName, 50));
        // Disabling the editor keeps the legal text read-only.
        leagalTextEditor.setEnabled(false);
        BLabel label=new BLabel(LEX.getText("eSignature.ack.label"));
        label.setHalign(BHalign.left);
        bottomPane.setTop(label);
        bottomPane.setCenter(leagalTextEditor);
        bottomPane.setBottom(buttonPane);
        return bottomPane;
    }

    // Shared by all instances; controls only whether the single-level tab shows the comment row.
    static boolean showNotes=true;
    // Stores the configuration before delegating, because fillReasons, makeBottomPane and
    // authentication read it during the build. The three-argument overload never clears it, so a
    // configuration from an earlier call stays in effect.
    public BEdgePane showPopUp(BComponent component, boolean signatureLevel, String secondaryRoles,
                               BSecuredDashboardConfiguration dashboardConfiguration
                               )
    {
        this.dashboardConfiguration = dashboardConfiguration;
        return showPopUp(component, signatureLevel, secondaryRoles);
    }
    // Order matters here: component, loginUserName and the signing mode are set before any builder
    // runs, because the builders read them. The returned pane has to end up inside a
    // BOptionDialog, because getOkButtonAfterLoad casts its grandparent to one.
    public BEdgePane showPopUp(BComponent component, boolean signatureLevel, String secondaryRoles)
    {
        this.component = component;
        // The current user's name is resolved by formatting the %user()% script against the
        // component.
        loginUserName = BFormat.format("%user()%", component);
        isSecondary=signatureLevel;
        this.secondaryAuthenticatorRoles = secondaryRoles;
        eSignPane=new BEdgePane();
        // true selects the two-tab layout with primary and secondary signing, false the single
        // sign tab.
        if(signatureLevel==true)
        {   centerPane=makePrimaryAndSecondarySignPane();   }
        else {   centerPane=makeSingleSignPane();   }

        bottomPane=makeBottomPane();
        topPane=makeTopPane();
        eSignPane.setTop(topPane);
        eSignPane.setCenter(centerPane);
        eSignPane.setBottom(bottomPane);
        eSignPane.computePreferredSize();
        // This only schedules the lookup; it runs 500 ms later on a timer thread, by which time
        // the pane must already sit in its dialog.
        getOkButtonAfterLoad();
        return eSignPane;
    }
      // Creates the reason drop-down and the free-text editor, which starts disabled. fillReasons
      // must run after the drop-down exists. Each new selection fires populateReason, which
      // re-evaluates whether free text is allowed.
      public BGridPane makeTopPane()
      {
          topPaneReasonList=new BListDropDown();
          otherReasonLabel=new BLabel(LEX.getText("fe.otherReason.label")+" ");
          otherReasonEditor=new BTextEditorPane();
          otherReasonEditor.setVisibleColumns(20);
          otherReasonEditor.setVisibleRows(3);
          otherReasonEditor.setEnabled(false);

          topPane=new BGridPane(2);
          topPane.setColorRows(true);
          topPane.setColumnAlign(BHalign.left);
          BLabel reasonLabelTopMenu=new BLabel(LEX.getText("fe.reason.label")+" ");
          fillReasons();
          // An empty list, as when no configuration is set, or a list holding exactly one empty
          // entry enables free text at once.
          if(topPaneReasonList.getList().getItemCount()==0 || topPaneReasonList.getList().getItemCount()==1 &&topPaneReasonList.getList().getItem(0).toString().contentEquals("")){
                  otherReasonEditor.setEnabled(true);
          }
          topPane.add(null,reasonLabelTopMenu);
          topPane.add(null,topPaneReasonList);
          topPane.add(null,otherReasonLabel);
          topPane.add(null,otherReasonEditor);
          linkTo("listCheck3", topPaneReasonList, BListDropDown.listActionPerformed ,populateReason);
          return topPane;

      }
      // Free text is enabled only while "Other" is selected, compared without regard to case.
      public void doPopulateReason()
      {
          otherReasonEditor.setEnabled(topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("Other"));
      }

    // Rebuilds the reason list from the configuration's comma-separated alarm reasons, skipping
    // "All" in any case and appending "Other". A configuration that is not subscribed is leased
    // and its slots loaded first, so the reasons are present. Example: "Maintenance,All,Test"
    // gives Maintenance, Test, Other. Without a configuration the list stays empty. An exception
    // is logged and keeps the items added before it.
    public void fillReasons()
    {
        try {
            topPaneReasonList.getList().removeAllItems();
            if (this.dashboardConfiguration != null) {
                if(!this.dashboardConfiguration.isSubscribed()){
                    this.dashboardConfiguration.lease();
                    this.dashboardConfiguration.loadSlots();
                }
                Arrays.stream(this.dashboardConfiguration.getAlarmReasons().toString().split(",")).forEach(reason -> {
                    if (!reason.equalsIgnoreCase("All")) {
                        topPaneReasonList.getList().addItem(reason);
                    }
                });
                topPaneReasonList.getList().addItem("Other");
            }
        }catch (Exception e)
        {
            if (LOG.isLoggable(Level.FINE))
                LOG.log(Level.SEVERE,"Exception in fillReasons: ", e);
            else
                LOG.log(Level.SEVERE,"Exception in fillReasons: "+e.getMessage());
        }
    }


    // Content that is not a widget is wrapped in a left-aligned label through String.valueOf, so a
    // null content shows the text "null".
    private static BOptionDialog make(BWidget parent, String title, Object content, int buttons, BImage icon, String details)
    {
        BWidget c=null;
        if (content instanceof BWidget)
            c = (BWidget)content;
        else
            c = new BLabel(String.valueOf(content), BHalign.left);
        return new BOptionDialog(parent, title, c, buttons, icon, details);
    }
    // Shows content in an option dialog centered on its owner and returns the dialog's result. The
    // dialog is remembered as the owner of later error messages. Afterwards a content widget is
    // detached by setting its slot in the parent to a BNullWidget, leaving it without a parent.
    public int open(BWidget parent, String title, Object content, int buttons, BImage icon, String details)
    {
        BOptionDialog dialog = make(parent, title, content, buttons, icon, details);
        dialog.setBoundsCenteredOnOwner();
        // Stored before open, so sign handlers that run while the dialog is showing use it as the
        // owner for their error dialogs.
        this.dialog=dialog;
        dialog.open();
        // A dialog still showing with result 0 is closed with CANCEL.
        if (dialog.getResult() == 0 && dialog.isShowing()) {
            dialog.close(BDialog.CANCEL);
        }
        if (content instanceof BWidget)
        {
            BWidget w = (BWidget)content;
            if (w.getPropertyInParent() != null)
            {
                BWidget wp = w.getParentWidget();
                wp.set(w.getPropertyInParent(), new BNullWidget());
            }
        }
        return dialog.getResult();
    }

    // After 500 ms, a one-shot timer task ends its timer, takes the grandparent of eSignPane as a
    // BOptionDialog, keeps its OK button and disables it. OK then stays disabled until doSign or
    // doSecondarySign succeeds. If the pane is not inside such a dialog by then, the task throws
    // on the timer thread and okButton stays null.
    private void getOkButtonAfterLoad(){
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
                           public void run()
                           {
                               timer.cancel();
                               BWidget widget = eSignPane.getParentWidget().getParentWidget();
                               BUserAuthenticateUtil.this.okButton = ((BOptionDialog)widget).getOkButton();
                               BUserAuthenticateUtil.this.okButton.setEnabled(false);
                           }
                       },
                500);
    }

    // Runs the second-level check. It validates input, rejects the primary user choosing
    // themselves, and authenticates the selected user with the entered password. On success it
    // also requires a shared role and permissions on the component. Only when all of these pass is
    // the button marked signed and OK enabled.
    public void doSecondarySign()
    {
        String error = getErrors();
        if(error!=null && !error.isEmpty()){
            BDialog.error(dialog,LEX.getText("authentication.error.title"), error);
            return;
        }
        // The comparison ignores case, so "Op1" and "op1" count as the same user and are rejected.
        if(userNameFieldPrimary.getText().toLowerCase().contentEquals(String.valueOf(userNameFieldSecondary.getSelectedItem()).toLowerCase())){
            isValidManager = false;
            LOG.log(Level.SEVERE, "Authentication Error, Primary user cannot use their credentials for secondary authentication.");
            BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("primaryUser.authentication.error"));
            return;
        }
        currentLoggedInUser = userNameFieldSecondary.getSelectedItem() == null ? null : userNameFieldSecondary.getSelectedItem().toString();
        userEnteredPassword = passwordFieldSecondary.getPassword();
        isValidManager = false;
        // A future already completed with false means that, when the user or password is missing,
        // the continuation still runs and takes the failure path.
        CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(isValidManager);
        if (currentLoggedInUser != null && userEnteredPassword != null) {
            secondarySignButton.setText(LEX.getText("fe.signing.button"));
            secondarySignButton.setEnabled(false);
            try {
                authenticationFuture = authenticateUser(component, new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()));
            } catch (ActionInvokeException e) {
                secondarySignButton.setText(LEX.getText("fe.sign2.button"));
                secondarySignButton.setEnabled(true);
                BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("secondaryUser.permission.error.message"));
                return;
            }
        }
        // The continuation runs on whichever thread completes the future, or at once on the
        // caller's thread when the future was already complete.
        authenticationFuture.thenAccept(futureResult -> {
            secondarySignButton.setEnabled(true);
            isValidManager = futureResult;
            boolean showSuccessDialog = true;
            if (!isValidManager) {
                try {
                    // A fresh exception, whose message is null, is created only to hand a
                    // throwable to the logging helper and as detail text to the error dialog.
                    throw new Exception();
                } catch (Throwable e) {
                    Helper.logException(LOG, "Authentication Error, Please enter correct credentials: ", e);
                    BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
                }
            } else {
                // The roles string comes from showPopUp; if it is null, this throws and the
                // exceptionally handler restores the button.
                String[] managerRoles = secondaryAuthenticatorRoles.split(",");

                // The user service is found through the default parameter of the component's
                // changeFacetsWithAuthentication action. Its secureSlotFacets facets hold a
                // SessionNavOrd, which serves as the base for the station's UserService ord. A
                // component without that action or facet throws here and ends in the exceptionally
                // handler.
                BValue def = component.getActionParameterDefault(component.getSlot("changeFacetsWithAuthentication").asAction());
                BFacets f = (BFacets)((BComponent)def).get( "secureSlotFacets" );
                System.out.println(BOrd.make(BOrd.make(f.get("SessionNavOrd").toString()), "station:|slot:/Services/UserService").toString());
                BUserService userService = (BUserService)BOrd.make(BOrd.make(f.get("SessionNavOrd").toString()), "station:|slot:/Services/UserService").get();

                // Slots are loaded so that getUser can find the user by name.
                userService.loadSlots();



                // A user missing from the service fails the signature with the permission error,
                // even though authentication succeeded.
                if(userService.getUser(currentLoggedInUser)!=null){
                    BUser secondaryUser = userService.getUser(currentLoggedInUser);
                    secondaryUser.loadSlots();
                    String[] secondaryUsersRoles = secondaryUser.getRoles().split(",");
                    // Passes when any manager role exactly equals any of the user's roles; the
                    // comparison is case-sensitive and untrimmed. Example: manager roles
                    // "Supervisor" and user roles "Operator,Supervisor" match, but "supervisor"
                    // would not.
                    isValidUser = Arrays.stream(managerRoles).anyMatch(role -> Arrays.stream(secondaryUsersRoles).anyMatch(sRole -> sRole.contentEquals(role)));
                    if (!isValidUser) {
                        showSuccessDialog = false;
                        LOG.log(Level.SEVERE, "Authentication Error, Secondary user role does not match with primary user's manager role.");
                        BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("secondaryUser.role.error"));
                    }else {
                        // Read and invoke must both be held at the same level, operator or admin,
                        // so operator read with admin invoke fails. Null permissions skip this
                        // check and keep the true result from the role match.
                        BPermissions permissions = secondaryUser.getPermissionsFor(component);
                        if(permissions!=null){
                            isValidUser = (permissions.hasOperatorRead() && permissions.hasOperatorInvoke()) ||
                                    (permissions.hasAdminRead() && permissions.hasAdminInvoke());
                            if(!isValidUser) {
                                isValidUser = false;
                                showSuccessDialog = false;
                                LOG.log(Level.SEVERE, "Permission Error ,Secondary user does not have privilege to perform this operation.");
                                BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("secondaryUser.permission.error.message"));
                            }
                        }
                    }
                }else{
                    isValidUser = false;
                    showSuccessDialog = false;
                    LOG.log(Level.SEVERE, "Permission Error ,Secondary user could not be found in the UserService.");
                    BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("secondaryUser.permission.error.message"));
                }

                // Success needs both the authentication and the role and permission checks; on any
                // failure OK stays disabled and the button is enabled again for another try.
                if (isValidManager && showSuccessDialog) {
                    secondarySignButton.setText(LEX.getText("fe.signed.button"));
                    okButton.setEnabled(true);
                    LOG.log(Level.FINE, "Authentication Successful, Please click on OK/CANCEL button to continue.");
                }

            }
        }).exceptionally(e -> {
            // Any exception from authentication or from the continuation resets the button to the
            // fe.sign.button text and enables it, without showing an error dialog.
            secondarySignButton.setText(LEX.getText("fe.sign.button"));
            secondarySignButton.setEnabled(true);
            return null;
        });
    }

    // Handles the first level of two-level signing. It checks errors, a required comment and the
    // reason, then authenticates the fixed login user. On success it reveals the secondary tab
    // when secondary roles are configured. It never enables OK; only doSecondarySign does.
    public void doPrimarySign()
    {
        String error = getErrors();
        if(error!=null && !error.isEmpty()){
            BDialog.error(dialog,LEX.getText("primary.error.title"), error);
            return;
        }
        // commentsRequired is set by the caller; when true, an empty comment blocks signing.
        if (commentsRequired && commentEditor.getText().contentEquals("")) {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.message"));
            return;
        }
        // The reason rule: either a selected item other than "Other", or non-empty free text.
        // Example: with no selection at all, any free text is enough.
        if((topPaneReasonList.getSelectedItem()!=null && !topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("Other"))|| (otherReasonEditor.getText()!=null && !otherReasonEditor.getText().contentEquals("")))
        {
            currentLoggedInUser = userNameFieldPrimary.getText();
            userEnteredPassword = passwordFieldPrimary.getPassword();
            CompletableFuture<Boolean> authenticationFuture =  CompletableFuture.completedFuture(false);
            try {
                primarySignButton.setText(LEX.getText("fe.signing.button"));
                primarySignButton.setEnabled(false);
                authenticationFuture = authenticateUser(component, new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()));
            }
            catch (ActionInvokeException e)
            {
                BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
                return;
            }
            authenticationFuture.thenAccept(futureResult -> {
                isValidUser = futureResult;
                primarySignButton.setText(LEX.getText("fe.sign1.button"));
                // After success the button stays disabled so the primary user cannot sign twice;
                // after failure it is enabled for another try.
                primarySignButton.setEnabled(!isValidUser);
                // The secondary tab opens only in two-level mode, after success, and with a
                // non-empty roles string.
                if(isSecondary && isValidUser && (secondaryAuthenticatorRoles != null && !secondaryAuthenticatorRoles.contentEquals(""))){
                    secondarySignPane.setVisible(true);
                    secondarySignPane.setEnabled(true);
                    centerPane.selectPane(secondarySignPane);
                    isManagerEligible = true;
                }

                // The authentication error also appears when authentication succeeded but the
                // roles string is empty or null; in that case the secondary tab stays hidden.
                if (!isValidUser  || secondaryAuthenticatorRoles == null || secondaryAuthenticatorRoles.contentEquals("")) {
                    try {
                        throw new Exception();
                    } catch (Throwable e) {
                        if (LOG.isLoggable(Level.FINE))
                            LOG.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
                        else
                            LOG.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
                        BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
                    }
                }
                if(isValidUser) {
                    primarySignButton.setText(LEX.getText("fe.signed.button"));
                }
            }).exceptionally(e -> {
                primarySignButton.setText(LEX.getText("fe.sign1.button"));
                primarySignButton.setEnabled(true);
                return null;
            });
        }
        else
        {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.reason"));
            return;
        }
    }

    // Handles single-level signing with the same checks as doPrimarySign. On success it labels the
    // button signed, keeps it disabled and enables OK.
    public void doSign()
    {
        String error = getErrors();
        if(error!=null && !error.isEmpty()){
            BDialog.error(dialog,LEX.getText("primary.error.title"), error);
            return;
        }

        if (commentsRequired && commentEditor.getText().contentEquals("")) {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.message"));
            return;
        }

        if((topPaneReasonList.getSelectedItem()!=null && !topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("Other"))|| (otherReasonEditor.getText()!=null && !otherReasonEditor.getText().contentEquals("")))
        {
            currentLoggedInUser = userNameFieldPrimary.getText();
            userEnteredPassword = passwordFieldPrimary.getPassword();
            CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
            try{
                // If the user or the password is missing, the future already completed with false
                // drives the failure path without contacting the server.
                if (currentLoggedInUser != null && userEnteredPassword != null) {
                        signButton.setText(LEX.getText("fe.signing.button"));
                        signButton.setEnabled(false);
                        authenticationFuture = authenticateUser(component, new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()));
                }
            }catch (ActionInvokeException e){
                BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
                return;
            }
            authenticationFuture.thenAccept(futureResult -> {
                isValidUser = futureResult;
                signButton.setText(LEX.getText("fe.sign.button"));
                signButton.setEnabled(!isValidUser);
                if (!isValidUser) {
                    try {
                        throw new Exception();
                    } catch (Throwable e) {
                        if (LOG.isLoggable(Level.FINE))
                            LOG.log(Level.SEVERE,"Authentication Error, Please enter correct credentials: ", e);
                        else
                            LOG.log(Level.SEVERE,"Authentication Error, Please enter correct credentials: "+e.getMessage());
                        BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
                    }
                }else{
                    isValidUser=true;
                }
                if(isValidUser) {
                    signButton.setText(LEX.getText("fe.signed.button"));
                    // okButton is filled by the timer task from getOkButtonAfterLoad; if it is
                    // still null, this throws and the exceptionally handler resets the button.
                    okButton.setEnabled(true);
                    LOG.log(Level.FINE, "Authentication Successful, Please click on OK/CANCEL button to continue");
                }
            }).exceptionally(e -> {
                signButton.setText(LEX.getText("fe.sign.button"));
                signButton.setEnabled(true);
                return null;
            });
        }
        else
        {
            BDialog.error(dialog, LEX.getText("primary.error.title"), LEX.getText("primaryUser.comment.error.reason"));
            return;
        }

    }

    // Set by doSign and doPrimarySign from authentication, and overwritten by doSecondarySign with
    // its role and permission outcome, so after two-level signing it reflects the secondary check.
    public boolean isValidUser()
    {
        return isValidUser;
    }
    // True once the secondary user's password was accepted, even if the role or permission check
    // then failed, so callers should also check isValidUser.
    public boolean isValidManager(){return isValidManager;}
    // Returns an empty string when no sign pane has been built yet.
    public  String getPrimaryComment()
    {
        if(commentEditor!=null)
        {
            return commentEditor.getText();
        }
        return "";
    }
    // Returns the selected reason unless it is exactly "Other", then the free text. This
    // comparison is case-sensitive, unlike the checks in the sign methods.
    public  String getSelectedReason()
    {
        if(topPaneReasonList.getSelectedItem()!=null && (!topPaneReasonList.getSelectedItem().toString().contentEquals("Other")))
        {
            return topPaneReasonList.getSelectedItem().toString();
        }
        else if(otherReasonEditor.getText()!= null)
        {
            return otherReasonEditor.getText();
        }
        return "";
    }

    // An empty result means the input is valid. Messages are joined with line separators, so a
    // long comment with a valid reason gives a result that begins with a separator. Example:
    // "Other" selected with 300 characters of free text yields the reasonAndLengthException text.
    public String getErrors()
    {
        // Reasons and comments are limited to 256 characters
        String errors = "";
        if(topPaneReasonList.getSelectedItem() != null && topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("other")) {
            // Text made only of whitespace counts as empty.
            if (otherReasonEditor.getText().contentEquals("") || otherReasonEditor.getText().trim().isEmpty()) {
                errors =  LEX.getText("eSignature.reason.error");
                LOG.log(Level.FINE, "Please choose reason from available list. Else provide the exact reason.");
            } else if (otherReasonEditor.getText().length() > 256) {
                errors = LEX.getText("reasonAndLengthException");
            }
        } else if (topPaneReasonList.getSelectedItem() != null && topPaneReasonList.getSelectedItem().toString().length() > 256) {
            errors =  LEX.getText("reasonAndLengthException");
        }

        // Reads commentEditor without a null check, so this must only be called after showPopUp
        // has built a sign pane.
        if (commentEditor.getText().length() > 256)
            errors = errors + System.lineSeparator() + LEX.getText("primaryCommentsException");
        // The secondary comment editor exists only in two-level mode and is skipped when null.
        if (commentEditorS != null && (commentEditorS.getText().length() > 256))
            errors = errors + System.lineSeparator() + LEX.getText("secondaryCommentsException");
        return errors;
    }

    // The placeholder is overwritten by every sign attempt; afterwards it holds the user whose
    // credentials were last sent.
    String currentLoggedInUser = "Enter User Name";
    // Filled in showPopUp from the %user()% format and shown as the fixed primary user name.
    String loginUserName= "";
    boolean isValidUser=false;
    boolean isValidManager=false;
    // Set by the caller before signing; makes the primary comment mandatory in doSign and
    // doPrimarySign.
    public boolean commentsRequired= false;
    BTextEditorPane commentEditor;
    BTextEditorPane commentEditorS;
    BPassword userEnteredPassword;
    BEdgePane eSignPane;
    BTabbedPane centerPane;
    BEdgePane bottomPane;
    BGridPane topPane;
    BListDropDown topPaneReasonList;

    BTextEditorPane otherReasonEditor;

    BEdgePane secondarySignPane;
    BLabel userNamePrimary;
    BLabel passwordPrimary;
    BLabel userNameSecondary;
    BLabel passwordSecondary;

    BLabel otherReasonLabel;

    BTextField userNameFieldPrimary;
    BListDropDown userNameFieldSecondary;
    BPasswordField passwordFieldPrimary;
    BPasswordField passwordFieldSecondary;
    // Null until the timer task from getOkButtonAfterLoad has run.
    BButton okButton;
    BButton signButton;
    BButton primarySignButton;
    BButton secondarySignButton;
    // Records the signatureLevel passed to showPopUp; doPrimarySign reveals the secondary tab only
    // when it is true.
    boolean isSecondary=false;
    // Set when doPrimarySign reveals the secondary tab.
    boolean isManagerEligible = false;
    BEdgePane primaryEdgePane;
    // Owner of every error dialog raised by the sign methods; it is assigned only in open.
    BDialog dialog;
    BComponent component;
    // Comma-separated roles, one of which a secondary user must hold; an empty value prevents the
    // secondary tab from opening.
    String secondaryAuthenticatorRoles = null;

    protected static final Logger LOG = Logger.getLogger("electronicSignature.UserAuthenticateUtil");


}
