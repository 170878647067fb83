/*
 * Builds a workbench view over a secondary remote authentication component that lists approval
 * requests from this station and from remote stations, counts them as approved, declined or
 * pending, and lets the viewer approve or reject each pending one. doLoadValue builds the layout
 * and a first list for today; the filterRequest action (doFilterRequest) later rebuilds only the
 * request grid, using the time range editor and the show-processed check box. Each entry's approve
 * and reject buttons carry the request's handles, type spec and name in dynamic slots, and links
 * route their clicks to actions that end in processRequest. processRequest opens a field editor in
 * a dialog, invokes the point action or dashboard operation, updates the counters and schedules a
 * refresh one second later. The auto refresh check box schedules checkAutoRefreshForRequest
 * periodically, which refreshes only when the number of returned entries changes.
 */
package com.quarero.ui.mgr.util;

import com.quarero.model.config.BRemoteRequestParameter;
import com.quarero.model.config.BSecondaryRemoteAuthentication;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.data.BToDataTable;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.util.CompUtil;
import com.tridium.workbench.fieldeditors.BDynamicTimeRangeFE;
import com.norderio.ps.model.BSecuredBooleanPoint;
import com.norderio.ps.model.BSecuredBooleanWritable;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.BSecuredEnumPoint;
import com.norderio.ps.model.BSecuredEnumWritable;
import com.norderio.ps.model.BSecuredNumericPoint;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.norderio.ps.model.BSecuredStringPoint;
import com.norderio.ps.model.BSecuredStringWritable;
import com.norderio.ps.model.Helper;
import com.norderio.ps.model.parameters.BSecureActiveInactive;
import com.norderio.ps.model.parameters.BSecureAuto;
import com.norderio.ps.model.parameters.BSecureBoolean;
import com.norderio.ps.model.parameters.BSecureBooleanOverride;
import com.norderio.ps.model.parameters.BSecureDouble;
import com.norderio.ps.model.parameters.BSecureEnum;
import com.norderio.ps.model.parameters.BSecureEnumOverride;
import com.norderio.ps.model.parameters.BSecureNumericOverride;
import com.norderio.ps.model.parameters.BSecurePointManager;
import com.norderio.ps.model.parameters.BSecureString;
import com.norderio.ps.model.parameters.BSecureStringOverride;
import com.norderio.ps.model.parameters.ISecureParameter;
import com.norderio.ps.util.BSecureActiveInactiveFE;
import com.norderio.ps.util.BSecureAutoFE;
import com.norderio.ps.util.BSecureBooleanFE;
import com.norderio.ps.util.BSecureBooleanOverrideFE;
import com.norderio.ps.util.BSecureDoubleFE;
import com.norderio.ps.util.BSecureEnumFE;
import com.norderio.ps.util.BSecureEnumOverrideFE;
import com.norderio.ps.util.BSecureNumericOverrideFE;
import com.norderio.ps.util.BSecureStringFE;
import com.norderio.ps.util.BSecureStringOverrideFE;
import com.norderio.ps.util.BUIUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.BInMemoryTable;
import javax.baja.control.BControlPoint;
import javax.baja.control.util.BOverride;
import javax.baja.data.BIDataTable;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

/**
 * This WbView allows an approver to view and Approve or Reject a remote Secondary Request.
 * This workbench view is available on the Secondary Remote Authentication component.
 */
@NiagaraType(
        agent = @AgentOn(
                types = {"electronicSignature:SecondaryRemoteAuthentication"},
                requiredPermissions = { "ri"}
        )
)

