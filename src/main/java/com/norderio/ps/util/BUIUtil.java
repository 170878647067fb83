/*
 * Builds and drives a Workbench electronic-signature editor for a BSecurePointManager value.
 * doLoadValue resolves the target control point and calls showPopUp, which assembles the optional
 * name row, a single-tab or two-tab signing pane and the legal-text pane, then links the buttons
 * and selectors to this type's actions. Each action runs its do* method: the sign handlers
 * authenticate asynchronously, set isValidUser or isValidManager and re-enable the dialog's OK
 * button, which getOkButtonAfterLoad disabled on a pooled thread. doSaveValue then copies the
 * credentials, comments and old and new values into the manager. The static helpers share a cached
 * customer name, a cached user service and one static thread pool.
 */
package com.norderio.ps.util;

import com.quarero.model.config.BSecureUserMixIn;
import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import com.quarero.ui.mgr.util.BSecondaryRemoteWbView;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxClientWebsocketBehavior;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.shell.BPasswordField;
import com.norderio.ps.model.Helper;
import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BCallResult;
import com.norderio.ps.model.parameters.BSecurePointManager;
import com.norderio.ps.model.parameters.ISecureParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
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
import javax.baja.ui.text.commands.WordWrap;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor that forms the electronic signature dialog. It receives the
 * primary and secondary user credentials and comments and validates the
 * user authentication.
 */

@NiagaraType 

@NiagaraProperty(
name = "comments",
type = "BString",
defaultValue = "BString.DEFAULT"
)

@NiagaraActions(
{  @NiagaraAction(
    name = "primarySign"
  ),
  @NiagaraAction(
    name = "secondarySign"
  ),
  @NiagaraAction(
    name = "sign"
  ),
  @NiagaraAction(
    name = "changeLegalText"
  ),
  @NiagaraAction(
    name = "sendRemoteSecondaryRequest"
  )
}
)

public class BUIUtil
  extends BWbFieldEditor
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "comments"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code comments} property.
   * @see com.norderio.ps.util.BUIUtil#getComments
   * @see com.norderio.ps.util.BUIUtil#setComments
   */
  public static final Property comments = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code comments} property.
   * @see com.norderio.ps.util.BUIUtil#comments
   */
  public String getComments() { return getString(comments); }
  
  /**
   * Set the {@code comments} property.
   * @see com.norderio.ps.util.BUIUtil#comments
   */
  public void setComments(String v) { setString(comments, v, null); }

////////////////////////////////////////////////////////////////
// Action "primarySign"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code primarySign} action.
   * @see com.norderio.ps.util.BUIUtil#primarySign()
   */
  public static final Action primarySign = newAction(0, null);
  
  /** Invoke the {@code primarySign} action. */
  public void primarySign() { invoke(primarySign, null, null); }

////////////////////////////////////////////////////////////////
// Action "secondarySign"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code secondarySign} action.
   * @see com.norderio.ps.util.BUIUtil#secondarySign()
   */
  public static final Action secondarySign = newAction(0, null);
  
  /** Invoke the {@code secondarySign} action. */
  public void secondarySign() { invoke(secondarySign, null, null); }

////////////////////////////////////////////////////////////////
// Action "sign"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code sign} action.
   * @see com.norderio.ps.util.BUIUtil#sign()
   */
  public static final Action sign = newAction(0, null);
  
  /** Invoke the {@code sign} action. */
  public void sign() { invoke(sign, null, null); }

////////////////////////////////////////////////////////////////
// Action "changeLegalText"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code changeLegalText} action.
   * @see com.norderio.ps.util.BUIUtil#changeLegalText()
   */
  public static final Action changeLegalText = newAction(0, null);
  
  /** Invoke the {@code changeLegalText} action. */
  public void changeLegalText() { invoke(changeLegalText, null, null); }

