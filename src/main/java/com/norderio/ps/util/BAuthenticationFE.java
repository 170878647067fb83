/*
 * Gates an edit of a secured slot behind an electronic signature, as a workbench field editor over
 * an ISecureParameter value. doLoadValue reads the value's secure facets and runs the secure-fox,
 * connection, license and configuration checks in turn; the first failure replaces the content
 * with a message label. Otherwise it resolves the target component from an ord and builds the
 * signing pane through showPopUp: one signer, or a primary signer followed by a local or remote
 * secondary signer. Buttons are wired with linkTo to actions whose do-methods authenticate
 * asynchronously and set the shared isValidUser and isValidManager flags. callAfterLoad finds the
 * host dialog's OK button and keeps it disabled until signing succeeds. doSaveValue then writes
 * credentials, reason, comments and remote-request state back into the value.
 */
package com.norderio.ps.util;

import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.shell.BFontSize;
import com.tridium.workbench.shell.BGeneralOptions;
import com.tridium.workbench.shell.BPasswordField;
import com.norderio.ps.model.Helper;
import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BCallResult;
import com.norderio.ps.model.parameters.ISecureParameter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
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
import javax.baja.util.BFormat;
import javax.baja.util.BIValidator;
import javax.baja.util.CannotValidateException;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Each property and action named in these annotations has a matching hand-written accessor and
 * static slot further down, and those are what the code uses.
 */
@NiagaraType
@NiagaraProperties({
        // These properties hold facts that doLoadValue copies out of the secure facets and the
        // value, so later handlers read them through getters instead of going back to the facets.
        @NiagaraProperty(name = "pointNameValue", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "oldValue", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "oldValueString", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "loginUserName", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "conn", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "secondaryAuthenticatorRoles", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "isProxyCall", type = "BBoolean", defaultValue = "BBoolean.make(false)"),
        @NiagaraProperty(name = "needSecondaryAuthentication", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "isRemote", type = "boolean", defaultValue = "false"),
        @NiagaraProperty(name = "comments", type = "BString", defaultValue = "BString.DEFAULT"),
        @NiagaraProperty(name = "pointDisplayNameValue", type = "String", defaultValue = ""),
        @NiagaraProperty(name = "isRejected", type = "BBoolean", defaultValue = "BBoolean.make(false)")
})
@NiagaraActions({
        // Each action is the target of a linkTo from a widget event, and invoking it runs the
        // matching do-method; for example, the sign button's actionPerformed invokes sign, which
        // runs doSign.
        @NiagaraAction(name = "primarySign"),
        @NiagaraAction(name = "secondarySign"),
        @NiagaraAction(name = "changeLegalText"),
        @NiagaraAction(name = "sign"),
        @NiagaraAction(name = "populateReason"),
        @NiagaraAction(name = "remoteSecondarySign"),
        @NiagaraAction(name = "localSecondarySign"),
        @NiagaraAction(name = "sendRemoteSecondaryRequest")
})

public class BAuthenticationFE<T extends BComplex> extends BWbFieldEditor implements BIValidator {

  /* ------------------------------------------------------------
   *  BEGIN PROPERTIES
   *  ------------------------------------------------------------ */

  //region Properties

  public String getPointNameValue() {
    return getString(pointNameValue);
  }

  public void setPointNameValue(String v) {
    setString(pointNameValue, v, null);
  }

  // Flags 0 and an empty default; the value is set from the Name facet in doLoadValue when that
  // facet is present.
  public static final Property pointNameValue = newProperty(0, "", null);

  public String getOldValue() {
    return getString(oldValue);
  }

  public void setOldValue(String v) {
    setString(oldValue, v, null);
  }

  public static final Property oldValue = newProperty(0, "", null);

  public String getOldValueString() {
    return getString(oldValueString);
  }

  public void setOldValueString(String v) {
    setString(oldValueString, v, null);
  }

  public static final Property oldValueString = newProperty(0, "", null);

  public String getLoginUserName() {
    return getString(loginUserName);
  }

  public void setLoginUserName(String v) {
    setString(loginUserName, v, null);
  }

  public static final Property loginUserName = newProperty(0, "", null);

  public String getConn() {
    return getString(conn);
  }

  public void setConn(String v) {
    setString(conn, v, null);
  }

  public static final Property conn = newProperty(0, "", null);

  public String getSecondaryAuthenticatorRoles() {
    return getString(secondaryAuthenticatorRoles);
  }

  public void setSecondaryAuthenticatorRoles(String v) {
    setString(secondaryAuthenticatorRoles, v, null);
  }

  public static final Property secondaryAuthenticatorRoles = newProperty(0, "", null);

  public boolean getIsProxyCall() {
    return getBoolean(isProxyCall);
  }

  public void setIsProxyCall(boolean v) {
    setBoolean(isProxyCall, v, null);
  }

  // BBoolean.make(false).getBoolean() yields a plain false, so the slot holds a primitive boolean,
  // which matches the getBoolean and setBoolean accessors above.
  public static final Property isProxyCall = newProperty(0, BBoolean.make(false).getBoolean(), null);

  public boolean getNeedSecondaryAuthentication() {
    return getBoolean(needSecondaryAuthentication);
  }

  public void setNeedSecondaryAuthentication(boolean v) {
    setBoolean(needSecondaryAuthentication, v, null);
  }

  // Turned on in doLoadValue when the isSecuredSecondary facet exists; nothing in this class turns
  // it back off, and it selects dual-factor signing everywhere.
  public static final Property needSecondaryAuthentication = newProperty(0, false, null);

  public boolean getIsRemote() {
    return getBoolean(isRemote);
  }

  public void setIsRemote(boolean v) {
    setBoolean(isRemote, v, null);
  }

  // True when the IsRemoteRequest facet exists, meaning the editor was opened to act on a remote
  // request for secondary signing rather than to make a new change.
  public static final Property isRemote = newProperty(0, false, null);

  public String getComments() {
    return getString(comments);
  }

  public void setComments(String val) {
    setString(comments, val, null);
  }

  // Defaults to BString.DEFAULT, yet it is read and written through the string accessors;
  // doSaveValue fills it from the secondary comment editor when a remote request is approved.
  public static final Property comments = newProperty(0, BString.DEFAULT, null);

  public String getPointDisplayNameValue() {
    return getString(pointDisplayNameValue);
  }

  public void setPointDisplayNameValue(String v) {
    setString(pointDisplayNameValue, v, null);
  }

  public static final Property pointDisplayNameValue = newProperty(0, "", null);

  public boolean getIsRejected() {
    return getBoolean(isRejected);
  }

  public void setIsRejected(boolean v) {
    setBoolean(isRejected, v, null);
  }

  // Copied from the value's own isRejected slot in doLoadValue; doSecondarySign then refuses a
  // remote rejection that has no comments.
  public static final Property isRejected = newProperty(0, BBoolean.make(false).getBoolean(), null);

  //endregion

  /* ------------------------------------------------------------
   *  BEGIN ACTIONS
   * ------------------------------------------------------------ */
  //region Actions

  public void primarySign() {
    // Invokes the action with no argument and no context, so the framework calls doPrimarySign.
    invoke(primarySign, null, null);
  }

  // No flags and no parameter type, the same as every other action in this class.
  public static final Action primarySign = newAction(0, null);

  public void secondarySign() {
    invoke(secondarySign, null, null);
  }

  public static final Action secondarySign = newAction(0, null);

  public void changeLegalText() {
    invoke(changeLegalText, null, null);
  }

  public static final Action changeLegalText = newAction(0, null);

  public void sign() {
    invoke(sign, null, null);
  }

  public static final Action sign = newAction(0, null);

  public void populateReason() {
    invoke(populateReason, null, null);
  }

  public static final Action populateReason = newAction(0, null);

