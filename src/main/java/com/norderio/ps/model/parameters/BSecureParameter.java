/*
 * Base of the signed requests: the parameters of the secured point actions and of the point-manager operations. It
 * holds the ISecureParameter fields; requestId names the copy the station keeps while a remote second signer has not
 * yet decided. Each subclass adds its values and tells the station the argument of the plain action it signs and the
 * text of the new value for the audit history.
 */
package com.norderio.ps.model.parameters;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Subclasses override toArgument to supply the plain action's argument. The base getNewValueText
 * turns that argument into text with toString(null) and gives "" when it is null. BSecureBoolean
 * and BSecureFacet override only toArgument, so their audit text comes from the BValue.
 * BSecureAuto overrides neither, so its new value is recorded as "". BSecureDouble returns the
 * typed text itself, so its audit text never runs the number parse that can throw
 * ActionInvokeException.
 */
@NiagaraType
@NiagaraProperty(name = "userName", type = "String", defaultValue = "")
@NiagaraProperty(name = "pointName", type = "String", defaultValue = "")
@NiagaraProperty(name = "reasonForChange", type = "String", defaultValue = "")
@NiagaraProperty(name = "manager", type = "String", defaultValue = "")
@NiagaraProperty(name = "isValidUser", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "isSecondaryRemote", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "isSecondaryApproved", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "processSecondary", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "actionName", type = "String", defaultValue = "")
@NiagaraProperty(name = "componentHandle", type = "String", defaultValue = "")
@NiagaraProperty(name = "requestTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL")
@NiagaraProperty(name = "pointOrd", type = "BOrd", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "isProxyCall", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "pointOrdProxy", type = "BOrd", defaultValue = "BOrd.NULL")
@NiagaraProperty(name = "canonicalName", type = "String", defaultValue = "")
@NiagaraProperty(name = "isPending", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "rejectedComments", type = "String", defaultValue = "")
@NiagaraProperty(name = "secureSlotFacets", type = "BFacets", defaultValue = "BFacets.NULL")
@NiagaraProperty(name = "primaryComments", type = "String", defaultValue = "")
@NiagaraProperty(name = "secondaryComments", type = "String", defaultValue = "")
@NiagaraProperty(name = "connected", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "primaryCredentials", type = "BUsernameAndPassword", defaultValue = "new BUsernameAndPassword()")
@NiagaraProperty(name = "secondaryCredentials", type = "BUsernameAndPassword", defaultValue = "new BUsernameAndPassword()")
@NiagaraProperty(name = "requestId", type = "String", defaultValue = "")
public abstract class BSecureParameter extends BComponent implements ISecureParameter {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property userName = newProperty(0, "", null);
  // Every slot below is created with flags 0 and a fixed default, so a freshly built parameter
  // holds empty strings, NULL times, ords and facets, and false flags until something sets them.
  public String getUserName() { return getString(userName); }
  public void setUserName(String v) { setString(userName, v, null); }

  public static final Property pointName = newProperty(0, "", null);
  public String getPointName() { return getString(pointName); }
  public void setPointName(String v) { setString(pointName, v, null); }

  public static final Property reasonForChange = newProperty(0, "", null);
  public String getReasonForChange() { return getString(reasonForChange); }
  public void setReasonForChange(String v) { setString(reasonForChange, v, null); }

  public static final Property manager = newProperty(0, "", null);
  public String getManager() { return getString(manager); }
  public void setManager(String v) { setString(manager, v, null); }

  // Shares its name and false default with BCallResult's slot, so it stays false unless the result
  // of a password check is copied onto the request.
  public static final Property isValidUser = newProperty(0, false, null);
  public boolean getIsValidUser() { return getBoolean(isValidUser); }
  public void setIsValidUser(boolean v) { setBoolean(isValidUser, v, null); }

  // This flag and the next two describe the second signer; all three start false, so a request
  // built without setting them carries no remote, approved or processing mark.
  public static final Property isSecondaryRemote = newProperty(0, false, null);
  public boolean getIsSecondaryRemote() { return getBoolean(isSecondaryRemote); }
  public void setIsSecondaryRemote(boolean v) { setBoolean(isSecondaryRemote, v, null); }

  public static final Property isSecondaryApproved = newProperty(0, false, null);
  public boolean getIsSecondaryApproved() { return getBoolean(isSecondaryApproved); }
  public void setIsSecondaryApproved(boolean v) { setBoolean(isSecondaryApproved, v, null); }

  public static final Property processSecondary = newProperty(0, false, null);
  public boolean getProcessSecondary() { return getBoolean(processSecondary); }
  public void setProcessSecondary(boolean v) { setBoolean(processSecondary, v, null); }

  // Holds the name of the signed action. BSecureBooleanOverride compares it with
  // "activeWithAuthentication" to print true or false in its audit text, so an empty or
  // differently spelled name makes that text read false.
  public static final Property actionName = newProperty(0, "", null);
  public String getActionName() { return getString(actionName); }
  public void setActionName(String v) { setString(actionName, v, null); }

