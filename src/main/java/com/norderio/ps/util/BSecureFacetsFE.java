/*
 * Provides a Workbench field editor for electronic-signature facet changes. doLoadValue reads the
 * value's secureSlotFacets, resolves the target component and the current user, and builds a
 * dialog with a reason selector, a facets editor, one or two signature tabs and legal text.
 * Button, list and tab events are linked to this component's actions, whose do-methods
 * authenticate the primary signer and, when the facets mark the slot as secured secondary, a
 * second signer chosen locally or requested remotely. The flags isValidUser, isValidManager,
 * isManagerEligible and secondaryRemoteRequested carry the outcome of those handlers to
 * doSaveValue, which writes credentials, reason, comments and the authentication result into the
 * BSecureFacet. The dialog's OK button is disabled shortly after load and enabled again only by a
 * successful signing path or a remote request.
 */
package com.norderio.ps.util;

import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import com.tridium.ui.BOptionDialog;
import com.tridium.workbench.fieldeditors.facets.BFacetsEditor;
import com.tridium.workbench.shell.BPasswordField;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BCallResult;
import com.norderio.ps.model.parameters.BSecureFacet;

import java.util.Arrays;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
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
 * Registers this editor as an agent on the electronicSignature:SecureFacet type, so Workbench
 * offers it when such a value is edited.
 */
@NiagaraType(
		agent = @AgentOn(
				types = {"electronicSignature:SecureFacet"}
		)
)
@NiagaraProperties({
	// These properties hold the point name, display name and user names that doLoadValue copies
	// out of the facets, so the pane builders can read them back through the getters.
	@NiagaraProperty(
			name="pointNameValue", 
			type="String", 
			defaultValue=""
			),
	@NiagaraProperty(
			name = "loginUserName", 
			type = "String", 
			defaultValue = "" 
			),
	@NiagaraProperty(
			name = "port", 
			type = "String", 
			defaultValue = "" 
			),
	@NiagaraProperty(
			name = "isProxyCall", 
			type = "BBoolean", 
			defaultValue = "BBoolean.make(false)" 
			),
	@NiagaraProperty(
			name = "loginUserProxy", 
			type = "String", 
			defaultValue = "",
			flags = Flags.READONLY
			),
	@NiagaraProperty(
			name="pointDisplayNameValue", 
			type="String", 
			defaultValue=""
			),
	
})
@NiagaraActions({
// Each action is the target of a linkTo call from a button, list or tab, and invoking it runs the
// matching do-method below on this editor.
@NiagaraAction(
		name="primarySign"
		),
@NiagaraAction(
		name="secondarySign"
		),
@NiagaraAction(
		name="changeLegalText"
		),
@NiagaraAction(
		name="sign"
		),
@NiagaraAction(
		name="populateReason"
		),
@NiagaraAction(
		name="remoteSecondarySign"
		),
@NiagaraAction(
		name="localSecondarySign"		
		),
@NiagaraAction(
		name="sendRemoteSecondaryRequest"		
		),
})

public class BSecureFacetsFE extends BWbFieldEditor implements BIValidator {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "pointNameValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code pointNameValue} property.
	 * @see #getPointNameValue
	 * @see #setPointNameValue
	 */
	public static final Property pointNameValue = newProperty(0, "", null);
	
	/**
	 * Get the {@code pointNameValue} property.
	 * @see #pointNameValue
	 */
	public String getPointNameValue() { return getString(pointNameValue); }
	