  public void remoteSecondarySign() {
    invoke(remoteSecondarySign, null, null);
  }

  public static final Action remoteSecondarySign = newAction(0, null);

  public void localSecondarySign() {
    invoke(localSecondarySign, null, null);
  }

  public static final Action localSecondarySign = newAction(0, null);

  public void sendRemoteSecondaryRequest() {
    invoke(sendRemoteSecondaryRequest, null, null);
  }

  public static final Action sendRemoteSecondaryRequest = newAction(0, null);


  //endregion

  /* ------------------------------------------------------------
   *  BEGIN TYPE
   * ------------------------------------------------------------ */
  @Override
  public Type getType() {
    return TYPE;
  }

  // Registers the type with the runtime; getType returns this instance.
  public static final Type TYPE = Sys.loadType(BAuthenticationFE.class);
  // Every user-facing message, label and button caption comes from this lexicon by key.
  private static final Lexicon LEX = Lexicon.make(BAuthenticationFE.class);

  public T getCurrentValueAs() {
    // Unchecked cast: a T that does not match the actual value type fails only where the result is
    // used, as doSaveValue does when it casts the result to BComponent.
    return (T) getCurrentValue();
  }

  /**
   * This method helps getting the ISecureParameter value for using other methods.
   * @return ISecureParameter
   */
  private ISecureParameter getValueParameter() {
    // Every load and save path goes through this cast, so the edited value must implement
    // ISecureParameter.
    return (ISecureParameter) getCurrentValue();
  }

  /**
   * Rejects the value when 'Other' is selected as reason but no reason text has been entered.
   */
  @Override
  public void validate(BObject value, Context context) throws CannotValidateException {
    // Relies on showPopUp having built the top pane. The trim test also catches whitespace-only
    // text: three spaces trim to empty, so the reason is rejected.
    if (topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("other") && (otherReasonField.getText().contentEquals("") || otherReasonField.getText().trim().isEmpty())) {
      log.log(Level.FINE, "Please choose reason from available list. Else provide the exact reason.");
      throw new CannotValidateException(LEX.getText("eSignature.reason.error"));
    }
  }

  @Override
  protected void doLoadValue(BObject value, Context contextOfDoLoad) throws Exception {

    // Kept in a field because checkSecondaryUserValidity, fetchSecondaryUsers, doChangeLegalText
    // and doSaveValue later read the SlotName and customerName facets from it.
    secureFacets = getValueParameter().getSecureSlotFacets();
    // Missing facets default to false, so a value that carries no license facets is treated as
    // unlicensed.
    boolean isLicensed = secureFacets.getb("isLicensed", false);
    boolean withinCountRange = secureFacets.getb("withinCountRange", false);

    //region "Check Secure Fox Connection Present"

    boolean usesFoxs = secureFacets.getb("usesFoxs", false);
    // Proxy points need the secure link both between stations and for the proxy point itself; a
    // regular point needs only usesFoxs.
    if (getValueParameter().getIsProxyCall()) {
      boolean usesFoxsBetweenStation = secureFacets.getb("usesFoxsBetweenStations", false);
      boolean usesFoxsForProxyPoint = secureFacets.getb("usesFoxsForProxyPoint", false);

      if (!usesFoxsBetweenStation || !usesFoxsForProxyPoint) {
        // Every early exit replaces the content with a message label but still calls
        // callAfterLoad, so the dialog's OK button is found and disabled.
        setContent(new BLabel(LEX.getText("fe.fox.message")));
        log.log(Level.FINE, "Please Configure Secure Fox Connection.");
        callAfterLoad();
        return;
      }
    } else if (!usesFoxs) {
      setContent(new BLabel(LEX.getText("fe.fox.message")));
      log.log(Level.FINE, "Please Configure Secure Fox Connection.");
      callAfterLoad();
      return;
    }

    // The connection check runs only after the secure-fox configuration check has passed.
    if (!getValueParameter().getConnected()) {
      setContent(new BLabel(LEX.getText("fox.connection.msg")));
      callAfterLoad();
      return;
    }

    //endregion

    //region "License Check"

    if (!isLicensed) {
      setContent(new BLabel(LEX.getText("eSignature.license.error")));
      log.log(Level.FINE, "E-Signature license is not present on station.");
      callAfterLoad();
      return;
    }

    if (!withinCountRange) {
      setContent(new BLabel(LEX.getText("eSignature.license.maximum.pointCountExceeded")));
      log.log(Level.FINE, "E-Signature licensed maximum point count exceeded.");
      callAfterLoad();
      return;
    }

    //endregion

    if (!getValueParameter().getIsProxyCall() && secureFacets.getFacet("invokedFromProxy") != null && !getValueParameter().getIsSecondaryRemote()) {
      // A value that carries invokedFromProxy, is not a proxy call and is not a remote secondary
      // request is refused as misconfigured.
      setContent(new BLabel(LEX.getText("eSignature.license.configuration.error")));
      callAfterLoad();
      return;
    }

    //region "Properties Bound to Secure Parameter variables"

    if (((BComponent) value).get("isRejected") != null) {
      // The value's isRejected slot is optional; when it is absent the editor property keeps its
      // default of false.
      setIsRejected(((BBoolean) ((BComponent) value).get("isRejected")).getBoolean());
    }
    if (secureFacets.getFacet("isSecuredSecondary") != null) {
      // Only the presence of these facets matters, not their values, and the flags only ever go
      // from false to true here.
      setNeedSecondaryAuthentication(true);
    }
    if (secureFacets.getFacet("IsRemoteRequest") != null) {
      setIsRemote(true);
    }
    if (secureFacets.getFacet("Name") != null) {
      setPointNameValue(secureFacets.getFacet("Name").toString());
    }
    if (secureFacets.getFacet("componentDisplayName") != null) {
      setPointDisplayNameValue(secureFacets.getFacet("componentDisplayName").toString());
    }

    //set Conn value
    setConn(secureFacets.gets("Conn", ""));

    setIsProxyCall(getValueParameter().getIsProxyCall());

    //endregion

    //region "Get Ord String from Value"

    String ordString = null;

    // if getIsProxyCall returns true, it means we are dealing with a proxy point
    // otherwise regular point
    if (getValueParameter().getIsProxyCall()) {
      // Proxy points are resolved through their proxy-session ord, regular points through their
      // session ord.
      ordString = secureFacets.getFacet("ordInProxySession").toString();
    } else {
      ordString = secureFacets.getFacet("ordInSession").toString();
    }

    // The resolved component is kept in a field and used as the context for reasons, user lookups,
    // legal text and authentication.
    component = (BComponent) BOrd.make(ordString).get();

    if (component == null) {
      setContent(new BLabel(LEX.getText("eSignature.component.notFound.error")));
      callAfterLoad();
      return;
    }

    //endregion

    //region "Get Current User Name"

    String currentUser = BFormat.format("%user()%", component);
    setLoginUserName(currentUser);

    //endregion

    //region "Check Secondary Authenticator"

    if (getNeedSecondaryAuthentication()) {
      if (getIsRemote()) {
        // For a remote request the primary user is the requester whose credentials are stored in
        // the value, not the person now logged in.
        currentUser = getValueParameter().getPrimaryCredentials().getUsername();
      }

      if (currentUser != null && !currentUser.isEmpty()) {
        // Passing false lets the check put either the signing pane or an error label straight into
        // the content.
        checkSecondaryUserValidity(currentUser, false);
      } else {
        setContent(new BLabel(LEX.getText("eSignature.loggedInUser.notFound.error")));
      }
    } else {
      // Single-factor signing needs no secondary lookup, so the signing pane is built at once.
      setContent(showPopUp());
    }

    //endregion

    callAfterLoad();
    log.log(Level.FINEST, "doLoadValue Executed successfully:");
  }