  public static final Property componentHandle = newProperty(0, "", null);
  public String getComponentHandle() { return getString(componentHandle); }
  public void setComponentHandle(String v) { setString(componentHandle, v, null); }

  // Starts as BAbsTime.NULL, so a request that was never stamped carries no time rather than the
  // time it was built.
  public static final Property requestTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getRequestTime() { return (BAbsTime) get(requestTime); }
  public void setRequestTime(BAbsTime v) { set(requestTime, v, null); }

  // pointOrd and pointOrdProxy are independent slots, both BOrd.NULL by default, with the
  // isProxyCall flag between them; nothing in this class keeps them consistent with each other.
  public static final Property pointOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getPointOrd() { return (BOrd) get(pointOrd); }
  public void setPointOrd(BOrd v) { set(pointOrd, v, null); }

  public static final Property isProxyCall = newProperty(0, false, null);
  public boolean getIsProxyCall() { return getBoolean(isProxyCall); }
  public void setIsProxyCall(boolean v) { setBoolean(isProxyCall, v, null); }

  public static final Property pointOrdProxy = newProperty(0, BOrd.NULL, null);
  public BOrd getPointOrdProxy() { return (BOrd) get(pointOrdProxy); }
  public void setPointOrdProxy(BOrd v) { set(pointOrdProxy, v, null); }

  public static final Property canonicalName = newProperty(0, "", null);
  public String getCanonicalName() { return getString(canonicalName); }
  public void setCanonicalName(String v) { setString(canonicalName, v, null); }

  // Defaults to false, as do the other state flags, so only an explicit set marks a request
  // pending.
  public static final Property isPending = newProperty(0, false, null);
  public boolean getIsPending() { return getBoolean(isPending); }
  public void setIsPending(boolean v) { setBoolean(isPending, v, null); }

  // This and the two comment slots that follow are free text with empty defaults. The reason for
  // change, rejection, primary and secondary comments each live in their own slot rather than one
  // joined string.
  public static final Property rejectedComments = newProperty(0, "", null);
  public String getRejectedComments() { return getString(rejectedComments); }
  public void setRejectedComments(String v) { setString(rejectedComments, v, null); }

  // Holds the point's signature facets, BFacets.NULL by default; BSecureCall describes
  // dashboardHandle as one of them.
  public static final Property secureSlotFacets = newProperty(0, BFacets.NULL, null);
  public BFacets getSecureSlotFacets() { return (BFacets) get(secureSlotFacets); }
  public void setSecureSlotFacets(BFacets v) { set(secureSlotFacets, v, null); }

  public static final Property primaryComments = newProperty(0, "", null);
  public String getPrimaryComments() { return getString(primaryComments); }
  public void setPrimaryComments(String v) { setString(primaryComments, v, null); }

  public static final Property secondaryComments = newProperty(0, "", null);
  public String getSecondaryComments() { return getString(secondaryComments); }
  public void setSecondaryComments(String v) { setString(secondaryComments, v, null); }

  // connected is the only boolean slot on this base whose default is true; all the others start
  // false.
  public static final Property connected = newProperty(0, true, null);
  public boolean getConnected() { return getBoolean(connected); }
  public void setConnected(boolean v) { setBoolean(connected, v, null); }

  // Primary and secondary credentials are two separate BUsernameAndPassword slots, each defaulting
  // to an instance built by its no-argument constructor.
  public static final Property primaryCredentials = newProperty(0, new BUsernameAndPassword(), null);
  public BUsernameAndPassword getPrimaryCredentials() { return (BUsernameAndPassword) get(primaryCredentials); }
  public void setPrimaryCredentials(BUsernameAndPassword v) { set(primaryCredentials, v, null); }

  public static final Property secondaryCredentials = newProperty(0, new BUsernameAndPassword(), null);
  public BUsernameAndPassword getSecondaryCredentials() { return (BUsernameAndPassword) get(secondaryCredentials); }
  public void setSecondaryCredentials(BUsernameAndPassword v) { set(secondaryCredentials, v, null); }

  // Empty by default, so a request that no station copy stands for has no id.
  public static final Property requestId = newProperty(0, "", null);
  public String getRequestId() { return getString(requestId); }
  public void setRequestId(String v) { setString(requestId, v, null); }

  // Each subclass declares its own TYPE and getType, so getType on a parameter reports the
  // concrete subclass rather than this abstract base.
  public static final Type TYPE = Sys.loadType(BSecureParameter.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  /** The argument of the plain action this request signs (null for actions without one). */
  public BValue toArgument() { return null; }

  /** The requested value as the audit history shows it. */
  public String getNewValueText() { BValue v = toArgument(); return v == null ? "" : v.toString(null); }
}