@NiagaraActions({
        // Each declared action pairs with a public invoke method, an Action field and a do method
        // below with the matching name; the links created in doLoadValue and
        // makeRequestDetailsGrid target these Action fields.
        @NiagaraAction(
                name = "filterRequest"
        ),
        @NiagaraAction(
                name = "rejectRemoteSecondaryRequest",
                parameterType = "BWidgetEvent",
                defaultValue = "new BWidgetEvent()",
                flags = Flags.OPERATOR
        ),
        @NiagaraAction(
                name = "approveRemoteSecondaryRequest",
                parameterType = "BWidgetEvent",
                defaultValue = "new BWidgetEvent()",
                flags = Flags.OPERATOR
        ),
        @NiagaraAction(
                name = "autoRefreshSettingChange",
                flags = Flags.OPERATOR
        ),
        @NiagaraAction(
                name = "handleProcessedRequests"
        ),
        @NiagaraAction(
                name = "checkAutoRefreshForRequest"
        )
})
public class BSecondaryRemoteWbView
        extends BWbView
{
//region Action
    ///////////////////////////////////////////////////////////////////////////
// Action
///////////////////////////////////////////////////////////////////////////

    /*
     * This action is invoked for filter based on the time range selected by user in {@link #doLoadValue}
     */
    public void filterRequest() { invoke(filterRequest, null, null); }
    // Takes no argument; invoking it runs doFilterRequest, which rebuilds the request grid from a
    // fresh query.
    public static final Action filterRequest = newAction(0, null);

    /*
     * This action is invoked on click of reject button on a request entry. And it calls the {@link #doRejectRemoteSecondaryRequest}
     */
    public void rejectRemoteSecondaryRequest(BWidgetEvent parameter) { invoke(rejectRemoteSecondaryRequest, parameter, null); }
    // The default BWidgetEvent only fills the parameter slot; at runtime the link from a reject
    // button's actionPerformed passes the real event, whose widget is that button.
    public static final Action rejectRemoteSecondaryRequest = newAction(Flags.OPERATOR, new BWidgetEvent(), null);

    /*
     * This action is invoked on click of approve button on a request entry. And it calls the {@link #doApproveRemoteSecondaryRequest}
     */
    public void approveRemoteSecondaryRequest(BWidgetEvent parameter) { invoke(approveRemoteSecondaryRequest, parameter, null); }
    // Works like the reject action, but its do method passes true so processRequest treats the
    // click as an approval.
    public static final Action approveRemoteSecondaryRequest = newAction(Flags.OPERATOR, new BWidgetEvent(), null);

    /*
     * This action is invoked on click of auto refresh check box and schedules
     * {@link #doCheckAutoRefreshForRequest} periodically with the
     * refresh interval set on the {@link BSecondaryRemoteAuthentication}
     */
    public void autoRefreshSettingChange() { invoke(autoRefreshSettingChange, null, null); }
    // Linked to the auto refresh check box; the do method reads the box's selection to decide
    // whether to schedule or cancel the periodic check.
    public static final Action autoRefreshSettingChange = newAction(Flags.OPERATOR, null);

    /*
     * This action is invoked on click of handleProcessedRequests check box or on a change of the
     * time range, to filter the list based on whether processed requests are shown.
     */
    public void handleProcessedRequests() { invoke(handleProcessedRequests, null, null); }
    // Fired both by the show-processed check box and by the time range editor's setModified, so
    // either change rebuilds the list.
    public static final Action handleProcessedRequests = newAction(0, null);

    /*
     * This action is meant to check if new remote requests appeared on the remote
     * {@link BSecondaryRemoteAuthentication}
     * If the number of requests changed we call {@link #filterRequest()}
     *
     */
    public void checkAutoRefreshForRequest() { invoke(checkAutoRefreshForRequest, null, null); }
    // Target of the periodic Clock ticket created in doAutoRefreshSettingChange; each tick
    // re-queries the requests and compares their count.
    public static final Action checkAutoRefreshForRequest = newAction(0, null);
//endregion Action

//region Properties
    public static final String PROXY_COMPONENT_HANDLE = "proxyComponentHandle";
    // Names of dynamic slots that makeRequestDetailsGrid adds to every approve and reject button;
    // processRequest and its helpers read them back from the clicked button to find the request
    // again. COMPONENT_HANDLE is also read from the request itself in hasPermissions.
    public static final String COMPONENT_HANDLE = "componentHandle";
    // The value stored under this slot is the request's type spec string and is the key into
    // parameterFieldeditorTypeHashMap.
    public static final String COMPONENT_TYPE_SPEC = "componentTypeSpec";
    // Holds the request's child name inside requestList, which getFEForRequest uses to fetch the
    // request and copy it.
    public static final String FE_COMPONENT_NAME = "FeComponentName";
//endregion Properties

//region Constructor
    HashMap< String,Type>  parameterFieldeditorTypeHashMap = new HashMap<>();
    // Each view has its own flag; doLoadValue resets it to true together with the check box,
    // doHandleProcessedRequests mirrors the box, and getGridOfComponent reads it to hide entries
    // that are no longer pending.
    private boolean showProcesssedRequest = true;
    // Context given to the most recent doLoadValue; ord resolution in getPointForRequest and the
    // user for the field editor context come from it, so it is null until a value has been loaded.
    private Context cx;
    /**
     * Map the remote Petpoint ParameterDatatypeS to the Local Field Editors which will be loaded
     * locally on the approver Station
     */
    public BSecondaryRemoteWbView() {
        //Boolean
        parameterFieldeditorTypeHashMap.put(BSecureBoolean.TYPE.getTypeSpec().toString(),
                BSecureBooleanFE.TYPE);

        // Keys are TYPE.getTypeSpec().toString(), which must equal the string
        // makeRequestDetailsGrid stores from component.getType().getTypeSpec(); a request type
        // with no entry makes get return null, and getFEForRequest then cannot create an editor.
        parameterFieldeditorTypeHashMap.put(BSecureAuto.TYPE.getTypeSpec().toString(),
                BSecureAutoFE.TYPE);

        parameterFieldeditorTypeHashMap.put(BSecureActiveInactive.TYPE.getTypeSpec().toString(),
                BSecureActiveInactiveFE.TYPE);

        // Override-style parameters get their own editors, separate from the plain boolean, enum,
        // numeric and string ones.
        parameterFieldeditorTypeHashMap.put(BSecureBooleanOverride.TYPE.getTypeSpec().toString(),
                BSecureBooleanOverrideFE.TYPE);

        //Enum
        parameterFieldeditorTypeHashMap.put(BSecureEnum.TYPE.getTypeSpec().toString(),
                BSecureEnumFE.TYPE);

        parameterFieldeditorTypeHashMap.put(BSecureEnumOverride.TYPE.getTypeSpec().toString(),
                BSecureEnumOverrideFE.TYPE);

        //Numeric
        parameterFieldeditorTypeHashMap.put(BSecureDouble.TYPE.getTypeSpec().toString(),
                BSecureDoubleFE.TYPE);

        parameterFieldeditorTypeHashMap.put(BSecureNumericOverride.TYPE.getTypeSpec().toString(),
                BSecureNumericOverrideFE.TYPE);

        //String
        parameterFieldeditorTypeHashMap.put(BSecureString.TYPE.getTypeSpec().toString(),
                BSecureStringFE.TYPE);

        // The point manager entry that follows maps to BUIUtil.TYPE, so getFEForRequest
        // instantiates that type as the editor for point manager requests.
        parameterFieldeditorTypeHashMap.put(BSecureStringOverride.TYPE.getTypeSpec().toString(),
                BSecureStringOverrideFE.TYPE);

        //Point manager
        parameterFieldeditorTypeHashMap.put(BSecurePointManager.TYPE.getTypeSpec().toString(),
                BUIUtil.TYPE);
    }

//endregion Constructor

//region Fields
    private static final Lexicon LEX = Lexicon.make(BSecondaryRemoteWbView.class);

    /**
     * Main view of SecondaryWBView
     */
    BScrollPane pane;

    BDropDown stationDropDown;

    /**
     * Grid which holds all the Main grids declared below.
     */
    BGridPane mainGrid;

    /**
     * Grid which holds the labels for approved, Declined and Pending request counts.
     */
    BGridPane requestCountGrid;

    /**
     * Label which holds pending request count for the pending remote request.
     */
    BLabel pendingCountLable;

    /**
     * Label which holds Approved and Decline Request count for the approved and decline Request.
     */
    BLabel approvedRejectCountLable;
    // Created only when the query reports down stations; doLoadValue and doFilterRequest add it
    // under the slot name "downJacesLabel", which doFilterRequest checks before reusing it.
    BLabel downJacesLable;
    // Companion line shown above the station list, added under the slot name
    // "downJacesLableMessage" and shown or hidden together with downJacesLable.
    BLabel downJacesLableMessage;

    /**
     * Grid declared to hold the widgets and fields  to give details of the request.
     */
    BGridPane requestDetailsGrid;

    /**
     * Time range control for filtering the Request list
     */
    BDynamicTimeRangeFE timeRangeEd;
    // Component returned by the latest getRemoteRequests call; its BComponent children are the
    // requests, and its "downJaces" slot is removed right after each query so that only requests
    // remain. getFEForRequest looks requests up in it by name, so a button resolves against the
    // most recent query.
    BComponent requestList;
    // Text of the "downJaces" slot from the latest query, or the empty string when the slot was
    // absent; an empty value hides or skips the down-station labels.
    String downJaces;

    /**
     * Remote authentication that returns us the remote requests.
     */
    BSecondaryRemoteAuthentication remoteAuthentication;

    /**
     * Grid which shows the timeRange Control and label for the same
     */
    BGridPane timeRangeGrid;

    /**
     * Grid which holds the check boxes
     */
    BGridPane checkBoxGrid;

    /**
     * CheckBox for auto refresh
     */
    BCheckBox autoRefresh;

    /**
     * Param to store the count for how many request are Approved
     */
    int approvedCount = 0;

    /**
     * Param to store the count for how many request are  Declined
     */
    int rejectCount = 0;

    /**
     * Param to store the count for how many request are  Pending
     */
    int pendingCount = 0;
    // Number of dynamic properties seen at the last auto refresh check; it starts at 0, so the
    // first check that finds any entries triggers a refresh.
    int oldSize = 0;

    /**
     * Label contains the value at the time of Request for the
     * point on which the change is requested.
     */
    BLabel pointValueLable;

    /**
     * Label contains the new value for the
     * point that is requested.
     */
    BLabel requestValueLable;

    /**
     * Label contains the action Name
     */
    BLabel actionLable;

    /**
     * Label which contains the point Ord of the point
     * on which action has been requested
     */
    BLabel stampLable;

    /**
     * Label which contains the time stamp of the request
     */
    BLabel timeLable;

    /**
     * Label which contains the reason for Action
     */
    BLabel reasonActionLable;

    /**
     * Label which contains the name of user who has been used
     * as primary authenticator for the remote request
     */
    BLabel primaryAuthenticatorLable;

    /**
     * Label which contains the name of stationName from which the remote request has been initiated
     */
    BLabel jaceNameLable;

    /**
     * Grid which holds all the details for the Request
     * and this grid is then added to {@link #entryGrid}
     */
    BGridPane entryDetailsGrid;

    /**
     * Grid which holds {@link #entryDetailsGrid} and the status label, added to {@link #requestDetailsGrid}
     */
    BGridPane entryGrid;

    /**
     * Split Pane which contains the approve and reject button in two parts.
     */
    BSplitPane buttonsSplitPane;

    /**
     * Label for pending Request
     */
    BLabel pendingRequestLable;

    /**
     * Label for reason for rejection
     */
    BLabel rejectedLable;

    /**
     * Ticket of the periodic auto refresh
     */
    Clock.Ticket autoRefreshTicket = null;

    /**
     * Check box for display processed request like approved or Declined
     */
    BCheckBox showProcessedRequests;

//endregion Fields

//region Do Methods

    /**
     * This Do method uses the method  {@link #processRequest(javax.baja.ui.event.BWidgetEvent, boolean)} to process the approved request.
     *
     * @param parameter This argument has the event info of the button that is pressed from the View.
     *                  It also contains the info of the component that is being processed.
     */
    public void doApproveRemoteSecondaryRequest(BWidgetEvent parameter) { processRequest(parameter, true); }

    /**
     * This method returns the field editor
     *
     * @param btnApproveOrReject Button which has been pressed (Approve or Reject) button as per the
     *                           button pressed
     * @param forApproval Boolean value True in case the Approve button has been pressed by the user.
     * And false in case Reject button is pressed by the user.
     *
     * @return  FieldEditor (BWbFieldEditor) for the type of secured component request
     */
    private BWbFieldEditor getFEForRequest(BButton btnApproveOrReject,Boolean forApproval)
    {

        // Resolving the point first means an unreadable point throws PermissionException before
        // any editor is created.
        BControlPoint securePoint = getPointForRequest(btnApproveOrReject);

        //Field Editor
        Type fieldEditorType =  parameterFieldeditorTypeHashMap.get(btnApproveOrReject.get(COMPONENT_TYPE_SPEC).toString());
        // A fresh editor instance is created for every click, from the type spec stored on the
        // button.
        BWbFieldEditor compWidget = (BWbFieldEditor)fieldEditorType.getInstance();


        //Copy Action Parameter on approval
        leaseAndLoad(remoteAuthentication);
        // The request is found again by name in the current requestList rather than taken from the
        // button, so the editor always works on the latest queried state.
        BComponent component = (BComponent) requestList.get(btnApproveOrReject.get(FE_COMPONENT_NAME).toString());
        // newCopy(true) gives the editor its own copy, so setting isRejected and the facets below
        // leaves the child in requestList untouched.
        ISecureParameter secureParameter = (ISecureParameter) component.newCopy(true);

        //Load slots
        leaseAndLoad((BComponent) secureParameter);

        // isRejected is set, or added as a dynamic slot when missing; it is true for the reject
        // button and false for approve.
        CompUtil.setOrAdd((BComponent) secureParameter, "isRejected", BBoolean.make(!forApproval), Context.NULL);

        BFacets facets = null;
        // Point manager requests have no point action to read facets from, so they only get the
        // IsRemoteRequest marker.
        if (secureParameter instanceof  BSecurePointManager) {
            facets = BFacets.make("IsRemoteRequest", BBoolean.TRUE);
        }
        else {
            // The facets come from the point's slot for the requested action, via the secured
            // point types' own lookup; IsRemoteRequest is then added on top.
            facets =  getSlotFacetsForSecurePoints(securePoint, securePoint.getSlot(secureParameter.getActionName()));
            facets = BFacets.make(facets, "IsRemoteRequest", BBoolean.TRUE);
        }
        BFacets secureFacets = secureParameter.getSecureSlotFacets();
        // The request's existing secure facets are kept and merged with the new ones, then written
        // back so the editor and the action receiving the parameter both see IsRemoteRequest.
        secureFacets = BFacets.make(secureFacets, facets);
        secureParameter.setSecureSlotFacets(secureFacets);


        //The facets carry e.g. the minimum and maximum values for the field editor
        BasicContext context = new BasicContext(cx.getUser(), facets);

        //Handle point manager requests
        if (secureParameter instanceof BSecurePointManager)
            {
                // For point manager requests, "setDisplayName" becomes "displayName" and every
                // other action name is kept; for example "rename" stays "rename".
                secureParameter.setActionName(secureParameter.getActionName().contentEquals("setDisplayName") ? "displayName" : secureParameter.getActionName());

                // The point ord is rebuilt as the viewed component's nav ord followed by
                // "|station:|h:" and the request's component handle, so it resolves through this
                // view's session.
                secureParameter.setPointOrd(
                    BOrd.make(
                       getCurrentValue().asComponent().getNavOrd().toString() + "|station:|h:" +
                          secureParameter.getComponentHandle()
                    )
                );
            }

        // The context carries the point facets computed above (not the merged secure facets),
        // which the comment above it says supply limits such as minimum and maximum.
        compWidget.loadValue((BObject) secureParameter, context);

        return compWidget;
    }

    /**
     * Gets the control point for the request on the approver station, resolved by the proxy
     * component handle if present, otherwise by the component handle of the request.
     * This point is used to get the action slot to be invoked on the approver station.
     * @param btnApproveOrReject Button which process request either on approval or rejection basis
     * depending on the button clicked
     * @return point on receiver station used by {@link #getFEForRequest(BButton, Boolean)} to get
     * action slot
     */
    private BControlPoint getPointForRequest(BButton btnApproveOrReject)
    {
        // A proxy handle exists only on buttons of remote requests whose proxy point was found; in
        // that case the local proxy point is resolved instead of the remote handle.
        BControlPoint comp;
        String handle;

        if (btnApproveOrReject.getSlot(PROXY_COMPONENT_HANDLE) != null) {
            handle = btnApproveOrReject.get(PROXY_COMPONENT_HANDLE).toString();
        }
        else {
            handle = btnApproveOrReject.get(COMPONENT_HANDLE).toString();
        }
        // The ord joins the session nav ord of the viewed component with "|station:|h:" and the
        // handle, for example a session ord, then "|station:|h:" and a handle such as "1a2".
        BOrd baseOrd = BOrd.make(BOrd.toSession(getCurrentValue()).getNavOrd().toString() + "|station:|h:" +  handle);

        OrdTarget baseTarget = baseOrd.resolve(BLocalHost.INSTANCE, cx);
        // A target the user cannot read stops the request with PermissionException; neither caller
        // catches it, so it leaves the action call.
        if(!baseTarget.canRead()) throw new PermissionException(baseOrd.toString());

        // The target must be a BControlPoint; any other component fails the cast.
        comp = (BControlPoint)baseTarget.get();
        // The point is leased so its action slots are available for getAction and the slot facet
        // lookup.
        leaseAndLoad(comp);

        return comp;
    }

    /**
     * Opens the field editor of the request in a dialog and, on OK, approves or rejects
     * the request and updates the view.
     *
     * @param parameter  This argument has the event info of the button that is pressed from the View.
     *                   It also contains the info of the component that is being processed.
     * @param forApproval Boolean value True in case the Approve button has been pressed by the user.
     *                    And false in case Reject button is pressed by the user.
     */
    private void processRequest(BWidgetEvent parameter, boolean forApproval)
    {
        // Events from anything other than a button are ignored.
        if (parameter.getWidget() instanceof BButton) {

            //Fetch parameter values on widget
            BButton btnApproveOrReject = (BButton) parameter.getWidget();
            // The parent is the split pane holding both buttons; its children get disabled after
            // processing, and its name is used to find the matching entry in requestDetailsGrid.
            BWidget  buttonPane = (BWidget) btnApproveOrReject.getParent(); // parent of button as button is in buttonPane

            // The editor is kept in the compWidget field so the dialog and the save step below use
            // the same instance.
            compWidget = getFEForRequest(btnApproveOrReject, forApproval);
            BControlPoint securePoint = getPointForRequest(btnApproveOrReject);

            //Open modal dialog
            int result = BDialog.open(this, LEX.getText("secondary.authentication.title"),
                    new BBorderPane(compWidget, 4, 6, 4, 6), BDialog.OK_CANCEL);

            // Any result other than OK leaves the request pending and changes nothing in the view.
            if (result == BDialog.OK) {
                try {

                    //Save value
                    ISecureParameter secureParameter = (ISecureParameter) compWidget.getCurrentValue();
                    // The current value is leased before saving so that its slots are loaded.
                    leaseAndLoad((BComponent) secureParameter);

                    // saveValue returns the edited parameter, which replaces the reference used
                    // for invoking.
                    secureParameter = (ISecureParameter) compWidget.saveValue();
                    log.log(Level.INFO, "doApproveRejectRemoteSecondaryRequest - check for point Subscription" + remoteAuthentication.isSubscribed() + "");

                    // Set properties before action invoke
                    secureParameter.setProcessSecondary(true);
                    // These flags are set on the saved parameter before invoking, so the receiving
                    // action sees the request as processed, with the approve or reject decision
                    // and no longer pending.
                    secureParameter.setIsValidUser(true);
                    secureParameter.setIsSecondaryApproved(forApproval);
                    secureParameter.setIsPending(false);

                    if (!forApproval) {
                        // Rejections read the text of the editor's "comments" property, so every
                        // editor used for rejecting must provide that slot.
                        secureParameter.setRejectedComments(compWidget.get("comments").toString());
                    }

                    //Invoke action
                    if (secureParameter instanceof BSecurePointManager)
                    {
                        //Fetch dashboard
                        String dashBoardHandle = secureParameter.getSecureSlotFacets().getFacet("dashboardHandle").toString();
                        // The dashboard is resolved by the handle kept in the parameter's
                        // "dashboardHandle" facet, under the same session ord as the view.
                        BSecuredDashboardConfiguration dashBoardComponent = (BSecuredDashboardConfiguration) BOrd.make(getCurrentValue().asComponent().getNavOrd() +  "|station:|h:" +  dashBoardHandle).get();

                        dashBoardComponent.performOperation((BSecurePointManager) secureParameter);
                    }
                    else
                    {
                        // Other requests invoke the point action named by the parameter, with the
                        // parameter itself as argument; the name must match an action on the
                        // resolved point.
                        securePoint.invoke(securePoint.getAction(secureParameter.getActionName()), (BValue) secureParameter);
                    }

                    //Disable all buttons on approved or reject
                    log.log(Level.INFO, "doApproveRejectRemoteSecondaryRequest - check for point isPending Property" +secureParameter.getIsPending() +"");
                    
                    
                    // Disabling both buttons prevents a second approval or rejection of the same
                    // entry before the refresh arrives.
                    BWidget[] widgets = buttonPane.getChildWidgets(); // split pane which holds
                                                                      // approve and reject buttons
                    for (BWidget widget : widgets) {
                        widget.setEnabled(false);
                    }

                    //Show request details
                    final BWidget[] widgetsInRequestDetailsGrid = btnApproveOrReject.getParentWidget().getParentWidget().getChildWidgets(); // request details grid which contains the entries of all requests

                    // makeRequestDetailsGrid adds each entry as entryGrid, then the button split pane,
                    // then a separator, so the child just before the matching split pane is that
                    // entry's entryGrid; the split pane is never the first child, so i - 1 stays in
                    // range.
                    for (int i = 0; i < widgetsInRequestDetailsGrid.length; i+=1) {
                        if (widgetsInRequestDetailsGrid[i].getName().equalsIgnoreCase(buttonPane.getName())) {
                            final BWidget[] childWidgets = widgetsInRequestDetailsGrid[i - 1].getChildWidgets(); // grid holding the request details and the status label
                            for (BWidget childWidget : childWidgets) {
                                // entryDetailsGrid is a grid, not a label, so the only BLabel
                                // child of entryGrid is the status label at its top right.
                                if (childWidget instanceof BLabel) {

                                    // rejected or approved label set text

                                    ((BLabel) childWidget).setText(LEX.getText(forApproval ? "request.approvedBy.label" : "request.rejectedBy.label",
                                            new Object[] {secureParameter.getSecondaryCredentials().getUsername()}));

                                    ((BLabel) childWidget).setFont(BFont.make(BFont.DEFAULT, 1));
                                    ((BLabel) childWidget).setWordWrapEnabled(true, 150d);
                                }
                            }
                        }
                    }
                    // The whole split pane is hidden once the request has been processed.
                    btnApproveOrReject.getParentWidget().setVisible(false);

                    // The guard keeps the pending count from going below zero when it was already
                    // 0.
                    if (pendingCount >0)
                        pendingCount--;

                    if (forApproval)
                        approvedCount++;
                    else
                        rejectCount++;

                    //To set the approved and Declined count
                    pendingCountLable.setText(LEX.getText("pending.request.label", new Object[] {pendingCount}));
                    // Uses the same text layout as doLoadValue, so the local counts match the next
                    // full rebuild.
                    approvedRejectCountLable.setText(LEX.getText("approved.request.label") + " " + approvedCount + " "+ LEX.getText("declined.request.label")+" " + rejectCount);


                    // Each processed request starts its own timer, whose thread name carries the
                    // current time in milliseconds.
                    timer = new Timer("TimerForSecondaryRemoteWBView-"  + BAbsTime.now().getMillis());
                    final Timer requestTimer = timer;

                    // code to be run after some duration.
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The timer's one task: its thread ends after this run.
                            requestTimer.cancel();
                            // One second after processing, the list is rebuilt from a fresh query
                            // so the entry shows the stored outcome instead of the local edits.
                            filterRequest();
                        }
                    };
                    // scheduling the task
                    timer.schedule(task, 1000);

                } catch (Exception ex) {
                    // Errors are always logged at SEVERE; the stack trace is included only when
                    // FINE logging is enabled, otherwise just the message.
                    if(log.isLoggable(Level.FINE))
                        log.log(Level.SEVERE, "doApproveRejectRemoteSecondaryRequest - Error in doApproveRemoteSecondaryRequest: " , ex);
                    else
                        log.log(Level.SEVERE, "doApproveRejectRemoteSecondaryRequest - Error in doApproveRemoteSecondaryRequest: " + ex.getMessage());
                }
            }
        }
    }