  /**
   * Checks that secondary authenticators are configured for the given user and that the user may use them.
   */
  private boolean checkSecondaryUserValidity(String currentUser, boolean showResultAsDialog) {
    //Secondary authenticator check
    BCallResult result = null;
    try {
      // Exceptions and a null result both end in the same fetch-error message, and the method
      // returns false for both.
      result = BCallParameter.fetchSecondaryUsers(component, currentUser, secureFacets.getFacet("SlotName").toString());
    } catch (Exception e) {
      showResult(showResultAsDialog, new BLabel(LEX.getText("eSignature.secondaryAuthenticators.fetch.error")));
      return false;
    }

    if (result == null) {
      showResult(showResultAsDialog, new BLabel(LEX.getText("eSignature.secondaryAuthenticators.fetch.error")));
      return false;
    }

    // Three outcomes. A list such as "Supervisor,QA" is stored for the comma split in
    // doSecondarySign and returns true. An empty list asks for configuration. The marker
    // userNotFound reports a permission error.
    if (!result.getAuthRoles().contentEquals("userNotFound") && !result.getAuthRoles().isEmpty()) {
      setSecondaryAuthenticatorRoles(result.getAuthRoles());
      // In dialog mode, which doPrimarySign uses, the pane the user is signing in must not be
      // rebuilt, so only the stored roles change.
      if (!showResultAsDialog) {
        setContent(showPopUp());
      }
      return true;
    } else if (result.getAuthRoles().isEmpty()) {
      showResult(showResultAsDialog, new BLabel(LEX.getText("eSignature.secondaryAuthenticators.configure.error")));
      return false;
    }

    showResult(showResultAsDialog, new BLabel(LEX.getText("eSignature.secondaryAuthenticators.permission.error")));
    return false;
  }

  private void showResult(boolean showResultAsDialog, BWidget content) {
    // Dialogs appear only once okButton is known, because the show helpers below check it first.
    if (showResultAsDialog) {
      showError(this, content);
    } else {
      setContent(content);
    }
  }

  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception {
    // The value is used as a component so the optional statusValue slot can be written below.
    BComponent v = (BComponent) value;
    log.finest("doSaveValue - inside doSaveValue Start:");
    try {
      String username = null;
      String manager = "";
      // Single-factor signing stores only the primary credentials. The dual-factor branch also
      // stores the secondary credentials from the dropdown selection and records the user and
      // manager names.
      if (!getNeedSecondaryAuthentication()) {
        username = userNameFieldPrimary.getText();
        getValueParameter().setPrimaryCredentials(new BUsernameAndPassword(username, passwordFieldPrimary.getPassword()));
      } else {
        username = userNameFieldPrimary.getText();
        manager = userNameFieldSecondary.getSelectedItem().toString();
        getValueParameter().setPrimaryCredentials(new BUsernameAndPassword(username, passwordFieldPrimary.getPassword()));
        getValueParameter().setSecondaryCredentials(new BUsernameAndPassword(manager, passwordFieldSecondary.getPassword()));
        getValueParameter().setUserName(username);
        getValueParameter().setManager(manager);
      }

      // When Other (compared ignoring case) is selected, the free text replaces the dropdown entry
      // as the stored reason.
      String reason = topPaneReasonList.getSelectedItem().toString();
      if (reason.equalsIgnoreCase(otherText)) {
        reason = otherReasonField.getText();
      }

      // Validity combines the flags set by the sign handlers; see isAuthenticated.
      boolean uservalid = isAuthenticated();
      log.finest("doSaveValue - is valid user " + uservalid);

      getValueParameter().setIsValidUser(uservalid);
      getValueParameter().setPointName(getPointNameValue());
      getValueParameter().setReasonForChange(reason);

      if (v.getSlot("statusValue") != null) {
        // Stored as the string "true" or "false", and only when the value has such a slot.
        v.set("statusValue", BString.make(String.valueOf(uservalid)));
      }

      if (getValueParameter().getIsSecondaryRemote()) {
        // Approving side: the request is marked approved, to be processed and pending, and the
        // secondary comments are also copied into the comments property.
        if (getIsRemote()) {
          getValueParameter().setIsSecondaryRemote(true);
          getValueParameter().setIsSecondaryApproved(true);
          getValueParameter().setProcessSecondary(true);
          getValueParameter().setIsPending(true);
          setComments(commentEditorS.getText());
        } else {
          // Requesting side: the request is marked pending but not approved. The action name comes
          // from the SlotName facet, the requested secondary user comes from the remote grid with
          // a default password, and the request time is stamped now.
          getValueParameter().setIsSecondaryRemote(true);

          getValueParameter().setIsSecondaryApproved(false);
          getValueParameter().setProcessSecondary(false);
          getValueParameter().setIsPending(true);

          String slotName = secureFacets.getFacet("SlotName").toString();

          getValueParameter().setActionName(slotName);
          String remoteManager = ((BListDropDown) ((BBorderPane) remotesecondaryGrid.get("userNameGrid")).getContent()).getSelectedItem().toString();
          getValueParameter().setSecondaryCredentials(new BUsernameAndPassword(remoteManager, BPassword.DEFAULT));
          getValueParameter().setManager(remoteManager);
          getValueParameter().setRequestTime(BAbsTime.now());
          ((BComponent) getCurrentValueAs()).add("feType", getType().getTypeSpec());
        }
      }

      if (commentEditor.getText() != null) {
        getValueParameter().setPrimaryComments(commentEditor.getText());
      }

      // The secondary comment editor exists only in dual-factor mode, hence the null check.
      if (commentEditorS != null && commentEditorS.getText() != null) {
        getValueParameter().setSecondaryComments(commentEditorS.getText());
      }

      log.finest("doSaveValue - execution completed successfully");
    } catch (Exception e) {
      // Logged and rethrown so that the save fails instead of storing a partly filled value.
      Helper.logException("Exception in doSaveValue: ", e, log);
      throw e;
    }
    // A save made before callAfterLoad has found the dialog also ends the timer.
    if (timer != null) {
      timer.cancel();
    }
    // The same value instance is returned, now filled in.
    return value;
  }

  /**
   * Enables the Other TextBox and Label when the 'Other' option is selected in the reason dropdown.
   */
  public void doPopulateReason() {
    try {
      log.finest("doPopulateReason - inside doPopulateReason start:");
      // Reads the item straight from the list; the reasons added by fillReasons are strings.
      String selectedValue = (String) topPaneReasonList.getList().getSelectedItem();
      log.finest("doPopulateReason - selected value is: " + selectedValue);
      if (selectedValue.equalsIgnoreCase("Other")) {
        otherReasonField.setEnabled(true);
        otherReasonLabel.setEnabled(true);
      } else {
        // Clearing the text means that switching back to Other starts with an empty reason field.
        otherReasonField.setText("");
        otherReasonField.setEnabled(false);
        otherReasonLabel.setEnabled(false);
      }
      log.finest("doPopulateReason - inside doPopulateReason End:");
    } catch (Exception e) {
      // Failures, such as a call made before the top pane exists, are only logged.
      Helper.logException("Exception in doPopulateReason: ", e, log);
    }
  }