	/**
	 * Set the {@code pointNameValue} property.
	 * @see #pointNameValue
	 */
	public void setPointNameValue(String v) { setString(pointNameValue, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "loginUserName"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code loginUserName} property.
	 * @see #getLoginUserName
	 * @see #setLoginUserName
	 */
	public static final Property loginUserName = newProperty(0, "", null);
	
	/**
	 * Get the {@code loginUserName} property.
	 * @see #loginUserName
	 */
	public String getLoginUserName() { return getString(loginUserName); }
	
	/**
	 * Set the {@code loginUserName} property.
	 * @see #loginUserName
	 */
	public void setLoginUserName(String v) { setString(loginUserName, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "port"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code port} property.
	 * @see #getPort
	 * @see #setPort
	 */
	public static final Property port = newProperty(0, "", null);
	
	/**
	 * Get the {@code port} property.
	 * @see #port
	 */
	public String getPort() { return getString(port); }
	
	/**
	 * Set the {@code port} property.
	 * @see #port
	 */
	public void setPort(String v) { setString(port, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "isProxyCall"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code isProxyCall} property.
	 * @see #getIsProxyCall
	 * @see #setIsProxyCall
	 */
	public static final Property isProxyCall = newProperty(0, BBoolean.make(false).getBoolean(), null);
	
	/**
	 * Get the {@code isProxyCall} property.
	 * @see #isProxyCall
	 */
	public boolean getIsProxyCall() { return getBoolean(isProxyCall); }
	
	/**
	 * Set the {@code isProxyCall} property.
	 * @see #isProxyCall
	 */
	public void setIsProxyCall(boolean v) { setBoolean(isProxyCall, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "loginUserProxy"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code loginUserProxy} property.
	 * @see #getLoginUserProxy
	 * @see #setLoginUserProxy
	 */
	public static final Property loginUserProxy = newProperty(Flags.READONLY, "", null);
	
	/**
	 * Get the {@code loginUserProxy} property.
	 * @see #loginUserProxy
	 */
	public String getLoginUserProxy() { return getString(loginUserProxy); }
	
	/**
	 * Set the {@code loginUserProxy} property.
	 * @see #loginUserProxy
	 */
	public void setLoginUserProxy(String v) { setString(loginUserProxy, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "pointDisplayNameValue"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code pointDisplayNameValue} property.
	 * @see #getPointDisplayNameValue
	 * @see #setPointDisplayNameValue
	 */
	public static final Property pointDisplayNameValue = newProperty(0, "", null);
	
	/**
	 * Get the {@code pointDisplayNameValue} property.
	 * @see #pointDisplayNameValue
	 */
	public String getPointDisplayNameValue() { return getString(pointDisplayNameValue); }
	
	/**
	 * Set the {@code pointDisplayNameValue} property.
	 * @see #pointDisplayNameValue
	 */
	public void setPointDisplayNameValue(String v) { setString(pointDisplayNameValue, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "primarySign"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code primarySign} action.
	 * @see #primarySign()
	 */
	public static final Action primarySign = newAction(0, null);
	
	/**
	 * Invoke the {@code primarySign} action.
	 * @see #primarySign
	 */
	public void primarySign() { invoke(primarySign, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "secondarySign"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code secondarySign} action.
	 * @see #secondarySign()
	 */
	public static final Action secondarySign = newAction(0, null);
	
	/**
	 * Invoke the {@code secondarySign} action.
	 * @see #secondarySign
	 */
	public void secondarySign() { invoke(secondarySign, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "changeLegalText"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code changeLegalText} action.
	 * @see #changeLegalText()
	 */
	public static final Action changeLegalText = newAction(0, null);
	
	/**
	 * Invoke the {@code changeLegalText} action.
	 * @see #changeLegalText
	 */
	public void changeLegalText() { invoke(changeLegalText, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sign"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sign} action.
	 * @see #sign()
	 */
	public static final Action sign = newAction(0, null);
	
	/**
	 * Invoke the {@code sign} action.
	 * @see #sign
	 */
	public void sign() { invoke(sign, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "populateReason"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code populateReason} action.
	 * @see #populateReason()
	 */
	public static final Action populateReason = newAction(0, null);
	
	/**
	 * Invoke the {@code populateReason} action.
	 * @see #populateReason
	 */
	public void populateReason() { invoke(populateReason, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "remoteSecondarySign"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code remoteSecondarySign} action.
	 * @see #remoteSecondarySign()
	 */
	public static final Action remoteSecondarySign = newAction(0, null);
	
	/**
	 * Invoke the {@code remoteSecondarySign} action.
	 * @see #remoteSecondarySign
	 */
	public void remoteSecondarySign() { invoke(remoteSecondarySign, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "localSecondarySign"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code localSecondarySign} action.
	 * @see #localSecondarySign()
	 */
	public static final Action localSecondarySign = newAction(0, null);
	
	/**
	 * Invoke the {@code localSecondarySign} action.
	 * @see #localSecondarySign
	 */
	public void localSecondarySign() { invoke(localSecondarySign, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "sendRemoteSecondaryRequest"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code sendRemoteSecondaryRequest} action.
	 * @see #sendRemoteSecondaryRequest()
	 */
	public static final Action sendRemoteSecondaryRequest = newAction(0, null);
	
	/**
	 * Invoke the {@code sendRemoteSecondaryRequest} action.
	 * @see #sendRemoteSecondaryRequest
	 */
	public void sendRemoteSecondaryRequest() { invoke(sendRemoteSecondaryRequest, null, null); }
	
	//region Type
	@Override
	public Type getType() { return TYPE; }
	// Looked up once per class; getType returns it so the framework can find the agent
	// registration.
	public static final Type TYPE = Sys.loadType(BSecureFacetsFE.class);
	// Supplies every label, button caption and error text shown in the dialog, keyed by the
	// strings passed to getText.
	private static final Lexicon LEX = Lexicon.make(BSecureFacetsFE.class);
	//endregion Type
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/*
	 * Variable declarations begin here
	 */
	
	String currentLoggedInUser = "Enter User";
	// Comma-separated role names a secondary signer must hold; set from the fetch in doLoadValue,
	// or in proxy mode from the signing user's details in doPrimarySign.
	String secondaryAuthenticatorRoles = null;
	// True once the primary passes authentication; doSecondarySign later overwrites it with
	// whether the secondary's roles and permissions pass, and doSaveValue reads whichever value is
	// current.
	boolean isValidUser = false;
	// Result of the secondary signer's password check, reset to false at the start of each
	// secondary attempt.
	boolean isValidManager = false;
	// Taken from the isSecuredSecondary facet; it decides whether the dialog has one signature tab
	// or two and whether secondary credentials are saved.
	boolean isSecondary = false;
	// Set only after a primary signs in dual mode with authenticator roles available; it makes
	// doSaveValue require isValidManager as well as isValidUser.
	boolean isManagerEligible = false;
	
	// Enabled only while the reason list shows "Other", so free text is typed only when it will be
	// saved.
	BLabel otherReasonLabel;
	BTextEditorPane otherReasonField;
	// Shared by the primary and secondary sign handlers; each overwrites it before starting its
	// own authentication.
	BPassword userEnteredPassword;
	
	//Top most container for all the pop up elements. 
	BEdgePane eSignPane;

	//Top most grid pane in popup window. 
	BGridPane topPane;
	
	//Center Menu
	BTabbedPane centerPane;
	
	//Bottom most pane in popup window. 
	BEdgePane bottomPane;
	
	// Declared for the signing dialog; the shown methods never assign it.
	BDialog eSignDialogBox;
	// Hidden and disabled when built; doPrimarySign shows it after a successful primary signature
	// that has authenticator roles to match.
	BEdgePane secondarySignPane;
	// Items come from the reasons facet plus a final "Other" entry; doSaveValue saves the selected
	// text.
	BListDropDown topPaneReasonList;
	BLabel userNamePrimary;
	BLabel passwordPrimary;
	BLabel userNameSecondary;
	BLabel passwordSecondary;
	
	// Always read-only; it shows the signing user and its text is the primary name used for
	// authentication and authorization.
	BTextField userNameFieldPrimary;
	// Filled by fetchSecondaryUsers with the names permitted to countersign; its selection is the
	// secondary user authenticated and saved.
	BListDropDown userNameFieldSecondary;
	
	BPasswordField  passwordFieldPrimary;
	BPasswordField passwordFieldSecondary;
	
	// Edits a copy of the value's old facets; every sign handler and doSaveValue store its save()
	// result as the new facets.
	BFacetsEditor facetsEditor;
	// The value being edited, cast in doLoadValue; the sign handlers write new facets into it
	// before authentication finishes.
	BSecureFacet secureFacet;
	// Primary comment box, prefilled from the primaryComments slot by showPopUp and written back
	// to it by doSaveValue.
	BTextEditorPane commentEditor;
	BTextEditorPane commentEditorS;

	// Read-only box showing legal text for the user about to sign; doChangeLegalText and
	// doPrimarySign replace its text when the signer changes.
	BTextEditorPane leagalTextEditor;
	
	BButton primarySignButton;
	BButton secondarySignButton;
	// Exists only in single-signature mode; doSign uses it for its signing and signed labels.
	BButton signButton;

	BEdgePane primaryEdgePane;
	// Declared for a secondary manager name; the shown methods never assign it.
	String managerNameForSecondary = null;
	
	// The component resolved from the ordInSession facet; authentication, role lookups,
	// permissions and legal text all run against it.
	BComponent component;
	// Performs the asynchronous authentication and the authorization checks used by every sign
	// handler.
	BUserAuthenticateUtil util = new BUserAuthenticateUtil();
	
	// UI Updates for Remote Secondary Signing
	BGridPane remotesecondaryGrid;
	// The local secondary form, kept so doLocalSecondarySign can put it back after the remote form
	// replaced it.
	BGridPane secondaryGrid;
	BListDropDown list = null;
	// Set by doSendRemoteSecondaryRequest and cleared by doLocalSecondarySign; when true
	// doSaveValue records a pending remote secondary request instead of a local signature.
	boolean secondaryRemoteRequested = false;
	/**
	 * Boolean flag to check whether the remote secondary sign panel is visible to user
	 */
	protected boolean isRemoteVisible = false;
	
	// Taken from the enclosing option dialog by getOkButtonAfterLoad; the sign and remote handlers
	// use it, so it must have been fetched before they run.
	BButton okButton;
	// The facet map read from the value's secureSlotFacets; later methods read the SlotName,
	// reasons and customerName entries from it.
	BFacets secureFacets;

	/*
	 * Method definitions begin from here.
	 */
	public BEdgePane showPopUp(boolean signatureLevel, String pointName) {
		
		// Builds the whole dialog body in a fixed order: the top pane first, since it creates the
		// facets editor and reason widgets, then the signature tab pane, then the legal text pane.
		eSignPane = new BEdgePane();
		
		// makeTopPane needs secureFacet and secureFacets, so this runs only after doLoadValue has
		// set both.
		this.topPane = makeTopPane(pointName);

		// True gives the two-tab primary and secondary form; false gives the single-tab form that
		// signs with one click.
		if(signatureLevel) {
			this.centerPane = makePrimaryAndSecondarySignPane(getLoginUserName());
		} else {
			this.centerPane = makeSingleSignPane(getLoginUserName());
		}
		// Built last because its legal text needs component and isSecondary already set.
		this.bottomPane = makeBottomPane();
		
		this.eSignPane.setTop(this.topPane);
		this.eSignPane.setCenter(this.centerPane);
		this.eSignPane.setBottom(this.bottomPane);
		
		
		// Restores a saved primary comment only when the value has a primaryComments slot holding
		// a value; otherwise the box starts empty.
		if(this.commentEditor != null && ((BComponent)getCurrentValue()).getSlot("primaryComments")!=null && ((BComponent)getCurrentValue()).get("primaryComments") != null )
			this.commentEditor.setText(((BComponent)getCurrentValue()).get("primaryComments").toString());
		else if(this.commentEditor != null)
			this.commentEditor.setText("");
		
		// The secondary box exists only in the two-tab form, so the null check skips this step for
		// single signatures.
		if(this.commentEditorS != null && ((BComponent)getCurrentValue()).getSlot("secondaryComments")!=null && ((BComponent)getCurrentValue()).get("secondaryComments") != null ) 
			this.commentEditorS.setText(((BComponent)getCurrentValue()).get("secondaryComments").toString());
		else if(this.commentEditorS != null)
			this.commentEditorS.setText("");
		
		return this.eSignPane;
		
	}
	
	// Decides what the dialog shows: a license error, a lookup error, an authenticator
	// configuration error or the signing form. Every branch schedules the OK button to be
	// disabled, and only a resolved component also schedules setModified.
	protected void doLoadValue(BObject value, Context cx) throws Exception {
		
		// Expects the value to be a component with a secureSlotFacets slot holding a BFacets;
		// other values fail on the casts.
		this.secureFacets = (BFacets) ((BComponent)value).get("secureSlotFacets");
		log.finest("doLoadValue: Facets=" + this.secureFacets.getFacets().toString());
		
		// A missing isLicensed facet counts as unlicensed, so the editor shows only the license
		// message.
		boolean isLicensed = this.secureFacets.getb("isLicensed", false);
		if (!isLicensed) {
			log.log(Level.FINE, "E-Signature license is not present on station.");
			this.setContent(new BLabel(LEX.getText("eSignature.license.error")));
			getOkButtonAfterLoad();
			return;
		}
		
		// Stores the login user first; it is replaced below by the user formatted from the
		// component when that component resolves.
		if( this.secureFacets.getFacet("loginUserName") != null ) {
			setLoginUserName(this.secureFacets.getFacet("loginUserName").toString());
		}
		
		secureFacet = (BSecureFacet)value;
		// A missing isSecuredSecondary facet means single signature.
		this.isSecondary = this.secureFacets.getFacet("isSecuredSecondary") != null ? (((BBoolean)this.secureFacets.getFacet("isSecuredSecondary")).getBoolean()) : false;
		if( this.secureFacets.getFacet("Name") != null ) {
			setPointNameValue(this.secureFacets.getFacet("Name").toString());
		}
		if( this.secureFacets.getFacet("componentDisplayName") != null ) {
			setPointDisplayNameValue(this.secureFacets.getFacet("componentDisplayName").toString());
		}
		
		// Expects an ordInSession facet; its ORD string is resolved to find the component being
		// changed.
		this.component = (BComponent) BOrd.make(this.secureFacets.getFacet("ordInSession").toString()).get();
		if (this.component == null) {
			log.log(Level.FINE, "Application could not find component.");
			this.setContent(new BLabel(LEX.getText("eSignature.component.notFound.error")));
		}
		else {
			// Formats the current user's name against the resolved component; an empty result is
			// treated as no logged-in user below.
			String currentUser = BFormat.format("%user()%", component);
			setLoginUserName(currentUser);
			// Dual signing is offered only when a current user exists and the server returns
			// countersigners; otherwise a configuration message replaces the form.
			if(isSecondary) {
				//Check for logged in user
				if(!currentUser.isEmpty()) {
					//Check for configured secondary authenticators
					BCallResult result = null;					
					// A failed fetch leaves result null, so the null check below shows the same
					// fetch error again.
					try {
						result = BCallParameter.fetchSecondaryUsers(this.component, currentUser, this.secureFacets.getFacet("SlotName").toString());
					} catch (Exception e) {
						log.log(Level.FINE, "Application could not fetch secondary authenticators.");
						this.setContent(new BLabel(LEX.getText("eSignature.secondaryAuthenticators.fetch.error")));
					}
					if (result == null) {
						log.log(Level.FINE, "Application could not fetch secondary authenticators.");
						this.setContent(new BLabel(LEX.getText("eSignature.secondaryAuthenticators.fetch.error")));
					}
					else if(result.getSecUser() != null && !result.getSecUser().isEmpty()) {
						//Check for configured secondary authenticator roles for current user.
						if(!result.getAuthRoles().isEmpty()) {
							this.secondaryAuthenticatorRoles = result.getAuthRoles();
						}					
						this.setContent(showPopUp(this.isSecondary, getPointNameValue()));
					} else {
						// No users returned: empty roles means the primary has no authenticator
						// roles configured, otherwise roles exist but no user with them has
						// permission.
						if(result.getAuthRoles().isEmpty()) {
							log.log(Level.FINE, "Please configure secondary authenticator roles for primary user.");						
							this.setContent(new BLabel(LEX.getText("eSignature.secondaryAuthenticators.configure.error")));
						} else {
							log.log(Level.FINE, "Please configure users with secondary authenticator role with permissions.");						
							this.setContent(new BLabel(LEX.getText("eSignature.secondaryAuthenticators.permission.error")));
						}
					}
				}
				else {
					log.log(Level.FINE, "Application could not find currently logged in user.");
					this.setContent(new BLabel(LEX.getText("eSignature.loggedInUser.notFound.error")));
				}
			}
			else {
				// Single signature needs no authenticator lookup, so the form is built straight
				// away.
				this.setContent(showPopUp(this.isSecondary, getPointNameValue()));
			}
			
			// Set modified after load
			setModifiedAfterLoad();
		}
		
		//Disable OK button.
		getOkButtonAfterLoad();		
		
	}

	// Marks the editor modified one second after load on a java.util.Timer thread.
	private void setModifiedAfterLoad() {
		final Timer timer = new Timer();
		timer.schedule(
		        new TimerTask() {
		            @Override
		            public void run() {
		            	// Cancelling inside the task ends the timer thread once the one-shot job
		            	// has run.
		            	timer.cancel();
		            	setModified();
		            }
		        }, 1000
		);		
	}
	
	// Waits half a second so the editor is inside its dialog, then fetches and disables that
	// dialog's OK button. The cast assumes the parent widget is a BOptionDialog, and okButton
	// stays null until this runs.
	private void getOkButtonAfterLoad() {
		final Timer timer = new Timer();
		timer.schedule(
		        new TimerTask() {
		            @Override
		            public void run() {
		            	timer.cancel();
		        		BWidget widget = getParentWidget();
		        		okButton = ((BOptionDialog)widget).getOkButton();
		        		okButton.setEnabled(false);		            }
		        }, 500
		);
	}
	
	// Copies the dialog state into the value: new facets, primary credentials, secondary
	// credentials in dual mode, reason, authentication result, any remote request and comments.
	protected BObject doSaveValue(final BObject value, Context cx) throws CannotSaveException, Exception
	{
		BSecureFacet facet = (BSecureFacet)value;
		facet.setNewFacets(this.facetsEditor.save());
		facet.setPrimaryCredentials( new BUsernameAndPassword(userNameFieldPrimary.getText(),  passwordFieldPrimary.getPassword()));
		
		// In dual mode the selected secondary name and typed password are saved; a remote request
		// below replaces these credentials.
		if(isSecondary)
			facet.setSecondaryCredentials( new BUsernameAndPassword(userNameFieldSecondary.getSelectedItem().toString(), passwordFieldSecondary.getPassword()));
		
		String reason = topPaneReasonList.getSelectedItem().toString();
		
		// Choosing "Other" in any letter case saves the free text instead of the word itself.
		if(reason.equalsIgnoreCase("other")) {
			reason = otherReasonField.getText();
		}
		
		// Authenticated means the primary passed and, when a secondary was required, the secondary
		// passed too: isValidUser true with isManagerEligible true and isValidManager false gives
		// false.
		boolean uservalid = isValidUser;
		
		if(isValidUser && isManagerEligible) {
			if(!isValidManager) uservalid = false;
		}
		
		facet.setIsAuthenticated(uservalid);
		facet.setReasonForChange(reason);		
		
		// A remote request is saved as pending: not approved, not yet processed, tied to the slot
		// name, with the chosen remote signer and the current time.
		if(this.secondaryRemoteRequested) {
			
			//Secondary has been requested remotely
			facet.setIsSecondaryRemote(true);
			facet.setIsSecondaryApproved(false);
			facet.setProcessSecondary(false);
			String slotName = this.secureFacets.getFacet("SlotName").toString();
			facet.setActionName(slotName);
			
			//Remote Manager Selected Value
			String remoteManager = ((BListDropDown)((BBorderPane)remotesecondaryGrid.get("userNameGrid")).getContent()).getSelectedItem().toString();
			
			// No password is known for a remote signer, so the default empty password is stored
			// with the name.
			facet.setSecondaryCredentials( new BUsernameAndPassword(remoteManager, BPassword.DEFAULT));
			facet.setRequestTime(BAbsTime.now());
			
		}
		
		// Comments are written only into values that define the matching slot.
		if(facet.getSlot("primaryComments")!=null && this.commentEditor.getText()!=null)
			facet.set("primaryComments", BString.make(this.commentEditor.getText()));
		
		if(facet.getSlot("secondaryComments")!=null && this.commentEditorS!=null && this.commentEditorS.getText()!=null)
			facet.set("secondaryComments", BString.make(this.commentEditorS.getText()));
		
		return facet;
	}

	// Builds the single-signature tab: a two-column grid of user, password, comment and a sign
	// button linked to the sign action.
	private BTabbedPane makeSingleSignPane(String name) {
		this.centerPane = new BTabbedPane();
		this.primaryEdgePane = new BEdgePane();
		
		signButton = new BButton(LEX.getText("fe.sign.button"));
		signButton.setHalign(BHalign.right);
		
		BGridPane primaryGrid = new BGridPane(2);
		primaryGrid.setColorRows(true);
		primaryGrid.setColumnAlign(BHalign.left);
		
		userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
		// In a proxy call the login proxy name is shown instead of the login user name.
		if(!getIsProxyCall()) {
			userNameFieldPrimary = new BTextFieldEditor(name);
			userNameFieldPrimary.setText(getLoginUserName());
		} else {
			userNameFieldPrimary = new BTextFieldEditor();
			userNameFieldPrimary.setText(getLoginUserProxy());
		}
		userNameFieldPrimary.setEditable(false);
		// Editing events on the user field refresh the legal text through changeLegalText.
		this.linkTo("LegalText3", userNameFieldPrimary, BTextFieldEditor.textActionPerformed, changeLegalText);
		
		passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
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
		
		
		// The button sits in the first column of a new row, wrapped in a border pane with zero
		// insets.
		primaryGrid.add(null, new BBorderPane(signButton, BBorder.none, BInsets.make(0, 0, 0, 0)));
		
		primaryEdgePane.setTop(primaryGrid);
		centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
		
		// Clicking the button invokes the sign action, which runs doSign.
		this.linkTo("SignBut", signButton, BButton.actionPerformed, sign);
		
		return centerPane;
		
	}
	
	// Rebuilds the reason list from the reasons facet, which separates entries with ";;;", then
	// always appends "Other" and selects the first item. For "Calibration;;;Repair" the list is
	// Calibration, Repair, Other with Calibration selected; an empty or missing facet leaves only
	// Other selected.
	public void fillReasons() {
		this.topPaneReasonList.getList().removeAllItems();
	    // String.split keeps inner empty pieces, so doubled separators add blank list entries.
	    if (this.secureFacets.getFacet("reasons") != null && !Objects.equals(this.secureFacets.getFacet("reasons").toString(), ""))
	        Arrays.stream(this.secureFacets.getFacet("reasons").toString().split(";;;")).forEach(reason -> this.topPaneReasonList.getList().addItem(reason));
	    this.topPaneReasonList.getList().addItem("Other");
	    this.topPaneReasonList.getList().setSelectedIndex(0);

	}
	
	// Builds the one-column top section: point name row, facets editor, reason row, other-reason
	// row and a filler label, and wires the reason list.
	public BGridPane makeTopPane( String pointName ) {
		
		this.topPaneReasonList = new BListDropDown();
		// The editor starts from the value's old facets, so the new facets are whatever the user
		// edits here.
		this.facetsEditor = new BFacetsEditor( secureFacet.getOldFacets(), false );
		
		this.topPane = new BGridPane(1);
		topPane.setColorRows(true);
		
		BLabel pointLabelTopMenu = new BLabel(LEX.getText("fe.pointName.label") + " ");		
		BTextField pointFieldTopMenu = new BTextField(getPointDisplayNameValue());
		pointFieldTopMenu.setEditable(false);
		
		BLabel reasonLabelTopMenu = new BLabel(LEX.getText("fe.reason.label") + " ");
		
		// Runs after topPaneReasonList exists and before the list is linked, so the first
		// selection is set before any listener.
		fillReasons();
		
		this.otherReasonLabel = new BLabel(LEX.getText("fe.otherReason.label") + " ");
		this.otherReasonField = new BTextEditorPane();
		otherReasonField.setVisibleColumns(20);
		otherReasonField.setVisibleRows(3);
		
		BLabel filler = new BLabel();
		
		// The free-text reason starts disabled; doPopulateReason enables it only for "Other".
		this.otherReasonField.setEnabled(false);
		this.otherReasonLabel.setEnabled(false);
		
		BGridPane pointPane = new BGridPane(2);
		pointPane.add(null, pointLabelTopMenu);
		pointPane.add(null, pointFieldTopMenu);
		
		this.topPane.add(null, pointPane);
		this.topPane.add(null, this.facetsEditor);
		
		BGridPane reasonPane = new BGridPane(2);
		
		reasonPane.add(null, reasonLabelTopMenu);
		reasonPane.add(null, this.topPaneReasonList);
		
		this.topPane.add(null, reasonPane);
		
		BGridPane otherReasonPane = new BGridPane(2);
		
		otherReasonPane.add(null, otherReasonLabel);
		otherReasonPane.add(null, otherReasonField);
		
		this.topPane.add(null, otherReasonPane);
		
		this.topPane.add(null, filler);
		
		// Changing the reason selection invokes populateReason, which toggles the free-text field.
		linkTo("listCheck", topPaneReasonList, BListDropDown.listActionPerformed, populateReason);
		// Called once directly so the enabled state matches an initial selection of "Other" when
		// no reasons are configured.
		doPopulateReason();
		return this.topPane;
		
	}
	
	// Builds the two-tab form. Each four-column grid lays out rows of spacer, label, field,
	// spacer, with the sign button alone in a last row; the secondary tab starts hidden until the
	// primary signs.
	public BTabbedPane makePrimaryAndSecondarySignPane(String name){
		
		this.centerPane = new BTabbedPane();
		this.primaryEdgePane = new BEdgePane();		
		
		primarySignButton = new BButton( LEX.getText("fe.sign1.button"));
		secondarySignButton = new BButton(LEX.getText("fe.sign2.button"));
		
		primarySignButton.setHalign(BHalign.right);
		secondarySignButton.setHalign(BHalign.right);
		
		BGridPane primaryGrid = new BGridPane(4);
		primaryGrid.setColorRows(true);
		
		primaryGrid.setColumnAlign(BHalign.left);
		
		userNamePrimary = new BLabel(LEX.getText("fe.userName.label") + " ");
		
		// Same proxy rule as the single form: the proxy name is shown when this is a proxy call.
		if(!getIsProxyCall()) {
			userNameFieldPrimary = new BTextFieldEditor(name);
			userNameFieldPrimary.setText(getLoginUserName());
		} else {
			userNameFieldPrimary = new BTextFieldEditor();
			userNameFieldPrimary.setText(getLoginUserProxy());
		}
		userNameFieldPrimary.setEditable(false);
		this.linkTo("LegalText4", userNameFieldPrimary, BTextFieldEditor.textActionPerformed, changeLegalText);
		
		passwordPrimary = new BLabel(LEX.getText("fe.password.label") + " ");
		passwordFieldPrimary = new BPasswordField();
		passwordFieldPrimary.setEditable(true);
		
		BLabel comment = new BLabel(LEX.getText("fe.comment.label") + " ");
		commentEditor = new BTextEditorPane();
		commentEditor.setVisibleColumns(20);
		commentEditor.setVisibleRows(3);
		
		// Each spacer is a zero-height canvas whose width comes from
		// BAuthenticationFE.getWidthBasedOnFontSize, padding the outer columns.
		BCanvasPane spacer1 = new BCanvasPane();
		spacer1.setBackground(BBrush.DEFAULT);
		spacer1.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));

		primaryGrid.add(null,spacer1);
		
		primaryGrid.add(null, userNamePrimary);
		primaryGrid.add(null, userNameFieldPrimary);
		
		BCanvasPane spacer2 = new BCanvasPane();
		spacer2.setBackground(BBrush.DEFAULT);
		spacer2.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		primaryGrid.add(null,spacer2);
		
		BCanvasPane spacer3 = new BCanvasPane();
		spacer3.setBackground(BBrush.DEFAULT);
		spacer3.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		primaryGrid.add(null,spacer3);
		
		primaryGrid.add(null, passwordPrimary);
		primaryGrid.add(null, passwordFieldPrimary);
		
		BCanvasPane spacer4 = new BCanvasPane();
		spacer4.setBackground(BBrush.DEFAULT);
		spacer4.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		primaryGrid.add(null,spacer4);
		
		BCanvasPane spacer5 = new BCanvasPane();
		spacer5.setBackground(BBrush.DEFAULT);
		spacer5.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		primaryGrid.add(null,spacer5);
		
		primaryGrid.add(null, comment);
		primaryGrid.add(null, commentEditor);
		
		BCanvasPane spacer6 = new BCanvasPane();
		spacer6.setBackground(BBrush.DEFAULT);
		spacer6.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		primaryGrid.add(null,spacer6);
		
		primaryGrid.add(null, new BBorderPane(primarySignButton, BBorder.none, BInsets.make(0, 0, 0, 0)));
		
		primaryEdgePane.setTop(primaryGrid);
		
		this.secondarySignPane = new BEdgePane();
		
		this.secondaryGrid = new BGridPane(4);
		secondaryGrid.setColorRows(true);

		userNameSecondary = new BLabel(LEX.getText("fe.userName.label") + " ");
		
		// A drop-down instead of a text field, so a countersigner can only be picked from the
		// names the server allowed.
		this.userNameFieldSecondary = new BListDropDown();
		this.userNameFieldSecondary.setDropDownEnabled(true);
		
		// Needs component and secureFacets from doLoadValue, since it asks the server for this
		// slot's countersigners.
		fetchSecondaryUsers();
		
		passwordSecondary = new BLabel(LEX.getText("fe.password.label") + " ");
		passwordFieldSecondary = new BPasswordField();
		passwordFieldSecondary.setEditable(true);
		
		BLabel commentS = new BLabel(LEX.getText("fe.comment.label") + " ");
		commentEditorS = new BTextEditorPane();
		commentEditorS.setVisibleColumns(20);
		commentEditorS.setVisibleRows(3);
		
		BCanvasPane spacer7 = new BCanvasPane();
		spacer7.setBackground(BBrush.DEFAULT);
		spacer7.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));

		secondaryGrid.add(null,spacer7);
		
		secondaryGrid.add(null, userNameSecondary);
		secondaryGrid.add(null, userNameFieldSecondary);
		
		BCanvasPane spacer8 = new BCanvasPane();
		spacer8.setBackground(BBrush.DEFAULT);
		spacer8.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		secondaryGrid.add(null,spacer8);
		
		BCanvasPane spacer9 = new BCanvasPane();
		spacer9.setBackground(BBrush.DEFAULT);
		spacer9.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		secondaryGrid.add(null,spacer9);
		
		secondaryGrid.add(null, passwordSecondary);
		secondaryGrid.add(null, passwordFieldSecondary);
		
		BCanvasPane spacer10 = new BCanvasPane();
		spacer10.setBackground(BBrush.DEFAULT);
		spacer10.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		secondaryGrid.add(null,spacer10);
		
		BCanvasPane spacer11 = new BCanvasPane();
		spacer11.setBackground(BBrush.DEFAULT);
		spacer11.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		secondaryGrid.add(null,spacer11);
		
		secondaryGrid.add(null, commentS);
		secondaryGrid.add(null, commentEditorS);
		
		BCanvasPane spacer12 = new BCanvasPane();
		spacer12.setBackground(BBrush.DEFAULT);
		spacer12.setViewSize(BSize.make(BAuthenticationFE.getWidthBasedOnFontSize(), 0));
		
		secondaryGrid.add(null,spacer12);
		
		secondaryGrid.add(null, new BBorderPane(secondarySignButton, BBorder.none, BInsets.make(0, 0, 0, 0)));
		
		secondarySignPane.setTop(secondaryGrid);
		
		// Hidden and disabled so the secondary cannot sign before the primary; doPrimarySign
		// reveals it.
		secondarySignPane.setVisible(false);
		secondarySignPane.setEnabled(false);
		
		centerPane.addPane(LEX.getText("fe.authorization.level1.label"), primaryEdgePane);
		centerPane.addPane(LEX.getText("fe.authorization.level2.label"), secondarySignPane);
		
		// Change Legal Text
		this.linkTo("LegalText", userNameFieldSecondary, BListDropDown.listActionPerformed, changeLegalText);
		this.linkTo("TabPaneLink", centerPane, BTabbedPane.selectionModified, changeLegalText);
		this.linkTo("PrimarySign", primarySignButton, BButton.actionPerformed, primarySign);
		this.linkTo("SecondarySign", secondarySignButton, BButton.actionPerformed, secondarySign);

		return this.centerPane;		
		
	}
	
	// Fills the secondary user list from a comma-separated name string returned for the primary
	// user and slot. For "u1,u2" it adds u1 then u2 and selects u1; a null or empty string leaves
	// the list empty.
	protected void fetchSecondaryUsers() {
		
		BCallResult result = BCallParameter.fetchSecondaryUsers(this.component, getPrimaryUserNameFromValue(), this.secureFacets.getFacet("SlotName").toString());
		String secondaryUsers = result.getSecUser();
		
		if ( secondaryUsers != null && !secondaryUsers.contentEquals("")) {
									
			String[] secondaryUsersList = secondaryUsers.split(",");
			
			for (int i = 0; i < secondaryUsersList.length; i++) {
				this.userNameFieldSecondary.getList().addItem(secondaryUsersList[i]);
			}
			
			if(secondaryUsersList.length > 0)
				this.userNameFieldSecondary.getList().setSelectedIndex(0);
					
		}
		
	}
	
	// Returns the component resolved at load, or null when the ORD did not resolve.
	public BComponent getCurrentComponent() {
		return this.component;
	}
	
	// Builds the bottom section: an acknowledgement label, the legal text box and an empty
	// two-column button grid.
	public BEdgePane makeBottomPane() {
		
		this.bottomPane = new BEdgePane();
		
		BGridPane buttonPane = new BGridPane(2);		
		buttonPane.setColumnAlign(BHalign.center);
		
		this.leagalTextEditor = new BTextEditorPane();
		// Scrollbars and border are turned off so the legal text reads as fixed text.
		this.leagalTextEditor.setHpolicy(BScrollBarPolicy.never);
		this.leagalTextEditor.setVpolicy(BScrollBarPolicy.never);
		this.leagalTextEditor.setBorderPolicy(BScrollBarPolicy.never);
		
		// The dashboard configuration's customer name wins; the customerName facet is used only
		// when it returns null.
		String customerName = BSecuredDashboardConfigurationManager.getCustomerName();
		if(customerName == null) {
			customerName = ((BString)this.secureFacets.getFacet("customerName")).getString();
		}
		
		// Dual signatures use a different legal text length limit from single signatures.
		if (this.isSecondary){
			this.leagalTextEditor.setText(BUIUtil.getLegalText(this.component, getPrimaryUserNameFromValue(), customerName, BUIUtil.maxLegalTextCharactersForDualSignature));
		}
		else {
			this.leagalTextEditor.setText(BUIUtil.getLegalText(this.component, getPrimaryUserNameFromValue(), customerName, BUIUtil.maxLegalTextCharactersForSingleSignature));
		}
		this.leagalTextEditor.setEnabled(false);
		
		BLabel label = new BLabel(LEX.getText("eSignature.ack.label"));				
		label.setHalign(BHalign.left);
				
		this.bottomPane.setTop(label);
		this.bottomPane.setCenter(this.leagalTextEditor);
		this.bottomPane.setBottom(buttonPane);
		
		return this.bottomPane;
	}

	// Signs in single-signature mode: checks the reason, stores the edited facets, authenticates
	// the primary asynchronously and on success checks authorization, locks the top pane and
	// enables OK.
	public void doSign() throws Exception {
		// Reason validation runs first, so an empty "Other" reason never reaches authentication.
		String errors = getErrors();
		if (errors != null && !errors.contentEquals("")) {
			BDialog.error(this, LEX.getText("validation.error.title"), errors);
			return;
		}
		
		isValidUser = false;
		secureFacet.setNewFacets(this.facetsEditor.save());
		currentLoggedInUser = userNameFieldPrimary.getText();
		userEnteredPassword = passwordFieldPrimary.getPassword();
		
		// Starts as an already-failed result, so missing user or password goes straight to the
		// failure path without calling the server.
		CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
		if(currentLoggedInUser != null && userEnteredPassword != null) {
			this.signButton.setText(LEX.getText("fe.signing.button"));
			this.signButton.setEnabled(false);
			// get validation status.
			authenticationFuture = util.authenticateUser(this.component, new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()));
		}
		
		// The callback restores the button, records the result, then either reports the failure or
		// checks authorization and marks the signature done.
		authenticationFuture.thenAccept(futureResult -> {
			this.signButton.setText(LEX.getText("fe.sign.button"));
			this.signButton.setEnabled(true);
			isValidUser = futureResult;
		 	if (!isValidUser) {
			  try {
				  registerFailCase();
				  // The thrown exception carries no message and only steers control into the catch
				  // block's logging and error dialog.
				  throw(new Exception());
			  } catch(Throwable e) {
					if (log.isLoggable(Level.FINE))
					{
						log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
					}
					else 
					{
						log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
					}
					
					BDialog.error(this, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
			  }
		 	}
		 	if (isValidUser){
		 		// Authentication alone does not finish signing; the user must also be authorized
		 		// for the facet-change action, otherwise OK stays disabled.
		 		if ( !isUserAthorized()) {
		 			return;
		 		}
		 		
		 		this.signButton.setText(LEX.getText("fe.signed.button"));
		          this.topPane.setEnabled(false);
		          this.okButton.setEnabled(true);
				if ( log.isLoggable( Level.FINEST ) ) {
					log.log( Level.FINEST, "Authorization Successful" );
				}
		 	}

		 })
		.exceptionally(e -> {
		    log.log(Level.SEVERE, "Error occurred while authentication.", e);
		    this.signButton.setText(LEX.getText("fe.sign.button"));
		    this.signButton.setEnabled(true);
		    return null;
		});
		
	}
	
	// Authenticates the chosen secondary signer, then checks that the signer holds one of the
	// required authenticator roles and has read and invoke permission on the slot. Only if all
	// pass is the secondary tab locked and OK enabled.
	public void doSecondarySign() {
		// The comparison lowercases both names, so "Op1" as primary and "op1" as secondary is
		// rejected as the same person.
		if (this.userNameFieldPrimary.getText().toLowerCase().contentEquals(this.userNameFieldSecondary.getSelectedItem().toString().toLowerCase())) {
		isValidManager = false;
		log.log(Level.SEVERE, "Authentication Error, Primary user cannot use their credentials for secondary authentication.");
		BDialog.error(this, LEX.getText("authentication.error.title"), LEX.getText("primaryUser.authentication.error"));
		return;
		}
		
		currentLoggedInUser = userNameFieldSecondary.getSelectedItem().toString();
		userEnteredPassword = passwordFieldSecondary.getPassword();
		isValidManager = false;
		
		// As in doSign, a missing user or password leaves this already-failed result and goes
		// straight to the failure dialog.
		CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
		if(currentLoggedInUser != null && userEnteredPassword != null) {
			this.secondarySignButton.setText(LEX.getText("fe.signing.button"));
			this.secondarySignButton.setEnabled(false);
			// get validation status.
			authenticationFuture = util.authenticateUser(this.component, new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()));
		}
		
		authenticationFuture.thenAccept(futureResult -> {
			this.secondarySignButton.setText(LEX.getText("fe.sign2.button"));
			this.secondarySignButton.setEnabled(true);
			isValidManager = futureResult;
			boolean showSuccessDialog = true;
			if (!isValidManager) {
				try {
					registerFailCase();
					throw(new Exception());
				} catch (Throwable e) {
				if (log.isLoggable(Level.FINE))
				{
					log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: ", e);
				}
				else 
				{
					log.log(Level.SEVERE, "Authentication Error, Please enter correct credentials: " + e.getMessage());
				}
				BDialog.error(this, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
				}
			} else {
				//Split authentication roles
				String[] managerRoles = this.secondaryAuthenticatorRoles.split(",");
				
				//Fetch details for logged in secondary user
				BCallResult details = BCallParameter.fetchSecondaryUsersDetails(this.component, currentLoggedInUser);
				// A signer with no roles makes isValidUser false without a dialog, and doSaveValue
				// then records the change as not authenticated.
				if (!details.getRoles().isEmpty())
				{
					String[] secondaryUsersRoles = details.getRoles().split(",");
					this.isValidUser = Arrays.stream(managerRoles).anyMatch(role -> Arrays.stream(secondaryUsersRoles).anyMatch(secondaryRole -> secondaryRole.contentEquals(role)));
					
					if (!isValidUser) {
						showSuccessDialog = false;
						log.log(Level.SEVERE, "Authentication Error", "Secondary user role does not match with primary user's manager role.");
						BDialog.error(this, LEX.getText("authentication.error.title"), LEX.getText("secondaryUser.role.error"));
					}
					else {
						BPermissions permissions = null;
						// Proxy calls compute the signer's permissions through BUIUtil; otherwise
						// the permissions come from the fetched details.
						if (getIsProxyCall()) {
							permissions = BUIUtil.getPermissions(getCurrentComponent(), currentLoggedInUser);
						}
						else {
							permissions = details.getPermission();
						}
						if (permissions == null) {
							// Permissions that cannot be read count as none.
							permissions = BPermissions.none;
						}
						if (permissions != null) {
							String slotName = this.secureFacets.getFacet("SlotName").toString();
							// The slot's operator flag selects the check: operator slots need
							// operator read and invoke, other slots need admin read and invoke.
							if ((Flags.isOperator(getCurrentComponent(), getCurrentComponent().getSlot(slotName)) && permissions.hasOperatorRead() && permissions.hasOperatorInvoke()) 
								|| (!Flags.isOperator(getCurrentComponent(), getCurrentComponent().getSlot(slotName)) && permissions.hasAdminRead() && permissions.hasAdminInvoke()))
							{
								//Do nothing
							}
							else 
							{
								// Clearing isValidUser here makes doSaveValue record the change as
								// not authenticated even though the password was correct.
								this.isValidUser = false;
								showSuccessDialog = false;
								log.log(Level.SEVERE, "Permission Error", "Secondary user does not privilege to perform this operation.");
								BDialog.error(this, LEX.getText("permission.error.title"), LEX.getText("secondaryUser.permission.error.message"));
							}
						}
					}
				}
				else {
					this.isValidUser = false;
				}
				
				// The tab is locked only when the password check passed and no role or permission
				// dialog was shown.
				if (this.isValidManager && showSuccessDialog) {
					secondarySignButton.setText(LEX.getText("fe.signed.button"));
					okButton.setEnabled(true);
					userNameFieldSecondary.setEnabled(false);
					commentEditorS.getEditor().setEditable(false);
					commentEditorS.setEnabled(false);
					log.log(Level.FINE, "Authentication Successful, Please click on OK/CANCEL button to continue.");
				}
			}
		 })
		.exceptionally(e -> {
		    log.log(Level.SEVERE, "Error occurred while authentication.", e);
		    secondarySignButton.setText(LEX.getText("fe.sign2.button"));
			secondarySignButton.setEnabled(true);
		    return null;
		});
		
	}
	
	// Signs the primary in two-tab mode; on success it opens the secondary tab when authenticator
	// roles are known, but never enables OK itself, which waits for the secondary or a remote
	// request.
	public void doPrimarySign() throws CannotSaveException, Exception{
		
		String errors = getErrors();
		if (errors != null && !errors.contentEquals("")) {
			BDialog.error(this, LEX.getText("validation.error.title"), errors);
			return;
		}

		// Marks the editor modified before authentication starts.
		setModified();
		secureFacet.setNewFacets(this.facetsEditor.save());
		currentLoggedInUser = userNameFieldPrimary.getText();
		userEnteredPassword = passwordFieldPrimary.getPassword();
		
		CompletableFuture<Boolean> authenticationFuture = CompletableFuture.completedFuture(false);
		this.primarySignButton.setText(LEX.getText("fe.signing.button"));
		this.primarySignButton.setEnabled(false);
		// get validation status.
		authenticationFuture = util.authenticateUser(this.component, new BUsernameAndPassword(currentLoggedInUser, userEnteredPassword.getValue()));
		
		authenticationFuture.thenAccept(futureResult -> {
			 isValidUser = futureResult;
			 this.primarySignButton.setText(LEX.getText("fe.sign.button"));
			 // The button stays disabled after a successful sign so the primary cannot sign twice.
			 this.primarySignButton.setEnabled(!isValidUser);
			if(this.isSecondary && isValidUser) {
				if (!isUserAthorized()) {
		 			return;
		 		}
				// In a proxy call the roles are refetched for the user who actually signed, since
				// the load-time roles belong to the logged-in user.
				if(getIsProxyCall()) {
					BCallResult details = BCallParameter.fetchSecondaryUsersDetails(this.component, currentLoggedInUser);
					if (!details.getAuthRoles().isEmpty()) {
						this.secondaryAuthenticatorRoles = details.getAuthRoles();
					}
				}
				// Without roles the secondary tab stays hidden and isManagerEligible stays false,
				// so doSaveValue then needs only the primary result.
				if(this.secondaryAuthenticatorRoles != null && !this.secondaryAuthenticatorRoles.contentEquals("")) {

					secondarySignPane.setVisible(true);
					secondarySignPane.setEnabled(true);
					try
					{
						String customerName  = BSecuredDashboardConfigurationManager.getCustomerName();
						log.finest("makeBottomPane - customer name [" + customerName + "]");
						if(customerName == null) {
							customerName = ((BString)this.secureFacets.getFacet("customerName")).getString();
						}
						// Change Legal Text
						this.leagalTextEditor.setText(BUIUtil.getLegalText(this.component, userNameFieldSecondary.getSelectedItem().toString(), customerName, BUIUtil.maxLegalTextCharactersForDualSignature));
					}
					catch(Exception ex) {
						if (log.isLoggable(Level.FINE))
						{
							log.log(Level.SEVERE, "error while setting legal text: ", ex);
						}
						else 
						{
							log.log(Level.SEVERE, "error while setting legal text: " + ex.getMessage());
						}
					}
					
					centerPane.selectPane(secondarySignPane);

					 // From here doSaveValue requires a valid secondary as well, and the locked
					 // top pane stops the reason and facets changing after the primary signed.
					 isManagerEligible = true;
					topPane.setEnabled(false);
				}
			}
			if (!isValidUser) {
			  try {
				  registerFailCase();
				  throw(new Exception());
			  } catch(Throwable e) {
					if (log.isLoggable(Level.FINE))
					{
						log.log(Level.SEVERE, "Authentication Error,Please enter correct credentials: ", e);
					}
					else 
					{
						log.log(Level.SEVERE, "Authentication Error,Please enter correct credentials: " + e.getMessage());
					}
					
					BDialog.error(this, LEX.getText("authentication.error.title"), LEX.getText("authentication.error.message"), e.getMessage());
			  }
			}
			if (isValidUser)
			{
				primarySignButton.setText(LEX.getText("fe.signed.button"));
			}
			 })
			.exceptionally(e -> {
			    log.log(Level.SEVERE, "Error occurred while authentication.", e);
			    this.primarySignButton.setText(LEX.getText("fe.sign.button"));
			    this.primarySignButton.setEnabled(true);
			    return null;
			});
}
	
	// Checks the primary user's right to invoke the changeFacetsWithAuthentication action on the
	// component, and shows an error naming user and action when refused.
	private boolean isUserAthorized() {
		final String actionName = BSecuredNumericWritable.changeFacetsWithAuthentication.getName();
		boolean isAuthorizedUser = util.authorizeUser(this.getCurrentComponent(), this.userNameFieldPrimary.getText(), actionName);
		if (!isAuthorizedUser) {
			// The lexicon message is a format string filled with the user name and then the action
			// name.
			String s = String.format(LEX.getText("authorization.error.message"), userNameFieldPrimary.getText(), actionName);
			BDialog.error(this, s);
		}
		return isAuthorizedUser;
	}
	
	private void registerFailCase() {	
	}
	
	// Enables the free-text reason only when the selected item equals "Other" ignoring case, and
	// disables it for any other reason.
	public void doPopulateReason() {
		String selectedValue = (String)this.topPaneReasonList.getList().getSelectedItem();
		log.finest("doPopulateReason - selected Value [" + selectedValue + "]");
		if(selectedValue.equalsIgnoreCase("other")) {
			otherReasonField.setEnabled(true);
			otherReasonLabel.setEnabled(true);
			return;
		}
		else {
			otherReasonField.setEnabled(false);
			otherReasonLabel.setEnabled(false);
		}
	}
	
	// Switches the secondary tab to the remote request form built by BUIUtil, disables OK until a
	// request is sent, and retargets the legal text to the remote signer.
	public void doRemoteSecondarySign(){
		try {
			this.remotesecondaryGrid = BUIUtil.performRemoteSecondarySign(this.remotesecondaryGrid, null, userNameFieldPrimary.getText(), this.secondarySignPane, this, this.component);
			okButton.setEnabled(false);
			this.isRemoteVisible = true;
			doChangeLegalText();
		} catch(Exception e) {
			// BUIUtil reports a primary with no countersigners through the exception message
			// NO-SECONDARY-USERS, which gets its own dialog; other errors show the generic fetch
			// error.
			if("NO-SECONDARY-USERS".equals(e.getMessage())) {
				log.log(Level.SEVERE, "Authentication Error, Primary user does not have any secondary users that can perform this action.");
				BDialog.error(this, LEX.getText("authentication.error.title"), LEX.getText("remote.request.noSecUserConfigured.error"));
			} else {
				log.log(Level.SEVERE, "Error while fetching the second signers: ", e);
				BDialog.error(this, LEX.getText("remote.request.title"), LEX.getText("eSignature.secondaryAuthenticators.fetch.error"), e.getMessage());
			}
		}
	}
	
	// Puts the local secondary form back, drops any remote request, and enables OK only if both
	// primary and secondary have already signed.
	public void doLocalSecondarySign() {
		this.secondarySignPane.setTop(this.secondaryGrid);
		this.secondaryRemoteRequested = false;
		if(this.isValidUser && this.isValidManager) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
		this.isRemoteVisible = false;
		doChangeLegalText();
	}
	
	// Marks the request as remote so doSaveValue stores a pending remote signature, and enables OK
	// so it can be saved.
	public void doSendRemoteSecondaryRequest() {
		this.secondaryRemoteRequested = true;
		okButton.setEnabled(true);
	}
	
	//Start Method: Change Legal Text
	/**
	 * doChangeLegalText() method
	 * Sets the Legal Text
	 * 
	 */
	public void doChangeLegalText() {
		// The signer is chosen by tab and form: secondary tab with the local form uses the
		// selected secondary, with the remote form the selected remote signer, and any other case
		// the primary. The dual-signature length limit is used in every case, and any exception is
		// logged and leaves the text unchanged.
		try {
			String customerName = BSecuredDashboardConfigurationManager.getCustomerName();
			
			if( customerName == null ) 
			{
				customerName = ((BString)this.secureFacets.getFacet("customerName")).getString();
			}
			String userName = "";
			if(this.centerPane.getSelectedPane() == this.secondarySignPane && !this.isRemoteVisible) {
				userName = this.userNameFieldSecondary.getSelectedItem().toString();
			} else if(this.centerPane.getSelectedPane() == this.secondarySignPane && this.isRemoteVisible) {
				userName = ((BListDropDown) ((BBorderPane)this.remotesecondaryGrid.get("userNameGrid")).getContent()).getSelectedItem().toString();
			} else {
				userName = this.userNameFieldPrimary.getText();
			}
			log.finest("doChangeLegalText - customer name [" + customerName + "] - user name[" + userName + "]");				
			this.leagalTextEditor.setText(BUIUtil.getLegalText(this.component, userName, customerName, BUIUtil.maxLegalTextCharactersForDualSignature));
		}
		catch( Exception ex )
		{
			if( log.isLoggable( Level.FINE ) )
			{
				log.log( Level.SEVERE , "Error while setting legal text: ", ex);
			}
			else 
			{
				log.log( Level.SEVERE , "Error while setting legal text: " + ex.getMessage());
			}
		}
	}
	//End Method: Change Legal Text
	
	protected String getPrimaryUserNameFromValue() {
		// Prefers the user formatted from the resolved component and falls back to the stored
		// login user name.
		if (this.component != null){
			return BFormat.format("%user()%", component );
		}
		
		return getLoginUserName();
	}
	
	// Called through BIValidator; rejects "Other" with an exactly empty reason, while getErrors
	// also rejects whitespace-only text, so "  " passes here but fails getErrors.
	public void validate(BObject bObject, Context context) throws CannotValidateException {
		if(topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("other") && otherReasonField.getText().contentEquals("" )) {
			log.log(Level.SEVERE, "Please choose reason from available list. Else provide the exact reason.");
			throw new CannotValidateException(LEX.getText("eSignature.reason.error"));
		}
	}
	
	// Returns an empty string when the reason is acceptable and the lexicon error text otherwise;
	// the sign handlers show a non-empty result and stop.
	public String getErrors() {
		String errors = "";
		
		if(topPaneReasonList.getSelectedItem().toString().equalsIgnoreCase("other") && (otherReasonField.getText().contentEquals("") || otherReasonField.getText().trim().length() == 0 )) {
			errors = LEX.getText("eSignature.reason.error");
		}
		log.log(Level.FINE, "Please choose reason from available list. Else provide the exact reason.");
		return errors;
	
	}

	// Shared by every method; the finest and fine levels trace loading, reasons and legal text,
	// while failures are logged at severe.
	protected static final Logger log = Logger.getLogger("electronicSignature.SecureFacetsFE");
}