//endregion Do Methods

//region Request Grid

    /**
     * This method creates the Grid entry for a Request in this WbView
     *
     * @param component request object which contains the details about the remote Request.
     */
    public void makeRequestDetailsGrid(BComplex component) {
        // The component must implement ISecureParameter; the cast fails for anything else.
        component.loadSlots();
        ISecureParameter secureParameter = (ISecureParameter) component;

        //Determine if real or proxy point
        BComponent proxyPoint = null;

        // A "remoteJace" slot marks a request from another station; its point is reached through a
        // proxy found under the Niagara network at the fixed slot path /Drivers/NiagaraNetwork.
        if (component.getSlot("remoteJace") != null) {
            BNiagaraNetwork niagaraNetwork = (BNiagaraNetwork) BOrd.make(BOrd.toSession(getCurrentValue()).getNavOrd().toString() + "|station:|slot:/Drivers/NiagaraNetwork").get();
            niagaraNetwork.loadSlots();

            proxyPoint = getProxyComponent((BComponent)component, niagaraNetwork);
            // Without a proxy point the entry is left out, but the callers still count the request
            // in the approved, declined or pending totals.
            if(proxyPoint == null) {
                log.log(Level.SEVERE,"Error while showing the request entry as proxy point not found.");
                return;
            }

            //Add facets ordInProxySession and usesFoxsForProxyPoint
            fillProxyPointDetails((ISecureParameter) component, proxyPoint);
        }

        /**
         * Grid which is appear on each entry and contains all the
         * details for the request like its request timestamp point ord
         * though which the valued was updated , Value when the it was requested
         * and value to be changed to .
         */
        entryGrid = new BGridPane(2);
        // Two columns: request details on the left and the status label on the right, aligned to
        // the top.
        entryGrid.setRowAlign(BValign.top);

        // A single column that stacks the detail labels in the order they are added below.
        entryDetailsGrid = new BGridPane(1);
        entryDetailsGrid.setHalign(BHalign.left);

        timeLable = new BLabel(BUIUtil.formatString(LEX.getText("timeStamp.label") + secureParameter.getRequestTime().toString()));
        timeLable.setWordWrapEnabled(true,500.00);
        timeLable.setHalign(BHalign.left);

        stampLable = new BLabel(BUIUtil.formatString(LEX.getText("point.ord.label") + secureParameter.getPointOrd().toString() + ")"));
        stampLable.setHalign(BHalign.left);

        // Override parameters read their requested value from "value"; the other kinds read
        // "newValue", except auto requests, which show a not-applicable text.
        if (component instanceof BOverride || component instanceof BSecureNumericOverride || component instanceof BSecureEnumOverride || component instanceof BSecureStringOverride) {
            pointValueLable = new BLabel(BUIUtil.formatString(LEX.getText("value.atTheTimeOfRequest.label")+ " "
                    + component.get("oldValue").toString()));
            requestValueLable = new BLabel(BUIUtil.formatString(LEX.getText("requested.value.label") + " " + component.get("value").toString()));
        }
        else {
            if (component instanceof BSecureAuto) {
                pointValueLable = new BLabel(BUIUtil.formatString(LEX.getText("value.atTheTimeOfRequest.label")+ " "
                        + component.get("oldValue").toString()));
                requestValueLable = new BLabel(BUIUtil.formatString(LEX.getText("requested.value.NA")));
            }
            else
            {
                // Boolean-like requests turn the raw true or false into the facet texts through
                // getOldAndNewValueWithTrueFalseText.
                if (component instanceof BSecureActiveInactive ) {

                    final StringBuilder oldValText = new StringBuilder();
                    final StringBuilder newValText = new StringBuilder();
                    getOldAndNewValueWithTrueFalseText(component, oldValText, newValText);

                    pointValueLable = new BLabel(BUIUtil.formatString(LEX.getText("value.atTheTimeOfRequest.label") + " " + oldValText));
                    requestValueLable = new BLabel(BUIUtil.formatString(LEX.getText("requested.value.label") + " " + newValText));

                }
                else if (component instanceof  BSecureBooleanOverride) {
                    StringBuilder oldValText = new StringBuilder();
                    StringBuilder newValText = new StringBuilder();
                    getOldAndNewValueWithTrueFalseText(component, oldValText, newValText);

                    pointValueLable = new BLabel(BUIUtil.formatString(LEX.getText("value.atTheTimeOfRequest.label") + " " + oldValText));
                    requestValueLable = new BLabel(BUIUtil.formatString(LEX.getText("requested.value.label") + " " + newValText));
                }
                else if (component instanceof BSecureBoolean)
                {
                    StringBuilder oldValText = new StringBuilder();
                    StringBuilder newValText = new StringBuilder();
                    getOldAndNewValueWithTrueFalseText(component, oldValText, newValText);

                    pointValueLable = new BLabel(BUIUtil.formatString(LEX.getText("value.atTheTimeOfRequest.label") + " " + oldValText));
                    requestValueLable = new BLabel(BUIUtil.formatString(LEX.getText("requested.value.label") + " " + newValText));
                }
                else
                {
                    // Remaining kinds, such as plain enum, numeric and string parameters, must
                    // have both "oldValue" and "newValue" slots.
                    pointValueLable = new BLabel(BUIUtil.formatString(LEX.getText("value.atTheTimeOfRequest.label")+ " "
                            + component.get("oldValue").toString()));
                    requestValueLable = new BLabel(BUIUtil.formatString(LEX.getText("requested.value.label") +" "  + component.get("newValue").toString()));
                }
            }
        }

        // Detail labels wrap at width 500 so long ords and reasons stay within the left column.
        pointValueLable.setWordWrapEnabled(true,500.00);
        pointValueLable.setHalign(BHalign.left);

        requestValueLable.setWordWrapEnabled(true,500.00);
        requestValueLable.setHalign(BHalign.left);

        reasonActionLable = new BLabel(BUIUtil.formatString(LEX.getText("reason.label")   + " " + secureParameter.getReasonForChange()));
        actionLable = new BLabel(BUIUtil.formatString(LEX.getText("action.label")  + " " + secureParameter.getActionName()));

        reasonActionLable.setWordWrapEnabled(true,500.00);
        reasonActionLable.setHalign(BHalign.left);

        actionLable.setWordWrapEnabled(true,500.00);
        actionLable.setHalign(BHalign.left);

        primaryAuthenticatorLable = new BLabel(BUIUtil.formatString(LEX.getText("primary.authenticator.label") + " " + secureParameter.getPrimaryCredentials().getUsername()));
        primaryAuthenticatorLable.setWordWrapEnabled(true,500.00);
        primaryAuthenticatorLable.setHalign(BHalign.left);

        // Local requests show "local"; remote ones show the station name from "remoteJace".
        String jaceLabel = "local";

        if(component.getSlot("remoteJace") != null) {
            jaceLabel = component.get("remoteJace").toString();
        }

        jaceNameLable = new BLabel(BUIUtil.formatString(LEX.getText("remote.station.label")+ " " + jaceLabel));
        jaceNameLable.setWordWrapEnabled(true,500.00);
        jaceNameLable.setHalign(BHalign.left);

        // Rows appear as time, point ord, old value, requested value, reason, action, primary
        // user, primary comments, station, and the rejection reason when there is one.
        entryDetailsGrid.add (null,timeLable);
        entryDetailsGrid.add (null,stampLable);
        entryDetailsGrid.add (null,pointValueLable);
        entryDetailsGrid.add(null,requestValueLable);
        entryDetailsGrid.add (null,reasonActionLable);
        entryDetailsGrid.add (null,actionLable);

        // Add Primary Authenticator Comments, "NA" if not present
        entryDetailsGrid.add (null,primaryAuthenticatorLable);
        // Empty primary comments are shown as "NA".
        String primaryComments = "NA";
        if(secureParameter.getPrimaryComments().length() != 0)
            primaryComments = secureParameter.getPrimaryComments();
        BLabel primaryAuthenticatorCommentsLable = new BLabel(BUIUtil.formatString(LEX.getText("primary.authenticator.comments.label") + " " + primaryComments ));
        primaryAuthenticatorCommentsLable.setWordWrapEnabled(true,500.00);
        primaryAuthenticatorCommentsLable.setHalign(BHalign.left);
        entryDetailsGrid.add (null,primaryAuthenticatorCommentsLable);
        entryDetailsGrid.add (null,jaceNameLable);

        // Add reason for rejection if rejected

        if(secureParameter.getProcessSecondary() && !secureParameter.getIsSecondaryApproved()) {
            // A rejection reason row is added only for processed requests that were not approved.
            rejectedLable = new BLabel(BUIUtil.formatString(LEX.getText("reason.forRejection.label") + " " + secureParameter.getRejectedComments()));
            rejectedLable.setWordWrapEnabled(true,500.00);
            rejectedLable.setHalign(BHalign.left);
            entryDetailsGrid.add(null, rejectedLable);
        }



        //Top right side labels
        if (secureParameter.getIsPending())
            pendingRequestLable = new BLabel(LEX.getText("request.pendingFor.label")+ " " + secureParameter.getSecondaryCredentials().getUsername());
        else if(secureParameter.getProcessSecondary() && secureParameter.getIsSecondaryApproved())
            pendingRequestLable = new BLabel(LEX.getText("request.approvedBy.label",
                    new Object[] {secureParameter.getSecondaryCredentials().getUsername()}));
        else if(secureParameter.getProcessSecondary() && !secureParameter.getIsSecondaryApproved())
            pendingRequestLable = new BLabel(LEX.getText("request.rejectedBy.label",
                    new Object[] {secureParameter.getSecondaryCredentials().getUsername()}));
        else
            pendingRequestLable = new BLabel();

        // The status label reads pending for, approved by or declined by the secondary user, or
        // stays empty for a request that is none of these, and it wraps at 150, the same width
        // processRequest uses when it rewrites the label.
        pendingRequestLable.setFont(BFont.make(BFont.DEFAULT, 1));
        pendingRequestLable.setWordWrapEnabled(true,150d);

        // entryGrid is added to requestDetailsGrid directly before the button pane; processRequest
        // depends on this order to find the entry's status label.
        entryGrid.add(null,entryDetailsGrid);
        entryGrid.add(null,pendingRequestLable);

        requestDetailsGrid.add(null,entryGrid);

        /**
         * Split Panes for button (Approve) (Decline) in seperate parts
         * of the splitPane
         */
        buttonsSplitPane = new BSplitPane();


        /**
         * Approve Button for the particular Request
         */
        BButton approveButton = new BButton(LEX.getText("approve.button.label"));
        // The proxy handle is added only for remote requests, so getPointForRequest falls back to
        // the component handle for local ones.
        if(proxyPoint != null)
            approveButton.add(PROXY_COMPONENT_HANDLE,BString.make(proxyPoint.getHandle().toString())); // handle required for resolving the point through the proxy if remote secure point
        // The request's own "componentHandle" value is copied onto the button as is.
        approveButton.add(COMPONENT_HANDLE, component.get("componentHandle"));
        approveButton.add(COMPONENT_TYPE_SPEC,BString.make(component.getType().getTypeSpec().toString()));
        approveButton.add("FeComponentParentHandle", BString.make(remoteAuthentication.getHandle().toString()));
        // The child name lets getFEForRequest find this request again in requestList.
        approveButton.add(FE_COMPONENT_NAME, BString.make(component.getName()));

        // The link sends the button's actionPerformed to the approve action, so the event reaching
        // doApproveRemoteSecondaryRequest carries this button and all the slots added above.
        this.linkTo("ApproveButtonLink?",approveButton, BButton.actionPerformed, approveRemoteSecondaryRequest);


        /**
         * Reject Button for the particular Request
         */
        BButton rejectButton = new BButton(LEX.getText("reject.button.label"));
        if(proxyPoint != null)
            rejectButton.add(PROXY_COMPONENT_HANDLE,BString.make(proxyPoint.getHandle().toString()));
        rejectButton.add(COMPONENT_HANDLE, component.get("componentHandle"));
        rejectButton.add(COMPONENT_TYPE_SPEC,BString.make(component.getType().getTypeSpec().toString()));
        rejectButton.add("FeComponentParentHandle", BString.make(remoteAuthentication.getHandle().toString()));
        rejectButton.add(FE_COMPONENT_NAME, BString.make(component.getName()));

        this.linkTo("RejectButtonLink?",rejectButton, BButton.actionPerformed, rejectRemoteSecondaryRequest);

        // The approve button sits in the first part of the split pane and reject in the second.
        buttonsSplitPane.setWidget2(rejectButton);
        buttonsSplitPane.setWidget1(approveButton);

        requestDetailsGrid.add(null,buttonsSplitPane);

        // The separator is a border pane with no margin or padding and a label of blank spaces, so
        // the one drawn border spans the row.
        BBorderPane hrLine = new BBorderPane();
        BLabel extra = new BLabel(BUIUtil.formatString("                                                                                                                                                                                                                                                                                                                                                                                                                                                           "));
        hrLine.setLabel(extra);
        hrLine.setMargin(BInsets.make(BInsets.NULL));
        hrLine.setPadding(BInsets.make(BInsets.NULL));
        // Only one side gets a solid, one-unit, light gray line; the other sides use NULL brushes.
        hrLine.setBorder(BBorder.make(
                0, 0, BBrush.NULL,
                0, 0, BBrush.NULL,
                BBorder.solid.bottomWidth, 1, BBrush.makeSolid(BColor.lightGray),
                0, 0, BBrush.NULL
        ));

        // Disable button in case of declined and Approved requests
        if(!secureParameter.getIsPending()){
            // Processed requests keep their split pane in the grid but disabled and hidden, so
            // each entry still follows the entryGrid, split pane, separator pattern.
            approveButton.setEnabled(false);
            rejectButton.setEnabled(false);
            buttonsSplitPane.setVisible(false);
        }


        requestDetailsGrid.add(null, hrLine);

    }