  /**
   * This function handles the click event of the sign button in a single factor authentication.
   */
  public void doSign() throws Exception {
    String errors = getErrors();
    // Any validation message stops signing before authentication is attempted.
    if (errors != null && !errors.contentEquals("")) {
      showError(this, LEX.getText("validation.error.title"), errors);
    } else {

      // Marks the editor modified so the value counts as changed.
      setModified();
      // Starts as an already completed false, so missing input still runs the callback below and
      // reports an authentication failure.
      CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
      if (userNameFieldPrimary.getText() != null && passwordFieldPrimary.getPassword() != null) {
        signButton.setText(LEX.getText("fe.signing.button"));
        // The button stays disabled while authentication runs, which prevents a second request.
        signButton.setEnabled(false);
        authenticationFuture = util.authenticateUser(getCurrentComponent(), new BUsernameAndPassword(userNameFieldPrimary.getText(), passwordFieldPrimary.getPassword().getValue()));
      }

      authenticationFuture.thenAccept(futureResult -> {
        //Once the button pressed, it will be pressed to its default state on completion of authentication process.
        this.signButton.setText(LEX.getText("fe.sign.button"));
        this.signButton.setEnabled(true);

        // Stored for isAuthenticated, which doSaveValue uses.
        isValidUser = futureResult;
        if (!isValidUser) {
          try {
            // A fresh exception is thrown and caught here only to pass through the shared logging
            // and the error dialog.
            throw new IOException();
          } catch (IOException e) {
            Helper.logException("Authentication Error Please enter correct credentials: ", e, log);
            showError(this, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
          }
        }

        //Get actionName from current point property and check primary user is permit or not to perform this action.
        String actionName = getCurrentValue().asComponent().get(getCurrentValue().asComponent().getSlot("actionName").asProperty()).toString();
        if (isValidUser) {
          boolean isAuthorizedUser = util.authorizeUser(this.getCurrentComponent(), this.userNameFieldPrimary.getText(), actionName);
          if (isAuthorizedUser) {
            signButton.setText(LEX.getText("fe.signed.button"));
            // After a successful sign the reason area is locked and the dialog's OK button is
            // enabled.
            topPane.setEnabled(false);
            setOkButtonEnabled(true);
            log.log(Level.FINEST, "Authorization Successful");
          } else {
            showError(this, String.format(LEX.getText("authorization.error.message"), this.userNameFieldPrimary.getText(), actionName));
            // Not signed: an earlier sign's OK must not save this signer.
            isValidUser = false;
            setOkButtonEnabled(false);
          }
        }
      }).exceptionally((e) -> {
        // Failures inside the authentication future or the callback end up here; the button is
        // restored and the OK button is left as it was.
        log.log(Level.SEVERE, "Error occurred while authentication.", e);
        //Once the button pressed, it will be pressed to its default state on completion of failing authentication process.
        this.signButton.setText(LEX.getText("fe.sign.button"));
        this.signButton.setEnabled(true);
        return null;
      });
    }
  }

  public void doSecondarySign() throws Exception {
    // Cleared first; on the local path it is recomputed below from the role match, so
    // isAuthenticated reflects the secondary role check, and on the remote path a signed approval
    // sets it.
    isValidUser = false;
    // The comparison ignores case, so a primary signer "Alice" cannot sign as secondary "alice".
    if (userNameFieldPrimary.getText().toLowerCase().contentEquals(userNameFieldSecondary.getSelectedItem().toString().toLowerCase())) {
      isValidManager = false;
      showError(this, LEX.getText("authentication.error.title"), LEX.getText("primaryUser.authentication.error"));
      log.log(Level.SEVERE, "Authentication Error, Level 1 Authenticator cannot use their credentials for Level 2 authentication.");
      return;
    }

    //Secondary Authenticator
    isValidManager = false;
    CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
    if (userNameFieldSecondary.getSelectedItem().toString() != null && passwordFieldSecondary.getPassword() != null) {
      secondarySignButton.setText(LEX.getText("fe.signing.button"));
      secondarySignButton.setEnabled(false);
      authenticationFuture = util.authenticateUser(getCurrentComponent(), new BUsernameAndPassword(userNameFieldSecondary.getSelectedItem().toString(), passwordFieldSecondary.getPassword().getValue()));
    }

    authenticationFuture.thenAccept(futureResult -> {
      //Once the button pressed, it will be pressed to its default state on completion of authentication process.
      secondarySignButton.setText(LEX.getText("fe.sign2.button"));
      secondarySignButton.setEnabled(true);

      // Holds the password check for the secondary user alone; the role and permission checks
      // below set isValidUser.
      isValidManager = futureResult;
      if (!isValidManager) {
        try {
          throw new Exception();
        } catch (Throwable e) {
          showError(this, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
          Helper.logException("Authentication Error, Please enter correct credentials: ", e, log);
        }
      } else if (!getIsRemote()) {

        //If Authentication is success then check roles and permissions if need.
        boolean showSuccessDialog = true;
        // These roles come from checkSecondaryUserValidity, which stored them comma-separated.
        String[] managerRoles = getSecondaryAuthenticatorRoles().split(",");

        //Fetch Secondary user roles and permissions for further check
        BCallResult details = BCallParameter.fetchSecondaryUsersDetails(getCurrentComponent(), userNameFieldSecondary.getSelectedItem().toString());

        if (!details.getRoles().isEmpty()) {
          //Check is secondary user assign to primary user's manager role.
          String[] secondaryUsersRoles = details.getRoles().split(",");
          // True when any role matches exactly, including case. Manager roles "Supervisor,QA" and
          // user roles "Operator,QA" match on QA.
          isValidUser = Arrays.stream(managerRoles).anyMatch(role -> Arrays.stream(secondaryUsersRoles).anyMatch(secondaryRole -> secondaryRole.contentEquals(role)));
          if (!isValidUser) {
            showSuccessDialog = false;
            showError(this, LEX.getText("authentication.error.title"), LEX.getText("secondaryUser.role.error"));
            log.log(Level.SEVERE, "Authentication Error, Secondary user role does not match with primary user's manager role.");
          } else {
            //If secondary user is assign to primary user's authenticator role
            //Then check secondary user can do this action based on roles assign to secondary user.
            // Permissions that cannot be read count as none.
            BPermissions permissions = details.getPermission() != null ? details.getPermission() : BPermissions.none;
            if (permissions != null) {
              String slotName = secureFacets.getFacet("SlotName").toString();

              // Traced through both conditions: an operator slot needs operator read and invoke,
              // and a non-operator slot needs admin read and invoke.
              if (!(Flags.isOperator(getCurrentComponent(), getCurrentComponent().getSlot(slotName)) && permissions.hasOperatorRead() && permissions.hasOperatorInvoke())) {
                if (Flags.isOperator(getCurrentComponent(), getCurrentComponent().getSlot(slotName)) || !(permissions.hasAdminRead() && permissions.hasAdminInvoke())) {
                  isValidUser = false;
                  showSuccessDialog = false;
                  showError(this, LEX.getText("permission.error.title"), LEX.getText("secondaryUser.permission.error.message"));
                  log.log(Level.SEVERE, "Permission Error, Secondary user does not privilege to perform this operation.");
                }
              }
            }
          }
        } else {
          // A user with no roles leaves isValidUser false, so isAuthenticated stays false.
          isValidUser = false;
        }

        // On success the secondary widgets are locked and the remote option is disabled.
        if (isValidManager && showSuccessDialog) {
          secondarySignButton.setText(LEX.getText("fe.signed.button"));
          setOkButtonEnabled(true);
          remoteButton.setEnabled(false);
          userNameFieldSecondary.setEnabled(false);
          commentEditorS.getEditor().setEditable(false);
          commentEditorS.setEnabled(false);
          log.log(Level.FINEST, "Authentication Successful.");
        }
      } // Remote authorization
      else {
        // A rejection with no comments returns early; isValidManager stays true but the OK button
        // is not enabled.
        if (getIsRejected() && commentEditorS.getText().contentEquals("")) {
          showInfo(this, LEX.getText("text.error.rejectionComments.NotNull"));
          log.log(Level.FINEST, "Please enter rejection comments.");
          return;
        }
        if (isValidManager) {
          // The primary signer was checked when the request was stored.
          isValidUser = true;
          secondarySignButton.setText(LEX.getText("fe.signed.button"));
          setOkButtonEnabled(true);
          remoteButton.setEnabled(false);
          commentEditorS.getEditor().setEditable(false);
          commentEditorS.setEnabled(false);
          log.log(Level.FINEST, "Authentication Successful.");
        }
      }
    }).exceptionally((e) -> {
      // Restores the secondary button; the validity flags keep whatever the callback had set
      // before the failure.
      log.log(Level.SEVERE, "Error occurred while authentication.", e);
      //Once the button pressed, it will be pressed to its default state on completion of failing authentication process.
      secondarySignButton.setText(LEX.getText("fe.sign2.button"));
      secondarySignButton.setEnabled(true);
      return null;
    });
  }

  /**
   * Dual Factor Authentication Only.
   * Primary Sign happens here.
   * Authenticates and authorizes the Primary User on the target point and then opens the secondary sign pane.
   *
   * @throws CannotSaveException
   * @throws Exception
   */
  public void doPrimarySign() throws CannotSaveException, Exception {

    String errors = getErrors();
    if (errors != null && !errors.contentEquals("")) {
      showError(this, LEX.getText("validation.error.title"), errors);
    } else {
      setModified();
      CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
      primarySignButton.setText(LEX.getText("fe.signing.button"));
      primarySignButton.setEnabled(false);
      // Unlike doSign there is no null check here, so a password must be present in the primary
      // password field.
      authenticationFuture = util.authenticateUser(getCurrentComponent(), new BUsernameAndPassword(userNameFieldPrimary.getText(), passwordFieldPrimary.getPassword().getValue()));

      authenticationFuture.thenAccept(futureResult -> {
        isValidUser = futureResult;
        primarySignButton.setText(LEX.getText("fe.sign1.button"));
        // The button stays disabled after success, so the primary signer cannot sign twice.
        primarySignButton.setEnabled(!isValidUser);

        String actionName = getCurrentValue().asComponent().get(getCurrentValue().asComponent().getSlot("actionName").asProperty()).toString();
        if (isValidUser) {
          //First authorize primary user permission on target point and then authorize on operations then process
          //further.
          boolean isAuthorizedUser = util.authorizeUser(this.getCurrentComponent(), this.userNameFieldPrimary.getText(), actionName);
          if (!isAuthorizedUser) {
            showError(this, String.format(LEX.getText("authorization.error.message"), this.userNameFieldPrimary.getText(), actionName));
            // Not signed: the primary signer may try again.
            isValidUser = false;
            primarySignButton.setEnabled(true);
            return;
          }

          //Verify is secondary user permit or not to do primary signing.
          boolean hasValidSecondaryUsers = checkSecondaryUserValidity(userNameFieldPrimary.getText(), true);
          if (!hasValidSecondaryUsers) {
            isValidUser = false;
            primarySignButton.setEnabled(true);
            return;
          }

          //If primary user has right to perform primary signing then fetch list of secondary users.
          fetchSecondaryUsers(userNameFieldPrimary.getText());
        }//end if

        if (getNeedSecondaryAuthentication() && isValidUser) {
          log.finest("doPrimarySign - isProxyCall [" + getIsProxyCall() + "]");
          // The secondary tab opens only when roles were stored by the validity check above.
          if (getSecondaryAuthenticatorRoles() != null && !getSecondaryAuthenticatorRoles().contentEquals("")) {
            secondarySignPane.setVisible(true);
            secondarySignPane.setEnabled(true);

            try {
              String customerName = BSecuredDashboardConfigurationManager.getCustomerName();
              log.finest("makeBottomPane - customer name [" + customerName + "]");
              if (customerName == null) {
                // Falls back to the customerName facet, which must hold a BString.
                customerName = ((BString) secureFacets.getFacet("customerName")).getString();
              }
              leagalTextEditor.setText(BUIUtil.getLegalText(component, userNameFieldSecondary.getSelectedItem().toString(), customerName, BUIUtil.maxLegalTextCharactersForDualSignature));
            } catch (Exception ex) {
              Helper.logException("error while setting legal text: ", ex, log);
            }

            // Moves to the secondary tab and locks the reason area, then shows the remote request
            // grid by default.
            centerPane.selectPane(secondarySignPane);
            topPane.setEnabled(false);
            doRemoteSecondarySign();
          }//end if
        }//end if

        // Reached when the password check fails (a failed authorization has returned above).
        if (!isValidUser) {
          try {
            throw new Exception();
          } catch (Throwable e) {
            Helper.logException("Authentication Error, Please enter correct credentials: ", e, log);
            showError(this, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
          }
        }

        if (isValidUser) {
          primarySignButton.setText(LEX.getText("fe.signed.button"));
        }
      }).exceptionally((e) -> {
        log.log(Level.SEVERE, "Error occurred while authentication.", e);
        primarySignButton.setText(LEX.getText("fe.sign1.button"));
        primarySignButton.setEnabled(true);
        return null;
      });
    }
  }

  public void doSendRemoteSecondaryRequest() {
    // A non-empty string from the validation is the error message to show.
    String result = BUIUtil.validateRemoteUser(this);
    if(result != null && !result.contentEquals("")) {
      showError(this, LEX.getText("permission.error.title"), result);
      log.log(Level.WARNING, "Permissions Error", result);
    } else {
      // Marks the value as a remote secondary request and enables OK, so saving takes the
      // requesting branch of doSaveValue.
      getValueParameter().setIsSecondaryRemote(true);
      setOkButtonEnabled(true);
      showInfo(this, LEX.getText("remote.request.title"), LEX.getText("remote.request.success.message") + " " + getRemoteSecondaryUser());
    }
  }

  public void doRemoteSecondarySign() {
    try {
      // The returned grid replaces the field; getRemoteSecondaryUser and doSaveValue find the
      // selected user through its userNameGrid child.
      remotesecondaryGrid = BUIUtil.performRemoteSecondarySign(remotesecondaryGrid, null, userNameFieldPrimary.getText(), secondarySignPane, this, component);
      // OK stays disabled until the request is sent; isRemoteVisible makes doChangeLegalText take
      // the user from the remote grid.
      setOkButtonEnabled(false);
      isRemoteVisible = true;
      doChangeLegalText();
    } catch (Exception e) {
      // NO-SECONDARY-USERS names the missing second signers; other failures show what went wrong.
      if ("NO-SECONDARY-USERS".equals(e.getMessage())) {
        Helper.logException("Authentication Error, Level 1 Authenticator does not have any Level 2 Authenticator that can perform this action: ", e, log);
        showError(this, LEX.getText("authentication.error.title"), LEX.getText("remote.request.noSecUserConfigured.error"));
      } else {
        Helper.logException("Error while fetching the second signers: ", e, log);
        showError(this, LEX.getText("remote.request.title"), LEX.getText("eSignature.secondaryAuthenticators.fetch.error"), e.getMessage());
      }
    }
  }

  public void doLocalSecondarySign() {
    // Puts the local sign grid back on the secondary pane and clears the remote flag on the value.
    secondarySignPane.setTop(secondaryGrid);
    getValueParameter().setIsSecondaryRemote(false);
    // OK is enabled only if both signers are already valid, for example after an earlier local
    // secondary sign.
    setOkButtonEnabled(isValidUser && isValidManager);
    isRemoteVisible = false;
    doChangeLegalText();
  }

  private void callAfterLoad() {
    // Runs on the timer thread after 500 ms. It walks up the parent chain to the enclosing option
    // dialog and reschedules itself, again at 500 ms, until one is found.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Retry until this editor is hosted in an option dialog, then take over its OK button.
        BWidget widget = getParentWidget();
        while (widget != null && !(widget instanceof BOptionDialog)) {
          widget = widget.getParentWidget();
        }
        if (widget == null) {
          callAfterLoad();
        } else {
          // Once the OK button is stored, the show helpers begin to display dialogs and
          // setOkButtonEnabled begins to act.
          okButton = ((BOptionDialog) widget).getOkButton();
          setOkButtonEnabled(false);
          setModified();
          // The dialog is found, so the timer has no more work: its thread ends however the
          // dialog closes.
          timer.cancel();
        }
      }
    }, 500);
  }