////////////////////////////////////////////////////////////////
// Action "sendRemoteSecondaryRequest"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code sendRemoteSecondaryRequest} action.
   * @see com.norderio.ps.util.BUIUtil#sendRemoteSecondaryRequest()
   */
  public static final Action sendRemoteSecondaryRequest = newAction(0, null);
  
  /** Invoke the {@code sendRemoteSecondaryRequest} action. */
  public void sendRemoteSecondaryRequest() { invoke(sendRemoteSecondaryRequest, null, null); }

  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  
  /** Instance of {@code com.norderio.ps.util.BUIUtil}. */
  public static final Type TYPE = Sys.loadType(BUIUtil.class);
  
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
  //endregion Type

  private static final Lexicon LEX = Lexicon.make(BUIUtil.class);

  // Placeholder that doPrimarySign and doSign overwrite with the primary name field's text before
  // authenticating.
  String currentLoggedInUser = "Enter User Name";
  // Set in showPopUp from the %user()% format and used to prefill the primary name field, to fetch
  // secondary users and to build the first legal text.
  String loginUserName = "";
  // The action passed to showPopUp. "rename" and "displayName" add the editable name row, and
  // doSaveValue sends "displayName" as "setDisplayName".
  String actionName = "";
  // Set from the primary or single-sign authentication result. doPrimarySign keeps its sign button
  // disabled while this is true.
  boolean isValidUser = false;
  // Becomes true after a secondary sign whose authentication succeeds, or when a remote secondary
  // request is sent. A failed secondary attempt resets it to false.
  boolean isValidManager = false;
  BPassword userEnteredPassword;
  BEdgePane eSignPane;
  BTabbedPane centerPane;
  BEdgePane bottomPane;

  // Present only for the rename and displayName actions, where it holds the label and text field
  // whose text getNewValue returns.
  BGridPane topPane;

  // Built lazily by performRemoteSecondarySign after a successful primary sign. While it is
  // non-null, getDetailsForHistoryLogging reads the remote user from it.
  BGridPane remotesecondaryGrid;
  BEdgePane secondarySignPane;
  BLabel userNamePrimary;
  BLabel passwordPrimary;
  BLabel userNameSecondary;
  BLabel passwordSecondary;
  BLabel pointLabelTopMenu;

  BTextField userNameFieldPrimary;
  BTextField pointFieldTopMenu;
  // Stays null in single-sign mode. Code that reads the secondary user checks for null or runs
  // only in the two-tab layout.
  BListDropDown userNameFieldSecondary;
  BPasswordField passwordFieldPrimary;
  BPasswordField passwordFieldSecondary;
  BButton signButton;
  BButton primarySignButton;
  BButton secondarySignButton;
  boolean isSecondary = false;
  boolean isManagerEligible = false;
  BEdgePane primaryEdgePane;
  // The last dialog opened through open(). The authentication error dialogs use it as their owner,
  // so it is null until open() has been called.
  BDialog dialog;
  // The control point being signed for. doLoadValue sets it through showPopUp, and every
  // authentication and lexicon call is made against it.
  BComponent component;
  // Comma-separated role list taken from the fetchSecondaryUsers result in showPopUp. An empty
  // string means no second level can follow the primary sign, and the value stays null if that
  // fetch throws on the first load.
  String secondaryAuthenticatorRoles = null;
  BUserAuthenticateUtil util = new BUserAuthenticateUtil();
  // formatString pads only strings shorter than this length.
  static int maxLableLength = 97;
  static String nonPrintableCharacter = " ";
  // Scales the padding. A 57-character string gets (97 − 57) × 0.7 = 28 appended characters.
  static double multiplicationFactor = 0.7d;
  BTextEditorPane commentEditor;
  BTextEditorPane commentEditorS;
  BTextEditorPane leagalTextEditor;
  // Found asynchronously by getOkButtonAfterLoad, so it stays null for roughly the first 500 ms
  // after the content is built.
  BButton okButton;
  // Static cache shared by every instance. Once any editor resolves a customer name, later editors
  // reuse it, and doChangeLegalText reads it directly.
  public static String customerName;

  /**
   * Builds the single signature pane.
   */

  private BTabbedPane makeSingleSignPane()
  {
    // Single-level layout: one tab whose two-column grid pairs each label with its field. The sign
    // button comes last and alone in its row.
    centerPane = new BTabbedPane();
    primaryEdgePane = new BEdgePane();
    signButton  = new BButton(LEX.getText("fe.sign.button"));
    signButton.setHalign(BHalign.right);

    BGridPane primaryGrid = new BGridPane(2);
    primaryGrid.setColorRows(true);
    primaryGrid.setColumnAlign(BHalign.left);
    userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
    userNameFieldPrimary = new BTextFieldEditor(LEX.getText("user.name.text"));
    userNameFieldPrimary.setText(loginUserName);
    userNameFieldPrimary.setEditable(false);
    // Pressing the text action in the name field re-runs doChangeLegalText. The field is
    // read-only, so it always holds the logged-in user.
    linkTo("LegalText3?", userNameFieldPrimary, BTextFieldEditor.textActionPerformed, changeLegalText);

    passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
    passwordFieldPrimary = new BPasswordField();
    passwordFieldPrimary.setEditable(true);
    BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
    commentEditor = new BTextEditorPane();
    commentEditor.setVisibleColumns(20);
    commentEditor.setVisibleRows(3);

    primaryGrid.add(null,userNamePrimary);
    primaryGrid.add(null,userNameFieldPrimary);
    primaryGrid.add(null,passwordPrimary);
    primaryGrid.add(null,passwordFieldPrimary);
    primaryGrid.add(null,comment);
    primaryGrid.add(null,commentEditor);
    // The seventh grid child, so it lands alone in the first column of the fourth row. Zero insets
    // keep it flush with the column.
    primaryGrid.add(null,new BBorderPane(signButton,BBorder.none,BInsets.make(0,0,0,0)));
    primaryEdgePane.setTop(primaryGrid);
    centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
    // Pressing the button invokes the sign action, which dispatches to doSign.
    linkTo("SignBut?", signButton, BButton.actionPerformed, sign);
    return centerPane;
  }

  /**
   * Builds the pane with the primary and secondary signature tabs.
   */

  public BTabbedPane makePrimaryAndSecondarySignPane()
  {
    centerPane = new BTabbedPane();
    primaryEdgePane = new BEdgePane();
    // Initialize Primary Sign Buttons
    primarySignButton  = new BButton(LEX.getText("fe.sign1.button"));
    secondarySignButton  = new BButton(LEX.getText("fe.sign2.button"));
    primarySignButton.setHalign(BHalign.right);
    secondarySignButton.setHalign(BHalign.right);
    // Four columns: each row is a spacer, a label, a field and a spacer, so adds must stay in
    // groups of four to keep labels and fields aligned.
    BGridPane primaryGrid = new BGridPane(4);
    primaryGrid.setColorRows(true);
    primaryGrid.setColumnAlign(BHalign.left);
    userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
    userNameFieldPrimary = new BTextFieldEditor(LEX.getText("user.name.text"));
    userNameFieldPrimary.setText(loginUserName);
    userNameFieldPrimary.setEditable(false);
    linkTo("LegalText5?", userNameFieldPrimary, BTextFieldEditor.textActionPerformed, changeLegalText);
    passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
    passwordFieldPrimary = new BPasswordField();
    passwordFieldPrimary.setEditable(true);
    BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
    commentEditor = new BTextEditorPane();
    commentEditor.setVisibleColumns(20);
    commentEditor.setVisibleRows(3);

    BCanvasPane spacerPrimary1 = new BCanvasPane();
    spacerPrimary1.setBackground(BBrush.DEFAULT);
    // Every spacer has zero height and a width that BAuthenticationFE.getWidthBasedOnFontSize
    // computes, so spacers pad columns without adding height.
    spacerPrimary1.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    primaryGrid.add(null, spacerPrimary1);
    primaryGrid.add(null, userNamePrimary);
    primaryGrid.add(null, userNameFieldPrimary);


    BCanvasPane spacerPrimary2 = new BCanvasPane();
    spacerPrimary2.setBackground(BBrush.DEFAULT);
    spacerPrimary2.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    primaryGrid.add(null, spacerPrimary2);

    BCanvasPane spacerPrimary3 = new BCanvasPane();
    spacerPrimary3.setBackground(BBrush.DEFAULT);
    spacerPrimary3.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    primaryGrid.add(null, spacerPrimary3);
    primaryGrid.add(null, passwordPrimary);
    primaryGrid.add(null, passwordFieldPrimary);

    BCanvasPane spacerPrimary4 = new BCanvasPane();
    spacerPrimary4.setBackground(BBrush.DEFAULT);
    spacerPrimary4.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    primaryGrid.add(null, spacerPrimary4);

    BCanvasPane spacerPrimary5 = new BCanvasPane();
    spacerPrimary5.setBackground(BBrush.DEFAULT);
    spacerPrimary5.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    primaryGrid.add(null, spacerPrimary5);
    primaryGrid.add(null, comment);
    primaryGrid.add(null, commentEditor);

    BCanvasPane spacerPrimary6 = new BCanvasPane();
    spacerPrimary6.setBackground(BBrush.DEFAULT);
    spacerPrimary6.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    primaryGrid.add(null, spacerPrimary6);
    // Added after six full rows of four, so the primary sign button starts a new row in the spacer
    // column.
    primaryGrid.add(null,new BBorderPane(primarySignButton,BBorder.none,BInsets.make(0,0,0,0)));
    primaryEdgePane.setTop(primaryGrid);

    // Initialize secondary Sign Buttons
    secondarySignPane = new BEdgePane();
    BGridPane secondaryGrid = new BGridPane(4);
    secondaryGrid.setColorRows(true);
    userNameSecondary = new BLabel(LEX.getText("fe.userName.label") + " ");
    userNameFieldSecondary = new BListDropDown();
    userNameFieldSecondary.setDropDownEnabled(true);

    // Used only as the owner of the error dialog shown when the secondary users cannot be fetched.
    BDialog permissionDialog = new BDialog();
    permissionDialog.setBoundsCenteredOnOwner();
    permissionDialog.setScreenSizeToPreferredSize();
    try
    {
      // Fills userNameFieldSecondary, which must already exist. On ActionInvokeException the error
      // is shown and null is returned in place of the tabbed pane.
      fetchSecondaryUsers();
    }
    catch (ActionInvokeException e){
      // This path returns before the secondary tab, its links and the pending-request handling are
      // set up.
      BDialog.error(permissionDialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
      return null;
    }

    passwordSecondary = new BLabel(LEX.getText("fe.password.label") + " ");
    passwordFieldSecondary = new BPasswordField();
    passwordFieldSecondary.setEditable(true);
    BLabel commentS = new BLabel(LEX.getText("fe.comment.label") + " ");
    commentEditorS = new BTextEditorPane();
    commentEditorS.setVisibleColumns(20);
    commentEditorS.setVisibleRows(3);

    BCanvasPane spacerSecondary1 = new BCanvasPane();
    spacerSecondary1.setBackground(BBrush.DEFAULT);
    spacerSecondary1.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));

    secondaryGrid.add(null, spacerSecondary1);
    secondaryGrid.add(null, userNameSecondary);
    secondaryGrid.add(null, userNameFieldSecondary);

    BCanvasPane spacerSecondary2 = new BCanvasPane();
    spacerSecondary2.setBackground(BBrush.DEFAULT);
    spacerSecondary2.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    secondaryGrid.add(null, spacerSecondary2);

    BCanvasPane spacerSecondary3 = new BCanvasPane();
    spacerSecondary3.setBackground(BBrush.DEFAULT);
    spacerSecondary3.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    secondaryGrid.add(null, spacerSecondary3);
    secondaryGrid.add(null, passwordSecondary);
    secondaryGrid.add(null, passwordFieldSecondary);

    BCanvasPane spacerSecondary4 = new BCanvasPane();
    spacerSecondary4.setBackground(BBrush.DEFAULT);
    spacerSecondary4.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    secondaryGrid.add(null, spacerSecondary4);

    BCanvasPane spacerSecondary5 = new BCanvasPane();
    spacerSecondary5.setBackground(BBrush.DEFAULT);
    spacerSecondary5.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    secondaryGrid.add(null, spacerSecondary5);
    secondaryGrid.add(null, commentS);
    secondaryGrid.add(null, commentEditorS);

    BCanvasPane spacerSecondary6 = new BCanvasPane();
    spacerSecondary6.setBackground(BBrush.DEFAULT);
    spacerSecondary6.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
    secondaryGrid.add(null, spacerSecondary6);
    secondaryGrid.add(null,new BBorderPane(secondarySignButton,BBorder.none,BInsets.make(0,0,0,0)));
    secondarySignPane.setTop(secondaryGrid);

    // Disable secondary sign tab
    secondarySignPane.setVisible(false);
    // The second tab starts hidden and disabled. doPrimarySign reveals and selects it only after
    // the primary user authenticates and secondary roles exist.
    secondarySignPane.setEnabled(false);
    centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
    // Pressing each sign button invokes its action, which dispatches to doPrimarySign or
    // doSecondarySign.
    centerPane.addPane(LEX.getText("fe.authorization.level2.label") + "    ", secondarySignPane);
    centerPane.computePreferredSize();
    linkTo("PrimarySign?", primarySignButton, BButton.actionPerformed, primarySign);
    linkTo("SecondarySign?", secondarySignButton, BButton.actionPerformed, secondarySign);

    // Check if value parameter associated with this and is pending signature
    // then load the primary user saved values
    if ((getCurrentValue() != null) && getCurrentValue().as(BSecurePointManager.class).getIsSecondaryRemote())
    {
      // Resuming a pending remote request: the primary comment and user name come from the saved
      // manager, the primary button shows as signed and is locked, and the logged-in user is
      // preselected as the secondary signer.
      commentEditor.setText(getCurrentValue().as(BSecurePointManager.class).getPrimaryComments());
      userNameFieldPrimary.setText(getCurrentValue().as(BSecurePointManager.class).getUserName());
      primarySignButton.setText(LEX.getText("fe.signed.button"));
      primarySignButton.setEnabled(false);
      userNameFieldSecondary.setSelectedItem(loginUserName);
      centerPane.selectPane(secondarySignPane);
      // Show and enable secondary sign tab
      secondarySignPane.setVisible(true);
      secondarySignPane.setEnabled(true);
    }
    return centerPane;
  }

  /**
   * This method is called to fetch the secondary user and populate in users dropdown list.
   * @throws ActionInvokeException
   */
  protected void fetchSecondaryUsers() throws ActionInvokeException
  {
    // Names the primary user the secondary list is fetched for. A pending remote request uses the
    // primary user saved in the manager rather than whoever is logged in now.
    String userNameToSend = loginUserName;
    if ((getCurrentValue() != null) && getCurrentValue().as(BSecurePointManager.class).getIsSecondaryRemote())
    {
      userNameToSend = getCurrentValue().as(BSecurePointManager.class).getUserName();
    }
    // The action argument is always "delete" here, whatever actionName holds.
    BCallResult callResult = BCallParameter.fetchSecondaryUsers(component, userNameToSend, "delete");
    String secondaryUsers = callResult.getSecUser();
    // A null or empty result leaves the drop-down empty, and showPopUp then replaces the dialog
    // body with a privilege message.
    if (secondaryUsers != null && !secondaryUsers.contentEquals(""))
    {
      // Splits on bare commas with no trimming. For example, "u1,u2" gives two items with "u1"
      // preselected, while "u1, u2" keeps the leading space on " u2".
      String[] secondaryUsersList = secondaryUsers.split(",");
      for (String s : secondaryUsersList)
      {
        userNameFieldSecondary.getList().addItem(s);
      }
      if (secondaryUsersList.length > 0)
      {
        userNameFieldSecondary.getList().setSelectedIndex(0);
      }
    }
  }

  /**
   * This method is called to configure the electronic signature dialog for the legal text editor.
   */

  public BEdgePane makeBottomPane()
  {
    // Legal-text area: a disabled, scroll-less text pane under an acknowledgement label, with an
    // empty two-column grid at the bottom.
    bottomPane = new BEdgePane();
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.center);
    leagalTextEditor = new BTextEditorPane();
    leagalTextEditor.setHpolicy(BScrollBarPolicy.never);
    leagalTextEditor.setVpolicy(BScrollBarPolicy.never);
    leagalTextEditor.setBorderPolicy(BScrollBarPolicy.never);
    // The dashboard manager's customer name is tried first. Only when it is null does the BQL
    // lookup in getCustomerName run, and it caches its answer in the same static field.
    customerName = BSecuredDashboardConfigurationManager.getCustomerName();
    if (customerName == null) {
      customerName = getCustomerName(component);
    }
    // The dual signature dialog wraps the legal text at a wider line width
    if (isSecondary)
    {
      // The dual-signature dialog wraps at 50 characters and the single one at 40.
      leagalTextEditor.setText(getLegalText(component,loginUserName,customerName,maxLegalTextCharactersForDualSignature));
    }
    else
    {
      leagalTextEditor.setText(getLegalText(component,loginUserName,customerName,maxLegalTextCharactersForSingleSignature));
    }
    // Disabling the pane keeps the legal text read-only. doChangeLegalText replaces it
    // programmatically.
    leagalTextEditor.setEnabled(false);
    BLabel label = new BLabel(LEX.getText("eSignature.ack.label"));
    label.setHalign(BHalign.left);
    bottomPane.setTop(label);
    bottomPane.setCenter(leagalTextEditor);
    bottomPane.setBottom(buttonPane);
    return bottomPane;
  }

  /**
   * Builds the electronic signature dialog content for the given component and action.
   */

  public BEdgePane showPopUp(BComponent component, boolean secondLevelSignatureRequired, String action) {
    // Records the call's inputs in fields before any pane is built, because the builders read
    // component, loginUserName, isSecondary and actionName.
    this.component = component;
    actionName = action;
    // Resolves the %user()% script in the component's context to get the current user name.
    loginUserName = BFormat.format("%user()%", component);
    isSecondary = secondLevelSignatureRequired;
    // Folders skip the role lookup and get an empty role list, so they never unlock a second
    // signing level.
    if (!(component instanceof BFolder)) {
      try {
        String userNameToSend = loginUserName;

        if ((getCurrentValue() != null) && getCurrentValue().as(BSecurePointManager.class).getIsSecondaryRemote()) {
          userNameToSend = getCurrentValue().as(BSecurePointManager.class).getUserName();
        }

        BCallResult result = BCallParameter.fetchSecondaryUsers(component, userNameToSend, actionName);
        // A null result is treated as no roles. Any exception is only logged, which leaves the
        // field unchanged from any earlier value.
        secondaryAuthenticatorRoles = result != null ? result.getAuthRoles() : "";
      } catch (Exception e) {
        Helper.logException(log, "Error fetching secondary users: ", e);
      }
    } else {
      secondaryAuthenticatorRoles = "";
    }

    eSignPane = new BEdgePane();
    if (secondLevelSignatureRequired) {
      // The two-tab builder can return null when fetching secondary users fails, and that null
      // becomes the center.
      centerPane = makePrimaryAndSecondarySignPane();
    } else {
      centerPane = makeSingleSignPane();
    }

    bottomPane = makeBottomPane();

    // Only rename and displayName collect a new value, so only they get the top row with a name
    // field.
    if (actionName.contentEquals("rename") || actionName.contentEquals("displayName")) {
      topPane = new BGridPane(2);
      topPane.setColorRows(true);
      topPane.setColumnAlign(BHalign.left);
      pointLabelTopMenu = new BLabel(
        LEX.getText(actionName.contentEquals("rename") ? "fe.pointName.label" : "fe.pointDisplayName.label") + " "
      );
      // Prefills with the current name or display name. A pending remote request shows the value
      // already requested instead.
      String name = actionName.contentEquals("rename") ? component.getName() : component.getDisplayName(null);
      if ((getCurrentValue() != null) && getCurrentValue().as(BSecurePointManager.class).getIsSecondaryRemote()) {
        name = getCurrentValue().as(BSecurePointManager.class).getNewValue();
      }
      pointFieldTopMenu = new BTextField(name);

      topPane.add(null, pointLabelTopMenu);
      topPane.add(null, pointFieldTopMenu);

      BLabel whiteSpace = new BLabel();
      // A two-pixel-high blank row separates the name field from the signing tabs. newCopy
      // supplies a separate widget for the second cell.
      whiteSpace.setSize(0.0, 2.0);
      topPane.add(null, whiteSpace);
      topPane.add(null, whiteSpace.newCopy(true));

      eSignPane.setTop(topPane);
    }

    eSignPane.setCenter(centerPane);
    eSignPane.setBottom(bottomPane);
    eSignPane.computePreferredSize();
    // The counter numbers each call's link names, from "LegalText2" and "TabPaneLink2" because it
    // starts at 1; the "?" suffix, as on the panes' fixed link names, has an already used name
    // made unique, so the editor can be loaded again.
    counter++;

    if (userNameFieldSecondary != null) {
      // Choosing another secondary user refreshes the legal text for that user.
      linkTo("LegalText" + counter + "?", userNameFieldSecondary, BListDropDown.listActionPerformed, changeLegalText);
    }

    // Switching tabs refreshes the legal text, since doChangeLegalText picks its user from the
    // selected tab. A two-tab builder that returned null leaves no tabs to link.
    if (centerPane != null) {
      linkTo("TabPaneLink" + counter + "?", centerPane, BTabbedPane.selectionModified, changeLegalText);
    }

    // A second-level point with no eligible secondary users cannot be signed, so the whole body
    // becomes an error label and the bottom an empty widget.
    if (secondLevelSignatureRequired && userNameFieldSecondary != null && userNameFieldSecondary.getList().getItemCount() == 0) {
      eSignPane.setCenter(new BLabel(LEX.get("primaryUser.privilege.error.pointchooser.message")));
      eSignPane.setBottom(new BWidget());
    }
    // Must run after the content exists, because the pooled task walks up from eSignPane to find
    // the dialog.
    getOkButtonAfterLoad();
    return eSignPane;
  }

  /**
   * This method is called to get the newly changed value at component(point).
   */
  public String getNewValue()
  {
    // Returns an empty string when no name row was built, for example for delete. doSaveValue
    // stores that as the new value.
    return pointFieldTopMenu != null ? pointFieldTopMenu.getText() : "";
  }

  /**
   * Make an option dialog.
   */
  private static BOptionDialog make(
    BWidget parent,
    String title,
    Object content,
    int buttons,
    BImage icon,
    String details)
  {
    // Widgets are used as they are. Any other content becomes a left-aligned label through
    // String.valueOf, so null shows as "null".
    BWidget c = null;
    if (content instanceof BWidget)
    {
      c = (BWidget)content;
    }
    else
    {
      c = new BLabel(String.valueOf(content), BHalign.left);
    }
    return new BOptionDialog(parent, title, c, buttons, icon, details);
  }

  /**
   * Display with specified option flags, icon, and details.
   * Return the result of the dialog.
   */
  public int open(BWidget parent,
                  String title,
                  Object content,
                  int buttons,
                  BImage icon,
                  String details)
  {
    // The dialog is kept in the dialog field so later error dialogs can use it as their owner.
    BOptionDialog dialog = make(parent, title, content, buttons, icon, details);
    dialog.setBoundsCenteredOnOwner();
    this.dialog = dialog;
    dialog.open();

    // A result of 0 closes a dialog that is still showing with CANCEL, so getResult below then
    // reports CANCEL.
    if (dialog.getResult() == 0)
    {
      if (dialog.isShowing()) dialog.close(BDialog.CANCEL);
    }

    // if the content is a widget, manually remove the parent/content
    // relationship
    if (content instanceof BWidget)
    {
      // Replaces the content's slot in its parent with a BNullWidget. This detaches the caller's
      // widget so it can be placed in another container afterwards.
      BWidget w = (BWidget)content;
      if (w.getPropertyInParent() != null)
      {
        BWidget wp = w.getParentWidget();
        wp.set(w.getPropertyInParent(), new BNullWidget());
      }
    }

    return dialog.getResult();
  }

  /**
   * Disables the ok button of the enclosing dialog once it has loaded; it is
   * enabled again once the user is authenticated successfully.
   */

  private void getOkButtonAfterLoad()
  {
    // This is to get ok button disabled immediately after dialog opens
    submitAction(() ->
    {
      try
      {
        // The pause gives the option dialog time to adopt this content before the parent chain is
        // walked.
        Thread.sleep(500);
        BWidget widget = eSignPane.getParentWidget();
        // The walk stops at the nearest BOptionDialog ancestor or at null. The cast below relies
        // on it having stopped at a dialog.
        while (widget != null)
        {
          // Walk up the parent chain from this view's parent until we get
          // to an BOptionDialog.
          if (widget instanceof BOptionDialog)
          {
            // We found it.
            break;
          }
          widget = widget.getParentWidget();
        }
        okButton = ((BOptionDialog)widget).getOkButton();
        // Keeps OK disabled until doSign, doSecondarySign or a remote request enables it again. An
        // interrupt during the sleep ends the task without touching the button.
        okButton.setEnabled(false);
      }
      catch (InterruptedException ex)
      {
      }
    });
  }

  /**
   * This method is called on clicking the primary sign button, it validates the entered credentials.
   */
  public void doPrimarySign()
  {
    // The name comes from the read-only primary field and the password from the password field,
    // both read at click time.
    currentLoggedInUser = userNameFieldPrimary.getText();
    userEnteredPassword = passwordFieldPrimary.getPassword();
    CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
    try
    {
      //Disable and change text of sign button with signing  text when authentication in progress
      primarySignButton.setText(LEX.getText("fe.signing.button"));
      primarySignButton.setEnabled(false);
      // authenticateUser returns a future. The result is handled in the callbacks below, on
      // whatever thread completes the future.
      authenticationFuture = util.authenticateUser(component,new BUsernameAndPassword(currentLoggedInUser,userEnteredPassword.getValue()));
    }
    catch (ActionInvokeException e){
      BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
      return;
    }

    authenticationFuture.thenAccept(futureResult -> {
      // Success keeps the button disabled so the primary level cannot be signed twice, and failure
      // re-enables it for another try.
      isValidUser = futureResult;
      //Enable sign button and change  with sign text again to sign
      primarySignButton.setText(LEX.getText("fe.sign1.button"));
      primarySignButton.setEnabled(!isValidUser);

      // If user eligible for secondary user authentication then switch to secondary authentication pane
      if (isSecondary && isValidUser && secondaryAuthenticatorRoles != null && !secondaryAuthenticatorRoles.contentEquals(""))
      {
        // Opens the second tab only for the two-level flow, a successful primary sign and a
        // non-empty role list.
        secondarySignPane.setVisible(true);
        secondarySignPane.setEnabled(true);
        centerPane.selectPane(secondarySignPane);
        isManagerEligible = true;
      }

      // Reports an error when authentication failed or no secondary roles exist. When the roles
      // are null this whole branch is skipped.
      if (secondaryAuthenticatorRoles != null && (!isValidUser || secondaryAuthenticatorRoles.contentEquals("")))
      {
        try
        {
          // The exception is thrown and caught only to obtain a Throwable for the log and dialog,
          // and it carries no message.
          throw new Exception();
        }
        catch (Throwable e) {
          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
          }
          else
          {
            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
          }
          BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
        }
      }
      // Update sign button
      if (isValidUser)
      {
        primarySignButton.setText(LEX.getText("fe.signed.button"));
      }

      if ((getCurrentValue() instanceof BSecurePointManager) && isSecondary && isValidUser)
      {
        try
        {
          // Adds the remote-request chooser to the secondary tab. If it throws, such as
          // "NO-SECONDARY-USERS", the RuntimeException fails the callback and the exceptionally
          // handler below resets the sign button.
          remotesecondaryGrid = performRemoteSecondarySign(remotesecondaryGrid,null,currentLoggedInUser,secondarySignPane,this,component);
          // OK stays disabled until the secondary user signs here or a remote request is sent.
          okButton.setEnabled(false);
          doChangeLegalText();
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    }).exceptionally(e -> {
      //Enable sign button and change  with sign text again to sign
      primarySignButton.setText(LEX.getText("fe.sign1.button"));
      // Runs when authentication fails exceptionally or the thenAccept callback throws. In both
      // cases the primary button becomes clickable again.
      primarySignButton.setEnabled(true);
      return null;
    });
  }

  /**
   * This method is called to get the primary user credentials.
   */
  public BUsernameAndPassword getPrimaryCredentials()
  {
    // Read at save time from the widgets, so the password is the one still in the field when OK is
    // pressed.
    return new BUsernameAndPassword(userNameFieldPrimary.getText(), passwordFieldPrimary.getPassword().getValue());
  }

  /**
   * This method is called to get the secondary user credentials.
   */
  public BUsernameAndPassword getSecondaryCredentials()
  {
    // Valid only in the two-tab layout, since the secondary drop-down is null otherwise.
    return new BUsernameAndPassword(userNameFieldSecondary.getSelectedItem().toString(),
      passwordFieldSecondary.getPassword().getValue());
  }

  /**
   * Returns whether the primary user was authenticated.
   */
  public boolean isValidUser()
  {
    return isValidUser;
  }

  /**
   * Returns whether the secondary user was authenticated.
   */
  public boolean isValidManager()
  {
    return isValidManager;
  }

  /**
   * This method is called on clicking the sign button in the single sign dialog
   */
  public void doSign()
  {
    currentLoggedInUser = userNameFieldPrimary.getText();
    userEnteredPassword = passwordFieldPrimary.getPassword();
    CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);

    // When either value is null, no request is made, so the completed false future drives the
    // failure branch and shows the error.
    if (currentLoggedInUser != null && userEnteredPassword != null)
    {
      try
      {
        signButton.setText(LEX.getText("fe.signing.button"));
        signButton.setEnabled(false);
        authenticationFuture = util.authenticateUser(component,new BUsernameAndPassword(currentLoggedInUser,userEnteredPassword.getValue()));
      }
      catch (ActionInvokeException e){
        BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("primaryUser.permission.error.message"));
        return;
      }
    }

    authenticationFuture.thenAccept(futureResult -> {
      isValidUser = futureResult;
      //Enable sign button and change  with sign text again to sign
      signButton.setText(LEX.getText("fe.sign.button"));
      // Unlike the primary flow, the single sign button is re-enabled even after success.
      signButton.setEnabled(true);
      if (!isValidUser)
      {
        try
        {
          // The exception is created only for logging and the error dialog, and its message is
          // null.
          throw new Exception();
        }
        catch (Throwable e)
        {
          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
          }
          else
          {
            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
          }
          BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
        }
      }
      else
      {
        isValidUser = true;
      }
      // Update sign button
      if (isValidUser)
      {
        signButton.setText(LEX.getText("fe.signed.button"));


        //Enable ok button now user is authenticated
        okButton.setEnabled(true);
        // After a successful sign OK is enabled and the editor is marked modified, so the
        // signature can be committed.
        setModified();
        log.log(Level.FINE,"Authentication Successful, Please click on OK/CANCEL button to continue");
      }
    }).exceptionally(e -> {
      //Enable sign button and change  with sign text again to sign
      signButton.setText(LEX.getText("fe.sign.button"));
      signButton.setEnabled(true);
      return null;
    });


  }
  public static boolean getIsLicensedObject(BComponent component)
  {

    // Returns true for every component, and the argument is not read.
    boolean isLicensedObject = true;
    return isLicensedObject;
  }
  public static String getCustomerName(BComponent component)
  {
    // The query runs only while the static cache is null, so a lookup that returns no rows is
    // repeated on the next call.
    if (customerName == null)
    {
      // BQL selects the customerName column of electronicSignature:Customer under the component's
      // station, and the resolved table is cast to BITable.
      BITable<? extends BIObject> table = (BITable<? extends BIObject>)BOrd.make(component.getNavOrd(), "station:|slot:|bql:select customerName from electronicSignature:Customer").resolve(component).get();
      Column cust = table.getColumns().get(0);
      try (TableCursor<? extends BIObject> cursor = table.cursor()) {
        // Every row overwrites the cache, so with several rows the last one wins.
        while (cursor.next()) {
          customerName = cursor.cell(cust).toString();
        }
      }
    }
    return customerName;
  }

  /**
   * Fetches the legal text for the given user and customer and wraps it to the given line width.
   */
  public static String getLegalText(BComponent component, String userName,String customerName, int lineWidth)
  {
    // The legal text is fetched for the user and customer, then wrapped at lineWidth: 40 for the
    // single dialog and 50 for the dual one.
    BCallResult result = BCallParameter.getLegalText(component, userName, customerName);
    String legalText = result.getLegalText();
    return WordWrap.wrap(legalText, lineWidth);
  }

  /**
   * Builds the remote secondary request grid (user chooser and send request button)
   * on first use and shows it on the secondary sign pane.
   */
  public static BGridPane performRemoteSecondarySign(BGridPane remotesecondaryGrid, BListDropDown list, String primaryUserName, BEdgePane secondarySignPane, BWbFieldEditor wbFieldEditor, BComponent component) throws Exception
  {
    // The grid is built only on the first call. Later calls pass the cached grid back and just
    // reattach it.
    if (remotesecondaryGrid == null)
    {

      // The action argument is the SlotName facet of the current value's secureSlotFacets, so that
      // slot and facet must exist on the edited value.
      BCallResult result = BCallParameter.fetchSecondaryUsers(component, primaryUserName, ((BComponent) wbFieldEditor.getCurrentValue()).get("secureSlotFacets").as(BFacets.class).getFacet("SlotName").toString());
      String secondaryUsers = result.getSecUser();
      if (secondaryUsers == null || secondaryUsers.contentEquals(""))
      {
        // Aborts before any widget is built, leaving the caller's grid reference null.
        throw new Exception("NO-SECONDARY-USERS");
      }
      remotesecondaryGrid = new BGridPane(2);
      remotesecondaryGrid.setColorRows(true);
      BLabel chooseUser = new BLabel(LEX.getText("remote.chooseUser.label") + " ");
      // The list parameter is replaced by a fresh drop-down, so the argument's value is never
      // used.
      list = new BListDropDown();
      // These links mark the editor modified when the chosen user changes and refresh the legal
      // text for the selection.
      wbFieldEditor.linkTo(null, list, BListDropDown.valueModified, setModified);
      wbFieldEditor.linkTo(null, list, BListDropDown.actionPerformed, actionPerformed);
      wbFieldEditor.linkTo(null, list, BListDropDown.listActionPerformed, wbFieldEditor.getAction("changeLegalText"));
      // Split and preselect the same way as fetchSecondaryUsers, without trimming entries.
      String[] secondaryUsersList = secondaryUsers.split(",");
      for (String s : secondaryUsersList)
      {
        list.getList().addItem(s);
      }
      if (secondaryUsersList.length > 0)
      {
        list.getList().setSelectedIndex(0);
      }
      BButton sendRequestButton = new BButton(LEX.getText("remote.sendRequest.button"));
      // Sending the request invokes sendRemoteSecondaryRequest, which dispatches to
      // doSendRemoteSecondaryRequest.
      wbFieldEditor.linkTo("link?", sendRequestButton, BButton.actionPerformed, wbFieldEditor.getAction("sendRemoteSecondaryRequest"));
      remotesecondaryGrid.add(null, chooseUser);
      // The slot name "userNameGrid" lets getDetailsForHistoryLogging find this drop-down again.
      remotesecondaryGrid.add("userNameGrid", new BBorderPane(list,BBorder.none,BInsets.make(0,0,0,0)));
      remotesecondaryGrid.add(null, sendRequestButton);
    }
    secondarySignPane.setTop(remotesecondaryGrid);
    return remotesecondaryGrid;
  }

  /**
   * Pads the string with spaces when it is shorter than the maximum label length.
   */
  public static String formatString(String stringToFormat)
  {
    // Strings of 97 characters or more come back unchanged, and a null argument throws here.
    if (stringToFormat.length() < maxLableLength)
    {
      // The cast truncates. For example, a 90-character string gets (97 − 90) × 0.7 = 4.9, so 4
      // spaces.
      int noOfSpaces =(int) ((maxLableLength - stringToFormat.length()) * multiplicationFactor);
      StringBuilder stringToFormatBuilder = new StringBuilder(stringToFormat);

      for (int j = 0; j < noOfSpaces; j ++)
      {
        stringToFormatBuilder.append(nonPrintableCharacter);

      }
      stringToFormat = stringToFormatBuilder.toString();
    }
    return stringToFormat;
  }

  // Returns an empty string when the remote secondary user may sign. Otherwise it logs and returns
  // the lexicon message to show.
  public static String validateRemoteUser(BAuthenticationFE<? extends BComplex> authenticationFE)
  {
    // Compare the remote secondary user role with primary user's manager roles to validate
    String[] managerRoles = authenticationFE.getSecondaryAuthenticatorRoles().split(",");
    // The slot's operator flag is checked against this slot name below, so the current value needs
    // a SlotName facet.
    String slotName = ((BComponent) authenticationFE.getCurrentValue()).get("secureSlotFacets").as(BFacets.class).getFacet("SlotName").toString();
    //get the secondary user details
    BCallResult details = BCallParameter.fetchSecondaryUsersDetails(authenticationFE.getCurrentComponent(), authenticationFE.getRemoteSecondaryUser());
    // An empty role string is treated as a role mismatch.
    if (!details.getRoles().isEmpty())
    {
      // Check if the secondary user's role matches the manager's role
      String[] secondaryUsersRoles = details.getRoles().split(",");
      // Passes when any one role appears in both comma lists. Matching is exact and
      // case-sensitive, so "Admin" does not match "admin".
      boolean rolesMatch = Arrays.stream(managerRoles).anyMatch(role -> Arrays.stream(secondaryUsersRoles).anyMatch(secondaryRole -> secondaryRole.contentEquals(role)));
      if (!rolesMatch)
      {
        log.log(Level.SEVERE, "Secondary user role does not match with primary user's manager role.");
        return LEX.getText("secondaryUser.role.error");
      }

      BPermissions permissions = details.getPermission();
      if (permissions != null)
      {
        // Check if user has both read and invoke privileges for the slot's level
        if ((!Flags.isOperator(authenticationFE.getCurrentComponent(), authenticationFE.getCurrentComponent().getSlot(slotName)) && (!permissions.hasAdminRead() || !permissions.hasAdminInvoke())) ||
          (Flags.isOperator(authenticationFE.getCurrentComponent(), authenticationFE.getCurrentComponent().getSlot(slotName)) && (!permissions.hasOperatorRead() || !permissions.hasOperatorInvoke())))
        {
          // Operator-flagged slots need operator read and invoke, and all other slots need admin
          // read and invoke.
          log.log(Level.SEVERE, "Secondary user does not privilege to perform this operation.");
          return LEX.getText("secondaryUser.permission.error.message");
        }
      }
      else
      {
        // If permissions are null, treat it as insufficient privileges
        log.log(Level.SEVERE, "Secondary user does not privilege to perform this operation.");
        // Missing permissions are treated as insufficient privileges.
        return LEX.getText("secondaryUser.permission.error.message");
      }
    }
    else
    {
      // If no roles are found, it's an authentication failure
      log.log(Level.SEVERE, "Secondary user role does not match with primary user's manager role.");
      return LEX.getText("secondaryUser.role.error");
    }
    return "";
  }

  public static BComponent getSecondaryUserDetails(BComponent component, String userName)
  {
    // Builds a transient component with "roles", "permission" and "authRoles" slots. It stays
    // empty when the user does not exist.
    BComponent comp = new BComponent();
    BUserService userService = getUserService(component);
    // The service and the user are loaded and leased before their slots are read.
    userService.loadSlots();
    userService.lease();
    if (userService.getUser(userName) != null)
    {
      BUser secondaryUser = userService.getUser(userName);
      secondaryUser.loadSlots();
      secondaryUser.lease();
      comp.add("roles", BString.make(secondaryUser.getRoles()));
      comp.add("permission", secondaryUser.getPermissionsFor(component).newCopy());
      // The cast requires the user to carry a BSecureUserMixIn. Its level-2 authenticator role is
      // stored as "authRoles".
      comp.add("authRoles", BString.make(((BSecureUserMixIn) secondaryUser.getMixIn(BSecureUserMixIn.TYPE)).getLevel2AuthenticatorRole()));
    }

    return comp;
  }

  public static BPermissions getPermissions(BComponent component, String userName)
  {
    //Obtain user permission
    try
    {
      // Any exception, including a missing user, is logged and yields null, so callers must check
      // for null.
      BUserService bUserService = getUserService(component);
      BUser user = bUserService.getUser(userName);
      return user.getPermissionsFor(component);
    }
    catch (Exception ex)
    {
      Helper.logException(log, "Exception in getPermissions: ", ex);
      return null;
    }
  }

  static public synchronized BUserService getUserService(BComponent component)
  {
    // The service resolved through the first caller's session is cached statically. Later calls
    // return it whatever component they pass.
    if (userService == null)
    {
      userService = (BUserService) BOrd.make(component.getSession().getAbsoluteOrd(), BOrd.make("station:|slot:/Services/UserService")).get();
    }
    return userService;
  }

  // Guarded by the synchronized getUserService.
  private static BUserService userService = null;

  /**
   * This method is called on clicking the sign button in the secondary authentication pane
   */
  public void doSecondarySign() throws Exception
  {
    AtomicBoolean rolesMatch = new AtomicBoolean(false);
    // Comparison ignores case, so the primary user cannot sign as secondary under a differently
    // capitalised name.
    if (userNameFieldPrimary.getText().toLowerCase().contentEquals(userNameFieldSecondary.getSelectedItem().toString().toLowerCase()))
    {
      isValidManager = false;
      log.log(Level.SEVERE, "Authentication Error, Primary user cannot use their credentials for secondary authentication.");
      BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("primaryUser.authentication.error"));
      return;
    }
    // Reset before authenticating, so a failed attempt leaves the secondary level unsigned.
    isValidManager = false;
    CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
    if (userNameFieldSecondary.getSelectedItem().toString() != null && passwordFieldSecondary.getPassword() != null)
    {
      //Disable and change text of sign button with signing  text when authentication in progress
      secondarySignButton.setText(LEX.getText("fe.signing.button"));
      secondarySignButton.setEnabled(false);
      // The selected user and the entered password are authenticated against the same component as
      // the primary sign.
      authenticationFuture = util.authenticateUser(component,new BUsernameAndPassword(userNameFieldSecondary.getSelectedItem().toString(),passwordFieldSecondary.getPassword().getValue()));
    }

    authenticationFuture.thenAccept(futureResult -> {
      //Enable sign button and change  with sign text again to sign
      secondarySignButton.setText(LEX.getText("fe.sign2.button"));
      secondarySignButton.setEnabled(true);
      // The authentication result alone does not finish the secondary sign. The role and
      // permission checks below can still withhold success.
      isValidManager = futureResult;
      // Update sign button and perform updates after authenticating Manager user
      if (!isValidManager)
      {
        try
        {
          // Thrown and caught only to have a Throwable to log. It carries no message.
          throw new Exception();
        }
        catch (Throwable e)
        {
          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
          }
          else
          {
            log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
          }
          BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
        }
      }
      else
      {
        boolean showSuccessDialog = true;
        // Compare the secondary user role with primary user's manager roles
        String[] managerRoles = secondaryAuthenticatorRoles.split(",");
        //get the secondary user details
        BCallResult details = BCallParameter.fetchSecondaryUsersDetails(component, userNameFieldSecondary.getSelectedItem().toString());

        // An empty role string for the secondary user is treated as a role mismatch.
        if (!details.getRoles().isEmpty())
        {
          // Check if the secondary user's role matches the manager's role
          String[] secondaryUsersRoles = details.getRoles().split(",");
          // An AtomicBoolean holds the outcome because the lambda cannot assign an ordinary local.
          // It is true when any secondary role exactly matches one of the primary user's
          // authenticator roles.
          rolesMatch.set(Arrays.stream(managerRoles).anyMatch(role -> Arrays.stream(secondaryUsersRoles).anyMatch(secondaryRole -> secondaryRole.contentEquals(role))));
          if (!rolesMatch.get()) {
            showSuccessDialog = false;
            log.log(Level.SEVERE, "Authentication Error", "Secondary user role does not match with primary user's manager role.");
            BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("secondaryUser.role.error"));
          } else {
            BPermissions permissions = details.getPermission();
            // Check user permission to have admin write and operator invoke priviledges
            if (permissions == null || !(permissions.hasAdminWrite() && permissions.hasOperatorInvoke())) {
              // Requires both admin write and operator invoke. validateRemoteUser applies a
              // different, slot-dependent read-and-invoke check.
              showSuccessDialog = false;
              log.log(Level.SEVERE, "Permission Error", "Secondary user does not privilege to perform this operation.");
              BDialog.error(dialog, LEX.getText("permission.error.title"), LEX.getText("secondaryUser.permission.error.message"));
            }
          }
        }
        else
        {
          // If no roles are found, the secondary user cannot be verified
          showSuccessDialog = false;
          log.log(Level.SEVERE, "Authentication Error", "Secondary user role does not match with primary user's manager role.");
          BDialog.error(dialog, LEX.getText("authentication.error.title"), LEX.getText("secondaryUser.role.error"));
        }

        if (isValidManager && showSuccessDialog)
        {
          // On full success OK is enabled, the editor is marked modified, and the user choice and
          // comment are locked so the saved values match what was signed.
          secondarySignButton.setText(LEX.getText("fe.signed.button"));
          //Enable ok button now user is authenticated
          okButton.setEnabled(true);
          setModified();
          userNameFieldSecondary.setEnabled(false);
          commentEditorS.getEditor().setEditable(false);
          commentEditorS.setEnabled(false);
          log.log(Level.FINE, "Authentication Successful, Please click on OK/CANCEL button to continue");
        }
      }
    }).exceptionally(e -> {
      //Enable sign button and change  with sign text again to sign
      secondarySignButton.setText(LEX.getText("fe.sign2.button"));
      // Resets the button when authentication fails exceptionally or the callback throws.
      secondarySignButton.setEnabled(true);
      return null;
    });
  }

  /**
   * This method is called to change the legal text
   */
  public void doChangeLegalText() {
    try {
      String userName = "";
      // The signer is taken from the selected tab: the secondary drop-down on the second tab and
      // the primary field otherwise.
      if (centerPane.getSelectedPane() == secondarySignPane)
      {
        userName = userNameFieldSecondary.getSelectedItem().toString();
      }
      else
      {
        userName = userNameFieldPrimary.getText();
      }
      log.finest("doChangeLegalText - customer name ["+customerName+"] - user name["+userName+"]");
      // Always wraps at the dual width of 50, even in the single-sign dialog.
      leagalTextEditor.setText(getLegalText(component, userName,customerName, maxLegalTextCharactersForDualSignature));
    } catch (Exception ex) {
      // Errors only reach the log, and the previous legal text stays on screen.
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.SEVERE, "Error while setting legal text: ", ex);
      } else {
        log.log(Level.SEVERE, "Error while setting legal text: " + ex.getMessage());
      }
    }
  }

  /**
   * This method is called to send remote secondary request
   */
  public void doSendRemoteSecondaryRequest() {
    // Flags the value as a remote secondary request and accepts the level without authenticating
    // anyone here.
    getValueParameter().setIsSecondaryRemote(true);
    setOkButtonEnabled(true);
    isValidManager = true;
    // The confirmation appears only after the OK button has been found.
    showInfo(this,LEX.getText("remote.request.title"), LEX.getText("remote.request.success.message.noUserName"));
  }

  /**
   * Returns the current value as a secure parameter.
   */
  private ISecureParameter getValueParameter() {
    // The cast requires the current value to implement ISecureParameter.
    return (ISecureParameter) getCurrentValue();
  }

  /**
   * This method sets the ok button enabled
   */
  private void setOkButtonEnabled(boolean enabled) {
    if (okButton != null) {
      okButton.setEnabled(enabled);
    }
  }

  /**
   * This method displays the information dialog
   */
  private void showInfo(BWidget parent,String title, Object content) {
    if (okButton != null) {
      BDialog.info(parent,title, content);
    }
  }

  /**
   * Resolves the secured point and builds the signature dialog content for it.
   */
  protected void doLoadValue(BObject value, Context context)
    throws Exception
  {
    // The value must be a BSecurePointManager. Its point ord is resolved against the local host
    // under the given context.
    BSecurePointManager securePointManager = (BSecurePointManager)value;
    BOrd baseOrd = securePointManager.getPointOrd();
    OrdTarget baseTarget = baseOrd.resolve(BLocalHost.INSTANCE, context);
    if (!baseTarget.canRead())
    {
      // Loading stops when the context cannot read the point, so no dialog content is built.
      throw new PermissionException(baseOrd.toString());
    }
    // The target must be a BControlPoint.
    component = (BControlPoint)baseTarget.get();

    BSecondaryRemoteWbView.leaseAndLoad(component);

    // Two signing levels apply exactly when the point has an "isSecuredSecondary" slot. The border
    // insets depend on the action, as getTop through getLeft show.
    BBorderPane contentOfWidget = new BBorderPane(showPopUp(component, component.get("isSecuredSecondary") != null,
            securePointManager.getActionName()), getTop(securePointManager.getActionName()), getRight(securePointManager.getActionName()), getBottom(securePointManager.getActionName()), getLeft(securePointManager.getActionName()));
    setContent(contentOfWidget);
  }

  /**
   * Writes the entered signature details into the secure point manager.
   */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Reads every value from the widgets, so doLoadValue must have built them first.
    BSecurePointManager securePointManager = (BSecurePointManager)value;
    securePointManager.setActionName(getActionNameToSend());
    securePointManager.setNewValue(getNewValue());
    // Read back after the mapping above: "delete" stores an empty old value, "rename" the point
    // name, and anything else, including "setDisplayName", the display name.
    securePointManager.setOldValue(securePointManager.getActionName().contentEquals("delete") ? "" :
      (securePointManager.getActionName().contentEquals("rename") ? component.getName() : component.getDisplayName(null)));
    // Any point with an "isSecuredSecondary" slot is saved as a remote secondary request.
    securePointManager.setIsSecondaryRemote(component.get("isSecuredSecondary") != null);
    securePointManager.setIsSecondaryApproved(false);
    securePointManager.setIsPending(true);

    securePointManager.setProcessSecondary(false);
    securePointManager.setComponentHandle(component.getHandle().toString());
    securePointManager.setPointName(component.getName());


    // Remote requests get a request time stamp. Others are stored with the primary user already
    // validated.
    if (securePointManager.getIsSecondaryRemote())
    {
      securePointManager.setRequestTime(BAbsTime.now());
    }
    else
    {
      securePointManager.setIsValidUser(true);
    }
    securePointManager.setPrimaryCredentials(getPrimaryCredentials());
    securePointManager.setUserName(securePointManager.getPrimaryCredentials().getUsername());
    // Index 0 is the primary comment, and index 1 exists only when the secondary comment editor
    // was built, which is why it is read only for two-level points.
    List<String> details = getDetailsForHistoryLogging();
    // A request sent to an approver names the one chosen in the remote grid (details holds it
    // third), without a password; else the local secondary drop-down's user signs.
    BUsernameAndPassword secondaryCredentials = remotesecondaryGrid != null && details.size() > 2
      ? new BUsernameAndPassword(details.get(2), BPassword.DEFAULT) : component.get("isSecuredSecondary") != null ? getSecondaryCredentials() : null;
    if (component.get("isSecuredSecondary") != null)
    {
      securePointManager.setSecondaryComments(details.get(1));
      securePointManager.setSecondaryCredentials(secondaryCredentials);
      securePointManager.setManager(securePointManager.getSecondaryCredentials().getUsername());
    }
    securePointManager.setPrimaryComments(details.get(0));
    securePointManager.setPrimaryCredentials(getPrimaryCredentials());

    if (component.get("isSecuredSecondary") != null)
    {
      securePointManager.setSecondaryCredentials(secondaryCredentials);
    }

    if (securePointManager.getIsSecondaryRemote())
    {
      // The secondary comment is also kept in this editor's comments property.
      setComments(commentEditorS.getText());
    }
    return securePointManager;
  }

  private String getActionNameToSend() {
    // The displayName dialog is saved under the action name setDisplayName. Other names pass
    // through unchanged.
    if (actionName.contentEquals("displayName")) {
      return "setDisplayName";
    }
    return actionName;
  }

  protected double getTop(String actionName) {
    if (actionName.contentEquals("displayName")) {
      // The displayName dialog gets wider insets: 8 on top, right and left and 6 at the bottom,
      // against 4, 6, 4 and 6 otherwise.
      return 8.0;
    }
    return 4.0;
  }

  protected double getRight(String actionName) {
    if (actionName.contentEquals("displayName")) {
      return 8.0;
    }
    return 6.0;
  }

  protected double getBottom(String actionName) {
    if (actionName.contentEquals("displayName")) {
      return 6.0;
    }
    return 4.0;
  }

  protected double getLeft(String actionName) {
    if (actionName.contentEquals("displayName")) {
      return 8.0;
    }
    return 6.0;
  }

  /**
   * Collects the comments and the secondary user name for history logging.
   */

  public List<String> getDetailsForHistoryLogging()
  {
    // Order is primary comment, secondary comment, then a user name. A two-level dialog with no
    // remote chooser gives [primaryComment, secondaryComment, secondaryUser].
    List<String> details = new ArrayList<>();
    if (commentEditor != null)
    {
      details.add(commentEditor.getText());
    }
    if (commentEditorS != null)
    {
      details.add(commentEditorS.getText());
    }

    // primary remote
    if ((getCurrentValue() instanceof BSecurePointManager) && !getCurrentValue().as(BSecurePointManager.class).getSecureSlotFacets().getb("IsRemoteRequest", false))
    {
      // Unless the facets mark the value as a remote request, the name comes from the remote
      // chooser when it was built. Otherwise it comes from the local secondary drop-down.
      if (remotesecondaryGrid != null)
      {
        // Finds the chooser through the "userNameGrid" slot that performRemoteSecondarySign added.
        String remoteUser = remotesecondaryGrid.get("userNameGrid").as(BBorderPane.class).getContent().as(BListDropDown.class).getSelectedItem().toString();
        details.add(remoteUser);
      }
    }
    else if (userNameFieldSecondary != null)
    {
      details.add((String)userNameFieldSecondary.getSelectedItem());
    }
    return details;
  }
  static public boolean preventViewOnNonSecureConnection(BComponent component, BWbPlugin widget) {

    // A session that is not using foxs replaces the plugin's content with a notice in a 14-point
    // font and returns true. With no session nothing changes.
    if ((component.getSession() != null) && (((BFoxSession)component.getSession()).getUseFoxs()==false)) {
      BLabel label = new BLabel(widget.getLexicon().getText("secure.error.message"));
      BFont font = (BFont)label.getFont().newCopy();
      BFont largeFont = BFont.make(font.getName(),14,BFont.BOLD);
      label.setFont(largeFont);
      widget.setContent(label);
      return true;
    }
    return false;
  }
  static public boolean isNonSecureConnection(BComponent component) {
    if (component.getSession() == null) {
      return false;
    }
    BFoxClientConnection c = ((BFoxSession)component.getSession()).getConnection();
    // The connection counts as non-secure only when foxs is off, websocket-only mode is not
    // configured and no websocket is in use. With no session the result is false.
    return !((BFoxSession)component.getSession()).getUseFoxs() && !BFoxClientWebsocketBehavior.useWebsocketOnly.equals(c.getFoxOverWebsocket()) && !c.getFoxOverWebsocketInUse();
  }

  // Thread pool

  /**
   * Submits an action to the thread pool, recreating the pool if it has been shut down.
   */

  static void submitAction(Runnable action)
  {
    // A shut-down pool is replaced before use, so tasks still run after
    // shutdownActionHandlerThreadpool.
    if (actionHandlerThreadPool.isShutdown() || actionHandlerThreadPool.isTerminated())
    {
      actionHandlerThreadPool = Executors.newFixedThreadPool(ACTION_HANDLE_THREAD_POOL_SIZE);
    }
    actionHandlerThreadPool.execute(action);
  }

  /**
   * Method to start-up the thread pool.
   */
  public static synchronized void startUpActionHandlerThreadpool()
  {
    // The flag makes start-up run once until the next shutdown. Otherwise the running pool is shut
    // down and replaced by a new four-thread pool.
    if (threadInitialized.get())
    {
      return;
    }
    if ((actionHandlerThreadPool != null) && !actionHandlerThreadPool.isShutdown())
    {
      actionHandlerThreadPool.shutdown();
    }
    actionHandlerThreadPool = Executors.newFixedThreadPool(ACTION_HANDLE_THREAD_POOL_SIZE);
    threadInitialized.set(true);
  }

  /**
   * Method to stop the thread pool.
   */
  public static synchronized void shutdownActionHandlerThreadpool()
  {
    // shutdownNow interrupts running tasks. A getOkButtonAfterLoad task still sleeping then ends
    // and leaves OK enabled.
    actionHandlerThreadPool.shutdownNow();
    threadInitialized.set(false);
  }

  protected static final Logger log = Logger.getLogger("electronicSignature.UIUtil");
  // Starts at 1 and showPopUp increments it before use, so link suffixes begin at 2.
  private int counter = 1;
  public static final int maxLegalTextCharactersForDualSignature = 50;
  public static final int maxLegalTextCharactersForSingleSignature = 40;

  // Shared by every editor instance in the VM.
  private static final int ACTION_HANDLE_THREAD_POOL_SIZE = 4;

  /**
   * Whether the thread pool used to process incoming actions has been started.
   */

  private static final AtomicBoolean threadInitialized = new AtomicBoolean(false);
  // Created at class load, so submitAction works before startUpActionHandlerThreadpool is called.
  private static ExecutorService actionHandlerThreadPool = Executors.newFixedThreadPool(ACTION_HANDLE_THREAD_POOL_SIZE);
}