//endregion Request Grid

//region Methods

    /**
     * Add facets ordInProxySession and usesFoxsForProxyPoint to the component
     * @param component Parameter that contains the action params
     * @param proxyPoint Proxy point component object
     */
    private static void fillProxyPointDetails(ISecureParameter component, BComponent proxyPoint) {
        // Marks the parameter as a proxy call before the proxy details are merged into its facets.
        component.setIsProxyCall(true);

        boolean usesFoxsForProxyPoint = false;
        // The fox flag comes from the proxy point's own session, and stays false when that session
        // is not a BFoxSession.
        if (proxyPoint.getSession() instanceof BFoxSession) {
            usesFoxsForProxyPoint = ((BFoxSession) proxyPoint.getSession()).getUseFoxs();
        }

        //Check if stations connecting via Foxs
        boolean usesFoxsBetweenStation = false;
        BNiagaraStation niagaraStation = null;
        BComponent current = proxyPoint;
        // Walks up the parents to the nearest BNiagaraStation; if none is found before the root,
        // the between-stations flag stays false.
        while( current.getParent() != null ) {
            current = current.getParent().asComponent();
            if(current instanceof BNiagaraStation) {
                niagaraStation = (BNiagaraStation)current;
                break;
            }
        }

        if(niagaraStation != null) {
            niagaraStation.loadSlots();

            niagaraStation.getClientConnection().loadSlots();

            // The station's client connection is loaded first so that its getUseFoxs value is
            // available.
            usesFoxsBetweenStation = niagaraStation.getClientConnection().getUseFoxs();
        }

        //Add Facets
        BFacets toFacets = component.getSecureSlotFacets();
        // Three facets are merged into the existing secure facets: the proxy point's nav ord and
        // the two fox flags.
        toFacets = Helper.mergeFacets(toFacets, "ordInProxySession", proxyPoint.getNavOrd());
        toFacets = Helper.mergeFacets(toFacets, "usesFoxsForProxyPoint", BBoolean.make(usesFoxsForProxyPoint));
        toFacets = Helper.mergeFacets(toFacets, "usesFoxsBetweenStations", BBoolean.make(usesFoxsBetweenStation));

        // The merged facets are written back to the parameter, which is the request shown in the
        // entry.
        component.setSecureSlotFacets(toFacets);
    }

    /**
     * This method returns the values (old and new ) with true false could be user given or system defined
     *
     * @param component to get the true false for the value from the trueText or falseText facets
     * @param oldValText Old value of the point
     * @param newValText Now value of the point
     */
    private void getOldAndNewValueWithTrueFalseText(BComplex component, StringBuilder oldValText, StringBuilder newValText) {
        // Without "secureSlotFacets" both builders stay empty, so the value labels show only their
        // captions.
        BFacets secureFacets = (BFacets) component.get("secureSlotFacets");
        if (secureFacets != null) {
            // The facet texts default to "true" and "false" when the facets do not supply them.
            final String trueText = secureFacets.gets("trueText", "true");
            final String falseText = secureFacets.gets("falseText", "false");
            String oldVal = "";
            // Active/inactive and boolean override requests keep the old value as text in
            // "oldValueString"; plain boolean requests use "oldValue".
            if (component instanceof BSecureActiveInactive || component instanceof BSecureBooleanOverride) {
                oldVal = component.get("oldValueString").toString();
            } else if (component instanceof BSecureBoolean) {
                oldVal = component.get("oldValue").toString();
            }

            String newVal = "";
            // Boolean override requests hold the new value in "value"; the other two kinds use
            // "newValue".
            if (component instanceof BSecureBooleanOverride) {
                newVal = component.get("value").toString();
            } else if (component instanceof BSecureActiveInactive || component instanceof BSecureBoolean) {
                newVal = component.get("newValue").toString();
            }

            // The comparison ignores case, so an old value "TRUE" with trueText "On" appends "On";
            // "null" appends the literal "Null", and any other text appends nothing.
            if (oldVal.equalsIgnoreCase("true")) {
                oldValText.append(trueText);
            } else if (oldVal.equalsIgnoreCase("false")) {
                oldValText.append(falseText);
            } else if (oldVal.equalsIgnoreCase("Null")) {
                oldValText.append("Null");
            }

            // Any new value other than true, including an empty string, is shown with the false
            // text.
            if (newVal.equalsIgnoreCase("true")) {
                newValText.append(trueText);
            } else {
                newValText.append(falseText);
            }
        }
    }

     /*
     * Overriding WBView#doLoadValue to perform following actions:
     * 1.Return without building the view on a non-secure connection
     * 2.Create the UI layout and load the requests
     */

    protected void doLoadValue(BObject value, Context context) throws Exception {

         // Stored before anything else so that later ord resolution and editor contexts use the
         // context of this load.
         cx = context;
        //If not Secure Connection Gracefully handle method
        if (BUIUtil.preventViewOnNonSecureConnection(value.asComponent(), this))
            return;

        // Reloading cancels an existing periodic check; the auto refresh check box is recreated
        // unselected below, so the two agree.
        disableAutoRefresh();

        pane = new BScrollPane();
        mainGrid = new BGridPane(1);
        mainGrid.setValign(BValign.top);
        mainGrid.setHalign(BHalign.left);

        /**
         * Grid for timeRange on  top of main grid.
         */
        timeRangeGrid = new BGridPane(2);
        // This local label only captions the time range editor and is separate from the timeLable
        // field used for entries.
        BLabel timeLable = new BLabel(LEX.getText("time.range.label"));
        timeRangeGrid.add(null,timeLable);

        /**
         * Field Editor field for timeRange control
         */
        timeRangeEd = new BDynamicTimeRangeFE();
        // The editor starts at TODAY, the same range the first query below uses, so the first list
        // matches the shown range.
        timeRangeEd.loadValue(BDynamicTimeRange.TODAY);
        timeRangeGrid.add(null,timeRangeEd);

        // Any change in the time range editor runs handleProcessedRequests, which ends in a
        // rebuild through filterRequest.
        this.linkTo("rangeLink?",timeRangeEd,BWbFieldEditor.setModified,handleProcessedRequests);
        checkBoxGrid = new BGridPane(2);
        checkBoxGrid.setColumnGap(10d);

        /**
         * Check box for auto refresh
         */
        autoRefresh = new BCheckBox(LEX.getText("autoRefresh.checkbox.label"));
        // Clicking the box toggles the periodic refresh through autoRefreshSettingChange.
        this.linkTo(null, autoRefresh, BCheckBox.actionPerformed, autoRefreshSettingChange);

        /**
         * Check Box for processed or all requests
         */
        showProcessedRequests = new BCheckBox(LEX.getText("showProcessedRequests.checkbox.label"));
        // Box and flag are reset together, so every load starts by showing processed requests.
        showProcessedRequests.setSelected(true);
        showProcesssedRequest = true;
        checkBoxGrid.add(null,showProcessedRequests);
        this.linkTo("showProcessedRequests?", showProcessedRequests, BCheckBox.actionPerformed, handleProcessedRequests);
        checkBoxGrid.add(null,autoRefresh);

        requestDetailsGrid = new BGridPane(1);
        requestDetailsGrid.setColumnAlign(BHalign.left);

        // The agent registration places this view only on the secondary remote authentication
        // type, so the cast matches the loaded value.
        remoteAuthentication = (BSecondaryRemoteAuthentication) value;
        remoteAuthentication.loadSlots();

        //approved data
        BRemoteRequestParameter parameter = new BRemoteRequestParameter();
        // The query includes remote stations, covers today and is made for the user obtained by
        // formatting "%user()%" against the viewed component.
        parameter.setSearchJaces(true);
        parameter.setTimeRange(BDynamicTimeRange.TODAY);
         parameter.setUser(BFormat.format("%user()%", (BComponent) getCurrentValue()));
        requestList = remoteAuthentication.getRemoteRequests(parameter);

        // The "downJaces" slot is removed so the loop below and later lookups by name see only
        // requests.
        if (requestList.getSlot("downJaces") != null) {
            downJaces = requestList.get("downJaces").toString();
            requestList.remove("downJaces");
        }
        else {
            downJaces = "";
        }

        List<BComponent> list = Arrays.stream(requestList.getChildren(BComponent.class)).collect(Collectors.toList());

        // Counters are reset so they describe only this load; the loop below recomputes them.
        approvedCount = 0;
        rejectCount = 0;
        pendingCount = 0;

        // Children are walked from last to first, so entries appear in reverse child order.
        for (int i=list.size()-1; i >= 0; i--) {
            BComplex component = list.get(i);

            component.loadSlots();

            // Remote requests are shown without a local check; local ones need hasPermissions for
            // the current user.
            if (component.getSlot("remoteJace")!=null || hasPermissions(component))
            {
                // Approved counts as approved; not approved and not pending counts as declined;
                // pending is counted separately. For example isSecondaryApproved false with
                // isPending true adds only to pending.
                if ( Boolean.parseBoolean(component.get("isSecondaryApproved").toString())) {
                    approvedCount++;
                }else
                {
                    if(!Boolean.parseBoolean(component.get("isPending").toString())) {
                        rejectCount++;
                    }
                }

                if(Boolean.parseBoolean(component.get("isPending").toString())) {
                    pendingCount++;
                }

                // Every permitted request is rendered here; the time filter and the processed
                // filter apply only in getGridOfComponent.
                makeRequestDetailsGrid(component);
            }
            }




        /**
         * Grid which shows the pending request counts, approved request count, rejected request count.
         * And the Grid Section for pending , Approved and Rejected request with numbers
         * has seperate grid added to it.
         */
        requestCountGrid = new BGridPane(1);

        // The counts are known only after the loop, so the count labels are built after the
        // entries.
        pendingCountLable = new BLabel(LEX.getText("pending.request.label",new Object[] {pendingCount}));
        pendingCountLable.setFont(BFont.make("SansSerif", 16.00));
        requestCountGrid.add(null,pendingCountLable);

        approvedRejectCountLable = new BLabel(LEX.getText("approved.request.label") + " " + approvedCount + " "+ LEX.getText("declined.request.label")+" " + rejectCount);
        approvedRejectCountLable.setFont(BFont.make("SansSerif", 16.00));
        requestCountGrid.add(null,approvedRejectCountLable);

        // The down-station labels are added only when the query reported down stations, under the
        // slot names that doFilterRequest checks.
        if (downJaces != null && downJaces.length() > 0) {
                downJacesLableMessage = new BLabel(LEX.getText("Remote.unreachable"));
                downJacesLableMessage.setFont(BFont.make("SansSerif", 12.0));
                requestCountGrid.add ("downJacesLableMessage", downJacesLableMessage);

                downJacesLable = new BLabel(LEX.getText("down.jaces.label") + downJaces);
                downJacesLable.setFont(BFont.make("SansSerif", 16.0));
                requestCountGrid.add ("downJacesLabel", downJacesLable);
        }



        /**
         * Frame on the request* grid to make the separation between
         * the  requests and main grid.
         */
        BBorderPane hrLine = new BBorderPane();
        BLabel extra = new BLabel(BUIUtil.formatString("                                                                                                                                                                                                                                                                                                                                                                                                                                                           "));
        hrLine.setLabel(extra);
        hrLine.setMargin(BInsets.make(BInsets.NULL));
        hrLine.setPadding(BInsets.make(BInsets.NULL));
        hrLine.setBorder(BBorder.make(
                0, 0, BBrush.NULL,
                0, 0, BBrush.NULL,
                BBorder.solid.bottomWidth, 1, BBrush.makeSolid(BColor.lightGray),
                0, 0, BBrush.NULL
        ));

        // Order is counts, time range, check boxes, separator, then entries; the entry grid is
        // last so doFilterRequest can remove it and add its replacement at the bottom.
        mainGrid.add(null, requestCountGrid);
        mainGrid.add(null, timeRangeGrid);
        mainGrid.add(null, checkBoxGrid);

        mainGrid.add(null, hrLine);
        mainGrid.add(null, requestDetailsGrid);

        pane.setContent(mainGrid);
        // The scroll pane becomes the view's content only after the whole layout is built.
        setContent(pane);

    }

     /*
     * This method call should be called to refresh the List of
     * approved , decline and pending Request in WbView.
     */
    public void doFilterRequest() {
        // The whole rebuild sits in one try block; if a step fails after the old grid is removed,
        // the error is only logged and the old entries are not put back.
        try {

            // Only the entry grid is replaced; counts, time range and check boxes stay in place.
            mainGrid.remove(requestDetailsGrid);

            // The new grid must be assigned before getGridOfComponent runs, because
            // makeRequestDetailsGrid appends to this field.
            requestDetailsGrid = new BGridPane(1);
            requestDetailsGrid.setColumnAlign(BHalign.left);

            //approved data
            BRemoteRequestParameter parameter = new BRemoteRequestParameter();
            parameter.setSearchJaces(true);
            // The query uses the range currently shown in the editor rather than TODAY.
            parameter.setTimeRange((BDynamicTimeRange)timeRangeEd.saveValue());
            parameter.setUser(BFormat.format("%user()%", (BComponent) getCurrentValue()));

            requestList = remoteAuthentication.getRemoteRequests(parameter);

            // As in doLoadValue, the down-station text is taken and its slot removed before the
            // requests are listed.
            if (requestList.getSlot("downJaces") != null) {
                downJaces = requestList.get("downJaces").toString();
                requestList.remove("downJaces");
            }
            else {
                downJaces = "";
            }

            List<BComponent> list = Arrays.stream(requestList.getChildren(BComponent.class)).collect(Collectors.toList());

            // Counters restart at zero so that getGridOfComponent counts only requests passing its
            // filters.
            approvedCount = 0;
            rejectCount = 0;
            pendingCount = 0;

            // start is the list size and end is 0, so indices run from size minus one down to 0;
            // for 3 requests that is 2, 1, 0.
            getGridOfComponent(list.size(), 0, list);

            log.log(Level.FINEST," doFilterRequest - Count for Approved Remote Request:" + approvedCount +", Count for Pending Remote Request: "+ pendingCount +"  , Count for Declined Remote Request: "+ rejectCount + "  ");

            // The labels are updated in place with the recomputed totals.
            pendingCountLable.setText(LEX.getText("pending.request.label",new Object[] {pendingCount}));
            approvedRejectCountLable.setText(LEX.getText("approved.request.label") + " " + approvedCount + " "+ LEX.getText("declined.request.label")+" " + rejectCount);

            if (downJaces != null && !downJaces.isEmpty()) {
                // The slot name "downJacesLabel" tells whether the labels already exist; existing
                // ones are reused and shown, missing ones are created and added.
                if (requestCountGrid.getSlot("downJacesLabel") != null) {
                    downJacesLableMessage.setText(LEX.getText("Remote.unreachable"));
                    downJacesLableMessage.setVisible(true);

                    downJacesLable.setText(LEX.getText("down.jaces.label") + downJaces);
                    downJacesLable.setVisible(true);
                }
                else {
                    //Add to request count grid if down jace label is empty
                    downJacesLableMessage = new BLabel(LEX.getText("Remote.unreachable"));
                    downJacesLableMessage.setFont(BFont.make("SansSerif", 12.0));
                    requestCountGrid.add ("downJacesLableMessage", downJacesLableMessage);

                    downJacesLable = new BLabel(LEX.getText("down.jaces.label") + downJaces);
                    downJacesLable.setFont(BFont.make("SansSerif", 16.0));
                    requestCountGrid.add ("downJacesLabel", downJacesLable);
                }
            }
            else if(requestCountGrid.getSlot("downJacesLabel") != null) {
                // With no down stations reported, existing labels are hidden rather than removed,
                // so a later report can show them again.
                downJacesLable.setVisible(false);
                downJacesLableMessage.setVisible(false);

            }

            // The new entry grid goes back at the bottom of the main grid.
            mainGrid.add(null,requestDetailsGrid);
            // The content is set again so the view shows the rebuilt grid.
            pane.setContent(mainGrid);
            setContent(pane);

        } catch (Exception e) {
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE, "doFilterRequest - error in doFilterRequest: ",e);
            else
                log.log(Level.SEVERE, "doFilterRequest - error in doFilterRequest: " + e.getMessage());
        }
    }

    /**
     * Check if user is the designated or not
     *
     * @param secondaryRequest the Request on which we need to check the permissions
     *
     * @return true or false if the user has permissions or not
     */


    public boolean hasPermissions(BComplex secondaryRequest) {

        // Stays false unless the authentication component grants permission.
        boolean hasPermission = false;

        // The parameter is a semicolon-joined string of the request's component handle, requesting
        // user and action name, plus the viewing user, for example "1a2;operator;set;approver".
        String parameter =  secondaryRequest.get(COMPONENT_HANDLE).toString()+";"+
                ((ISecureParameter)secondaryRequest).getUserName()+";"+
                secondaryRequest.get("actionName").toString();

        // The viewing user is taken from the "username" facet of the current context, falling back
        // to the login user name of the authentication component.
        parameter =  parameter + ";"+ ((BFacets) getCurrentContext()).gets("username", remoteAuthentication.getLoginUserName());

         // The decision is made by the authentication component's hasPermission, and its boolean
         // result is returned unchanged.
         hasPermission = remoteAuthentication.hasPermission(BString.make(parameter)).getBoolean();

        return hasPermission;
    }

    // Each secured point type supplies facets for an action slot; the first matching type wins,
    // and any other component falls back to the plain slot facets of that action.
    private BFacets getSlotFacetsForSecurePoints(BComponent component, Slot action)
    {
       if (component instanceof BSecuredBooleanPoint)
           return ((BSecuredBooleanPoint) component).getSlotFacetsForAction(action);

        if (component instanceof BSecuredBooleanWritable)
            return ((BSecuredBooleanWritable) component).getSlotFacetsForAction(action);

        if (component instanceof BSecuredNumericPoint)
            return ((BSecuredNumericPoint) component).getSlotFacetsForAction(action);

        if (component instanceof BSecuredNumericWritable)
            return ((BSecuredNumericWritable) component).getSlotFacetsForAction(action);

        if (component instanceof BSecuredStringPoint)
            return ((BSecuredStringPoint) component).getSlotFacetsForAction(action);

        if (component instanceof BSecuredStringWritable)
            return ((BSecuredStringWritable) component).getSlotFacetsForAction(action);

        if (component instanceof BSecuredEnumPoint)
            return ((BSecuredEnumPoint) component).getSlotFacetsForAction(action);

        if (component instanceof BSecuredEnumWritable)
            return ((BSecuredEnumWritable) component).getSlotFacetsForAction(action);

        return component.getSlotFacets(action);
    }


    /**
     * This method gets the grid (Details of the request) of the component.
     *
     * @param start starts the loop to start the grid making in the descending
     *              order( last request on the list to first)
     * @param end   ends the loop to start the grid making in the descending
     *              order( last request on the list to first)
     * @param list  the entire list that needs traversing to make grid needed to display details
     *              to the user.
     * @throws Exception if the time range cannot be read or a request entry cannot be built
     */
    public void getGridOfComponent(int start, int end, List<BComponent> list) throws Exception {
        // Walks from index start minus one down to end inclusive, so the newest-added child is
        // considered first, the same order doLoadValue uses.
        for (int i=start-1; i >= end; i--) {
            BComplex component = list.get(i);

            // The range is evaluated against the current local time on every iteration; a NULL
            // start or end leaves that side open.
            BDynamicTimeRange timeRange = (BDynamicTimeRange) timeRangeEd.saveValue();
            BAbsTime timeRangeStartTime = timeRange.getStartTime(BAbsTime.make(System.currentTimeMillis(), BTimeZone.getLocal()));
            BAbsTime timeRangeEndTime = timeRange.getEndTime(BAbsTime.make(System.currentTimeMillis(), BTimeZone.getLocal()));
            BAbsTime requestTime = (BAbsTime) component.get("requestTime");

            // Comparisons are strict, so a request stamped exactly at the range start or end is
            // neither shown nor counted.
            boolean showRequest = true;

            component.loadSlots();

            // With the show-processed box cleared, requests that are not pending are hidden but
            // still counted below.
            if(!showProcesssedRequest && !Boolean.parseBoolean(component.get("isPending").toString()))
                showRequest = false;

            //filtering
            if( (timeRangeStartTime == BAbsTime.NULL || requestTime.isAfter(timeRangeStartTime)) &&
                    (timeRangeEndTime == BAbsTime.NULL || requestTime.isBefore(timeRangeEndTime)) &&
                    (component.getSlot("remoteJace") != null || hasPermissions(component)))
            {

                // Counting runs for every request that passes the time and permission tests, so
                // hiding processed entries leaves the approved and declined totals unchanged.
                if (showRequest)
                        makeRequestDetailsGrid(component);

                // Uses the same approved, declined and pending rule as doLoadValue, so both paths
                // give the same totals for the same requests.
                if ( Boolean.parseBoolean(component.get("isSecondaryApproved").toString())) {
                    approvedCount++;
                }
                else
                    if(!Boolean.parseBoolean(component.get("isPending").toString()))
                        rejectCount++;

                if(Boolean.parseBoolean(component.get("isPending").toString()))
                    pendingCount++;
            }
        }
    }

    //endregion Methods