  /**
   * Builds the whole signing pane: reason on top, sign tabs in the center and legal text at the bottom.
   */
  public BEdgePane showPopUp() {
    // Order matters: the center pane disables topPane for remote requests, and the bottom pane's
    // legal text reads the center pane's selection, so the top is built first and the bottom last.
    eSignPane = new BEdgePane();
    topPane = makeTopPane();
    if (getNeedSecondaryAuthentication()) {
      centerPane = makePrimaryAndSecondarySignPane();
    } else {
      centerPane = makeSingleSignPane(getLoginUserName());
    }
    bottomPane = makeBottomPane();
    eSignPane.setTop(topPane);
    eSignPane.setCenter(centerPane);
    eSignPane.setBottom(bottomPane);

    // The comment editors are prefilled from comments already stored on the value, for example
    // those carried by a remote request; otherwise they are cleared.
    if (commentEditor != null && !getValueParameter().getPrimaryComments().isEmpty()) {
      commentEditor.setText(getValueParameter().getPrimaryComments());
    } else if (commentEditor != null) {
      commentEditor.setText("");
    }

    if (commentEditorS != null && !getValueParameter().getSecondaryComments().isEmpty()) {
      commentEditorS.setText(getValueParameter().getSecondaryComments());
    } else if (commentEditorS != null) {
      commentEditorS.setText("");
    }
    return eSignPane;
  }

  public BGridPane makeTopPane() {
    topPaneReasonList = new BListDropDown();
    // Cells fill the two-column grid left to right, so every add shifts the cells after it, and
    // addValueEditor's cell count decides where the reason row lands.
    topPane = new BGridPane(2);
    topPane.setColorRows(true);
    topPane.setColumnAlign(BHalign.left);

    BLabel pointLabel = new BLabel(LEX.getText("fe.pointName.label") + " ");
    BTextField pointField = new BTextField(getPointDisplayNameValue());
    pointField.setEditable(false);

    BLabel reasonLabel = new BLabel(LEX.getText("fe.reason.label") + " ");
    // fillReasons needs the component resolved in doLoadValue; without it the dropdown offers only
    // Other.
    fillReasons();

    otherReasonLabel = new BLabel(LEX.getText("fe.otherReason.label") + " ");
    otherReasonField = new BTextEditorPane();
    otherReasonField.setVisibleColumns(20);
    otherReasonField.setVisibleRows(3);
    otherReasonField.setEnabled(false);
    otherReasonLabel.setEnabled(false);

    BLabel filler = new BLabel();

    topPane.add(null, pointLabel);
    topPane.add(null, pointField);
    addValueEditor(topPane);
    topPane.add(null, reasonLabel);
    topPane.add(null, topPaneReasonList);
    topPane.add(null, otherReasonLabel);
    topPane.add(null, otherReasonField);
    topPane.add(null, filler);

    // Choosing a reason invokes populateReason, and the direct call sets the Other field's initial
    // enabled state.
    linkTo("listCheck", topPaneReasonList, BListDropDown.listActionPerformed, populateReason);
    doPopulateReason();
    // Runs after the dropdown is filled so that a remote request's reason can be selected in it.
    handleRemoteReason();
    return topPane;
  }

  /**
   * For a remote request, shows the reason given by the requester and locks the top pane.
   */
  protected void handleRemoteReason() {
    if (getIsRemote()) {
      // An exact match selects the stored reason. Otherwise Other is selected and the text is
      // filled in, so a stored "Calibration" missing from the list shows as Other with that text.
      int index = topPaneReasonList.getList().indexOfItem(getValueParameter().getReasonForChange());
      if (index != -1) {
        topPaneReasonList.getList().setSelectedIndex(index);
      } else {
        index = topPaneReasonList.getList().indexOfItem("Other");
        if (index != -1) {
          topPaneReasonList.getList().setSelectedIndex(index);
        }
        otherReasonField.setText(getValueParameter().getReasonForChange());
      }
      // The remote approver cannot change the requester's reason.
      topPane.setEnabled(false);
    }
  }

  public void addValueEditor(BGridPane pane) {
    BLabel newValueLabel = new BLabel(LEX.getText("fe.newValue.label") + " ");
    // Adds a single label cell to topPane.
    topPane.add(null, newValueLabel);
  }

  private BTabbedPane makeSingleSignPane(String name) {
    centerPane = new BTabbedPane();
    primaryEdgePane = new BEdgePane();
    signButton = new BButton(LEX.getText("fe.sign.button"));
    signButton.setHalign(BHalign.right);

    BGridPane primaryGrid = new BGridPane(2);
    primaryGrid.setColorRows(true);
    primaryGrid.setColumnAlign(BHalign.left);

    BLabel userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
    // Prefilled with the primary user; pressing enter in the field refreshes the legal text
    // through changeLegalText.
    userNameFieldPrimary = new BTextFieldEditor(getPrimaryUserNameFromValue());
    linkTo("LegalText3", userNameFieldPrimary, BTextFieldEditor.textActionPerformed, changeLegalText);

    BLabel passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
    passwordFieldPrimary = new BPasswordField();
    passwordFieldPrimary.setEditable(true);

    BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
    commentEditor = new BTextEditorPane();
    commentEditor.setVisibleColumns(20);
    commentEditor.setVisibleRows(3);

    primaryGrid.add(null, userNamePrimary);
    primaryGrid.add(null, userNameFieldPrimary);
    primaryGrid.add(null, passwordPrimary);
    primaryGrid.add(null, passwordFieldPrimary);
    primaryGrid.add(null, comment);
    primaryGrid.add(null, commentEditor);
    // A zero-inset border pane keeps the button at its preferred size within the grid cell.
    primaryGrid.add(null, new BBorderPane(signButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));

    primaryEdgePane.setTop(primaryGrid);
    centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
    // The sign button invokes sign, which runs doSign.
    linkTo("SignBut", signButton, BButton.actionPerformed, sign);
    return centerPane;
  }

  /**
   * Empty cell used to pad the four column sign grids.
   */
  private BCanvasPane makeSpacer() {
    BCanvasPane spacer = new BCanvasPane();
    spacer.setBackground(BBrush.DEFAULT);
    // Only the width matters: 75 at normal font size and 95 otherwise, with zero height.
    spacer.setViewSize(BSize.make(AUTHENTICATION_DIALOG_WIDTH, 0.0));
    return spacer;
  }