//region Action Methods

    /**
     * This Do method uses the method {@link #processRequest(javax.baja.ui.event.BWidgetEvent, boolean)} to process the rejected request.
     *
     * @param parameter  This argument has the event info of the button that is pressed from the View.
     *                   It also contains the info of the component that is being processed.
     */
    public void doRejectRemoteSecondaryRequest(BWidgetEvent parameter) {  processRequest(parameter, false); }

    /**
     * This method handles the auto refresh check box click event. When checked, it schedules
     * {@link #checkAutoRefreshForRequest} periodically with the refresh interval of the
     * {@link BSecondaryRemoteAuthentication}, otherwise it cancels the auto refresh.
     */
    public void doAutoRefreshSettingChange() {
        // The period is the refresh interval of the authentication component, and each tick
        // invokes checkAutoRefreshForRequest on this view.
        try {
            if (autoRefresh.getSelected()) {
                autoRefreshTicket = Clock.schedulePeriodically(this, remoteAuthentication.getRefreshInterval(), checkAutoRefreshForRequest, null);
            }
            else {
                // Clearing the box cancels the ticket kept in autoRefreshTicket.
                disableAutoRefresh();
            }
        } catch (Exception e) {
            // Failures are logged only, so the check box may stay selected without a schedule
            // behind it.
            if(log.isLoggable(Level.FINE)) {
                log.log(Level.SEVERE, "error in doAutoRefreshSettingChange: ", e);
            }
            else
                log.log(Level.SEVERE, "error in doAutoRefreshSettingChange: " + e.getMessage());
        }
    }

    /**
     * This method cancels the auto refresh upon the view being deactivated
     * or switching to auto refresh unChecked.
     */
    private void disableAutoRefresh() {

        // Setting the ticket to null after cancelling makes repeated calls do nothing.
        try {

            if (autoRefreshTicket != null) {
                autoRefreshTicket.cancel();
                autoRefreshTicket = null;
            }

        } catch (Exception e) {
            if(log.isLoggable(Level.FINE))
                log.log(Level.SEVERE, "error in disableAutoRefresh: ", e);
            else
                log.log(Level.SEVERE, "error in disableAutoRefresh: " + e.getMessage());
        }
    }

    /**
     * This method decides whether to show processed request or not.
     */
    public void doHandleProcessedRequests() {
        // The view's flag is set to the box's state before the rebuild reads it.
        if (showProcessedRequests.isSelected()) {
            showProcesssedRequest = true;
        }
        else {
            showProcesssedRequest = false;
        }

        //This method filters the request based on time range set by the user
        filterRequest();
    }

    // Leaving the view stops the periodic check so it no longer queries the authentication
    // component.
    public void deactivated() {
        disableAutoRefresh();
    }

    /**
     * This method gets the proxy point on this station for the given remote request
     *
     * @param component the remote request for which the proxy point is to be found
     * @param niagaraNetwork the network holding the station of the remote request
     * @return the control point owning the proxy extension, or null if not found
     */
    private BComponent getProxyComponent(BComponent component, BNiagaraNetwork niagaraNetwork) {
        // Returns null for null input or for a request without "remoteJace", since only remote
        // requests use a proxy.
        try {
            if(component == null || niagaraNetwork == null)
                return null;

            if(component.getSlot("remoteJace") == null)
                return null;

            //Get Station object
            Optional<BNiagaraStation> stationOptional  = Arrays.stream(niagaraNetwork.getChildren(BNiagaraStation.class)).filter(
                    x-> x.getStationName().contentEquals(component.get("remoteJace").toString())).findFirst();

            // The station is found by comparing its station name with "remoteJace"; no match gives
            // null.
            if (!stationOptional.isPresent())
            {
                return null;
            }

            //BQL query to get the proxy point
            BNiagaraStation station = stationOptional.get();
            // The station's slots are loaded so that its points folder can be reached for the
            // query.
            station.loadSlots();
            // The BQL query selects the path string of every remote secure proxy extension whose
            // pointId equals the escaped pointOrd of the request, relative to the station's
            // points.
            String query = BOrd.toSession(getCurrentValue()).getNavOrd().toString() + "|station:|slot:|bql:" +
                    "select toPathString from electronicSignatureRemote:RemoteSecureNiagaraProxyExt where pointId='" + SlotPath.escape(component.get("pointOrd").toString()) + "'";

            // Anything other than a table result means no proxy and gives null.
            BObject o = BOrd.make(query).get(station.getPoints());

            //Query proxy point
            if(!(o instanceof BITable))
                return null;

            BIDataTable<? extends BIObject> dataTable = BToDataTable.toDataTable((BITable) o);
            BInMemoryTable<? extends BIObject> bDataTable = new BInMemoryTable(dataTable);

            // Only the first row's first column is used; an empty result throws, and the catch
            // block logs it and returns null.
            String proxyOrd = bDataTable.get(0).cell(bDataTable.getColumns().get(0)).toString();

            // That path is resolved as a slot ord under the same session to reach the extension
            // component.
            o = BOrd.make(BOrd.toSession(getCurrentValue()).getNavOrd().toString() + "|station:|slot:"+ proxyOrd).get(station.getPoints());

            BComponent proxy = (BComponent) o;

            //NOTE: Consider proxy if parent is control point
            if(!(proxy.getParent() instanceof BControlPoint))
                return null;

            // The control point owning the extension is returned, not the extension, so
            // getPointForRequest later resolves a point with actions.
            return (BComponent) proxy.getParent();

        } catch (Exception e) {
            // Both logging branches return null, so a failed lookup always drops the entry in
            // makeRequestDetailsGrid.
            if(log.isLoggable(Level.FINE)) {
                log.log(Level.SEVERE, "Error while fetching proxy point: ", e);
                return null;
            }
            else
                log.log(Level.SEVERE, "Error while fetching proxy point: " + e.getMessage());
            return null;
        }
    }

    /**
     * This method fetches the remote requests and refreshes the view through {@link #filterRequest()}
     * if their number changed since the last check.
     *
     * @throws Exception  exception  If any exception occurs during requesting auto refresh data from the station
     */
    public void doCheckAutoRefreshForRequest() throws Exception {

        //approved data
        BRemoteRequestParameter parameter = new BRemoteRequestParameter();
        // Queries with the same settings as doFilterRequest, so both see the same set of requests.
        parameter.setSearchJaces(true);
        parameter.setTimeRange((BDynamicTimeRange)timeRangeEd.saveValue());
        parameter.setUser(BFormat.format("%user()%", (BComponent) getCurrentValue()));

        BComponent list = remoteAuthentication.getRemoteRequests(parameter);

        // All dynamic properties are counted, including a "downJaces" slot, which is not removed
        // here.
        int currentSize = list.getDynamicPropertiesArray().length;

        //If there is change in the size of the list
        if(currentSize != oldSize) {
            // Only a change in count triggers a rebuild; for example oldSize 0 and 3 entries
            // rebuilds and stores 3, and a later 3 does nothing even if request states have
            // changed.
            filterRequest();
            oldSize = currentSize;
        }

    }

    /**
     * Leases the component and loads its slots if it is not subscribed yet.
     *
     * @param component The component to be leased and loaded
     */
    public static void leaseAndLoad(BComponent component)
    {
        // Components already subscribed are left as they are; others are leased and then have
        // their slots loaded.
        if (!component.isSubscribed()) {
            component.lease();
            component.loadSlots();
        }
    }

//endregion Action Methods

    @Override
    public Type getType() { return TYPE; }
    // Registers the class with the type system; getType returns this value.
    public static final Type TYPE = Sys.loadType(BSecondaryRemoteWbView.class);

    // Editor from the most recent processRequest call; each click replaces it.
    private BWbFieldEditor compWidget;

    // Timer from the most recent processed request; each processing replaces this reference with a
    // new timer.
    private Timer timer;

    // All log output of this view goes to this named logger, and the error handlers use its FINE
    // level to decide whether to include stack traces.
    protected static final Logger log = Logger.getLogger("electronicSignature.ReasonsConfigurationManager");


}