  public BTabbedPane makePrimaryAndSecondarySignPane() {
    centerPane = new BTabbedPane();
    primaryEdgePane = new BEdgePane();
    primarySignButton = new BButton(LEX.getText("fe.sign1.button"));
    secondarySignButton = new BButton(LEX.getText("fe.sign2.button"));
    remoteButton = new BButton(LEX.getText("fe.remote.button"));
    primarySignButton.setHalign(BHalign.right);
    secondarySignButton.setHalign(BHalign.right);

    //region Primary grid
    BGridPane primaryGrid = new BGridPane(4);
    primaryGrid.setColorRows(true);
    primaryGrid.setColumnAlign(BHalign.left);

    BLabel userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
    userNameFieldPrimary = new BTextFieldEditor(getPrimaryUserNameFromValue());
    linkTo("LegalText2", userNameFieldPrimary, BTextFieldEditor.textActionPerformed, changeLegalText);

    BLabel passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
    passwordFieldPrimary = new BPasswordField();
    passwordFieldPrimary.setEditable(true);

    BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
    commentEditor = new BTextEditorPane();
    commentEditor.setVisibleColumns(20);
    commentEditor.setVisibleRows(3);

    primaryGrid.add(null, makeSpacer());
    primaryGrid.add(null, userNamePrimary);
    primaryGrid.add(null, userNameFieldPrimary);
    primaryGrid.add(null, makeSpacer());
    primaryGrid.add(null, makeSpacer());
    primaryGrid.add(null, passwordPrimary);
    primaryGrid.add(null, passwordFieldPrimary);
    primaryGrid.add(null, makeSpacer());
    primaryGrid.add(null, makeSpacer());
    primaryGrid.add(null, comment);
    primaryGrid.add(null, commentEditor);
    primaryGrid.add(null, makeSpacer());
    primaryGrid.add(null, new BBorderPane(primarySignButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
    primaryEdgePane.setTop(primaryGrid);
    //endregion

    //region Secondary grid
    secondarySignPane = new BEdgePane();
    secondaryGrid = new BGridPane(4);
    secondaryGrid.setColorRows(true);

    userNameSecondary = new BLabel(LEX.getText("fe.userName.label") + " ");
    userNameFieldSecondary = new BListDropDown();
    userNameFieldSecondary.setDropDownEnabled(true);
    // Fills the dropdown for the logged-in or remote primary user; doPrimarySign refills it later
    // for the name that was typed.
    fetchSecondaryUsers();
    if (getIsRemote()) {
      // For a remote request the secondary signer is the logged-in user, so the selection is fixed
      // to that user.
      userNameFieldSecondary.setSelectedItem(getLoginUserName());
      userNameFieldSecondary.setDropDownEnabled(false);
    }

    passwordSecondary = new BLabel(LEX.getText("fe.password.label") + " ");
    passwordFieldSecondary = new BPasswordField();
    passwordFieldSecondary.setEditable(true);

    BLabel commentS = new BLabel(LEX.getText("fe.comment.label") + " ");
    commentEditorS = new BTextEditorPane();
    commentEditorS.setVisibleColumns(20);
    commentEditorS.setVisibleRows(3);

    secondaryGrid.add(null, makeSpacer());
    secondaryGrid.add(null, userNameSecondary);
    secondaryGrid.add(null, userNameFieldSecondary);
    secondaryGrid.add(null, makeSpacer());
    secondaryGrid.add(null, makeSpacer());
    secondaryGrid.add(null, passwordSecondary);
    secondaryGrid.add(null, passwordFieldSecondary);
    secondaryGrid.add(null, makeSpacer());
    secondaryGrid.add(null, makeSpacer());
    secondaryGrid.add(null, commentS);
    secondaryGrid.add(null, commentEditorS);
    secondaryGrid.add(null, makeSpacer());
    secondaryGrid.add(null, new BBorderPane(secondarySignButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
    secondaryGrid.add(null, new BBorderPane(remoteButton, BBorder.none, BInsets.make(0.0, 0.0, 0.0, 0.0)));
    secondarySignPane.setTop(secondaryGrid);
    //endregion

    centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
    centerPane.addPane(LEX.getText("fe.authorization.level2.label"), secondarySignPane);

    // Remote requests open straight on the secondary tab with the primary tab disabled; this uses
    // topPane, which showPopUp has already built.
    if (getIsRemote()) {
      remoteButton.setEnabled(false);
      primaryEdgePane.setEnabled(false);
      secondarySignPane.setEnabled(true);
      secondarySignPane.setVisible(true);
      centerPane.selectPane(secondarySignPane);
      topPane.setEnabled(false);
    } else {
      secondarySignPane.setVisible(false);
      secondarySignPane.setEnabled(false);
    }

    // A change of dropdown selection or of the selected tab refreshes the legal text for the user
    // now shown.
    linkTo("LegalText", userNameFieldSecondary, BListDropDown.listActionPerformed, changeLegalText);
    linkTo("TabPaneLink", centerPane, BTabbedPane.selectionModified, changeLegalText);
    linkTo("PrimarySign", primarySignButton, BButton.actionPerformed, primarySign);
    linkTo("SecondarySign", secondarySignButton, BButton.actionPerformed, secondarySign);
    linkTo("RemoteSecondarySign?", remoteButton, BButton.actionPerformed, remoteSecondarySign);
    // The remote button is hidden in every mode.
    remoteButton.setVisible(false);
    return centerPane;
  }

  protected void fetchSecondaryUsers() {
    fetchSecondaryUsers(getPrimaryUserNameFromValue());
  }

  /**
   * Fills the secondary user dropdown with the secondary authenticators of the given primary user.
   */
  protected void fetchSecondaryUsers(String primaryUser) {
    // Secondary users come back comma-separated; an empty result leaves any items already in the
    // list unchanged.
    BCallResult result = BCallParameter.fetchSecondaryUsers(component, primaryUser, secureFacets.getFacet("SlotName").toString());
    if (!result.getSecUser().isEmpty()) {
      String[] secondaryUsers = result.getSecUser().split(",");
      userNameFieldSecondary.getList().removeAllItems();
      for (String secondaryUser : secondaryUsers) {
        userNameFieldSecondary.getList().addItem(secondaryUser);
      }
      if (secondaryUsers.length > 0) {
        // The first user is preselected, so "bob,carol" selects bob.
        userNameFieldSecondary.getList().setSelectedIndex(0);
      }
    }
  }

  public BEdgePane makeBottomPane() {
    bottomPane = new BEdgePane();
    // An empty two-column grid fills the bottom slot.
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.center);

    leagalTextEditor = new BTextEditorPane();
    leagalTextEditor.setHpolicy(BScrollBarPolicy.never);
    leagalTextEditor.setVpolicy(BScrollBarPolicy.never);
    leagalTextEditor.setBorderPolicy(BScrollBarPolicy.never);

    // Prefers the configured customer name and falls back to the customerName facet, which must
    // hold a BString.
    String customerName = BSecuredDashboardConfigurationManager.getCustomerName();
    log.finest("makeBottomPane - customer name [" + customerName + "]");
    if (customerName == null) {
      customerName = ((BString) secureFacets.getFacet("customerName")).getString();
    }

    // The last argument is 50 in dual-factor mode and 40 in single-factor mode; doChangeLegalText
    // always passes 50.
    if (getNeedSecondaryAuthentication()) {
      leagalTextEditor.setText(BUIUtil.getLegalText(component, getPrimaryUserNameFromValue(), customerName, BUIUtil.maxLegalTextCharactersForDualSignature));
    } else {
      leagalTextEditor.setText(BUIUtil.getLegalText(component, getPrimaryUserNameFromValue(), customerName, BUIUtil.maxLegalTextCharactersForSingleSignature));
    }
    // Disabled so the text can be read but not edited.
    leagalTextEditor.setEnabled(false);

    BLabel label = new BLabel(LEX.getText("eSignature.ack.label"));
    label.setHalign(BHalign.left);

    bottomPane.setTop(label);
    bottomPane.setCenter(leagalTextEditor);
    bottomPane.setBottom(buttonPane);

    if (getIsRemote()) {
      // For remote requests the center pane is already on the secondary tab, so the text is
      // recomputed for the secondary user.
      doChangeLegalText();
    }
    return bottomPane;
  }

  /**
   * Loads the configured reasons (separated by ";;;") into the reason dropdown, followed by 'Other'.
   */
  public void fillReasons() {
    try {
      // Cleared first so a rebuilt pane does not duplicate entries.
      topPaneReasonList.getList().removeAllItems();
      if (component != null) {
        BCallResult result = BCallParameter.getReasons(component);
        if (!result.getReasons().isEmpty()) {
          // Reasons are split on ";;;", so "Calibration;;;Maintenance" gives two entries, followed
          // by Other and with the first entry selected.
          Arrays.stream(result.getReasons().split(";;;")).forEach(reason -> topPaneReasonList.getList().addItem(reason));
        }
      }
      topPaneReasonList.getList().addItem("Other");
      topPaneReasonList.getList().setSelectedIndex(0);
    } catch (Exception e) {
      Helper.logException("Exception in fillReasons: ", e, log);
    }
  }

  /* ------------------------------------------------------------
   *  FIELDS
   * ------------------------------------------------------------ */
  //region Fields

  // A daemon, so its thread keeps no program alive when the dialog closes without a save.
  Timer timer = new Timer("AuthenticationFETimer-" + BAbsTime.now().getMillis(), true);
  // Set by doLoadValue and read by most handlers afterwards.
  BFacets secureFacets;

  // The target component resolved from the session ord in doLoadValue; it is null until a
  // successful load.
  protected BComponent component;
  // doSaveValue compares against this ignoring case; other places use the literal Other.
  protected static final String otherText = "Other";
  protected BUserAuthenticateUtil util = new BUserAuthenticateUtil();
  // Set by the sign handlers and combined in isAuthenticated.
  protected boolean isValidUser = false;
  protected boolean isValidManager = false;
  // True while the remote grid is shown, which makes doChangeLegalText and the save path read the
  // remote user.
  protected boolean isRemoteVisible = false;
  // Set once in the static block from the workbench font size.
  private static double AUTHENTICATION_DIALOG_WIDTH = 75;

  // Null until callAfterLoad finds the host dialog; until then the show helpers do nothing.
  protected BButton okButton;
  protected BEdgePane eSignPane;
  protected BEdgePane primaryEdgePane;
  protected BEdgePane secondarySignPane;
  protected BEdgePane bottomPane;
  protected BGridPane topPane;
  protected BGridPane remotesecondaryGrid;
  protected BGridPane secondaryGrid;
  protected BTabbedPane centerPane;
  protected BDialog eSignDialogBox;
  protected BListDropDown topPaneReasonList;
  protected BLabel userNameSecondary;
  protected BLabel passwordSecondary;
  protected BLabel otherReasonLabel;
  protected BTextField userNameFieldPrimary;
  protected BListDropDown userNameFieldSecondary;
  protected BPasswordField passwordFieldPrimary;
  protected BPasswordField passwordFieldSecondary;

  protected BTextEditorPane otherReasonField;
  protected BTextEditorPane commentEditorS;
  protected BTextEditorPane commentEditor;
  protected BTextEditorPane multiline;
  protected BTextEditorPane leagalTextEditor;

  protected BButton signButton;
  protected BButton primarySignButton;
  protected BButton secondarySignButton;
  protected BButton remoteButton;

  protected final static Logger log = Logger.getLogger("electronicSignature.AuthenticationFE");

  static {
    // Widen the dialog columns when the workbench uses a larger font.
    BGeneralOptions options = (BGeneralOptions) BGeneralOptions.load(BGeneralOptions.TYPE);
    // Normal font size gives 75 and any other size gives 95; this is read once when the class
    // loads.
    AUTHENTICATION_DIALOG_WIDTH = options.getFontSize() == BFontSize.normal ? 75.0 : 95.0;
  }

  public BComponent getCurrentComponent() {
    return this.component;
  }

  public String getNewValue() {
    return "";
  }

  protected String getPrimaryUserNameFromValue() {
    // The same choice as in doLoadValue: the logged-in user unless this is a remote request, in
    // which case it is the stored primary user.
    String currentUser = BFormat.format("%user()%", component);
    if (getIsRemote()) {
      currentUser = ((ISecureParameter) getCurrentValue()).getPrimaryCredentials().getUsername();
    }
    return currentUser;
  }

  public String getRemoteSecondaryUser() {
    // The remote grid's userNameGrid child is a border pane whose content is the dropdown of
    // requested users.
    return ((BListDropDown) ((BBorderPane) this.remotesecondaryGrid.get("userNameGrid")).getContent()).getSelectedItem().toString();
  }

  public boolean isAuthenticated() {
    // Single-factor needs only the primary signer; dual-factor needs both flags true.
    return !getNeedSecondaryAuthentication() ? isValidUser : isValidUser && isValidManager;
  }

  /**
   * Get errors if any and return all exceptions present in both primary and secondary sign.
   */
  public String getErrors() {
    // A reason error replaces the message, while comment errors are appended after a line
    // separator. Other with empty text plus a 300-character primary comment yields both messages.
    String errors = "";
    //check reason
    if (topPaneReasonList.getSelectedItem() != null && topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("other")) {
      if (otherReasonField.getText().contentEquals("") || otherReasonField.getText().trim().isEmpty()) {
        errors = LEX.getText("eSignature.reason.error");
        log.log(Level.FINE, "Please choose reason from available list. Else provide the exact reason.");
      } else if (otherReasonField.getText().length() > 256) {
        errors = LEX.getText("reasonAndLengthException");
      }
    } else if (topPaneReasonList.getSelectedItem() != null && topPaneReasonList.getSelectedItem().toString().length() > 256) {
      errors = LEX.getText("reasonAndLengthException");
    }

    // The primary comment editor exists in both modes, so no null check is needed; 256 characters
    // is the limit for reason and comments alike.
    if (commentEditor.getText().length() > 256) {
      errors += System.lineSeparator() + LEX.getText("primaryCommentsException");
    }

    if (commentEditorS != null && commentEditorS.getText().length() > 256) {
      errors += System.lineSeparator() + LEX.getText("secondaryCommentsException");
    }
    return errors;
  }

  /**
   * Changes the legal text according to the panel selected and value changes.
   */
  public void doChangeLegalText() {
    try {
      String customerName = BSecuredDashboardConfigurationManager.getCustomerName();
      if (customerName == null) {
        customerName = ((BString) secureFacets.getFacet("customerName")).getString();
      }
      String userName = "";
      // The legal text names the secondary user (local or remote dropdown) when the secondary tab
      // is shown, and otherwise the typed primary user.
      if (centerPane.getSelectedPane() == secondarySignPane) {
        if (!isRemoteVisible) {
          userName = userNameFieldSecondary.getSelectedItem().toString();
        } else {
          userName = ((BListDropDown) ((BBorderPane) this.remotesecondaryGrid.get("userNameGrid")).getContent()).getSelectedItem().toString();
        }
      } else {
        userName = userNameFieldPrimary.getText();
      }
      log.finest("doChangeLegalText - customer name [" + customerName + "] - user name[" + userName + "]");
      leagalTextEditor.setText(BUIUtil.getLegalText(component, userName, customerName, BUIUtil.maxLegalTextCharactersForDualSignature));
    } catch (Exception ex) {
      // Failures, such as an event arriving before the panes exist, are only logged.
      Helper.logException("Error while setting legal text: ", ex, log);
    }
  }

  private void setOkButtonEnabled(boolean enabled) {
    // Does nothing until callAfterLoad has found the dialog.
    if (okButton != null) {
      this.okButton.setEnabled(enabled);
    }
  }

  private void showInfo(BWidget parent, String title) {
    // Messages raised before the host dialog is found are dropped without being shown.
    if (okButton != null) {
      BDialog.info(parent, title);
    }
  }

  private void showInfo(BWidget parent, String title, Object content) {
    if (okButton != null) {
      BDialog.info(parent, title, content);
    }
  }

  private void showError(BWidget parent, String title, Object content) {
    if (okButton != null) {
      BDialog.error(parent, title, content);
    }
  }

  private void showError(BWidget parent, String title, Object content, String details) {
    if (okButton != null) {
      BDialog.error(parent, title, content, details);
    }
  }

  private void showError(BWidget parent, Object content) {
    if (okButton != null) {
      BDialog.error(parent, content);
    }
  }

  public static double getWidthBasedOnFontSize() {
    // Exposes the spacer width chosen from the font size.
    return AUTHENTICATION_DIALOG_WIDTH;
  }
}
