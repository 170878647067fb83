/*
 * A numeric point whose facets are changed only with a signature (changeFacetsWithAuthentication); call records
 * a signed call.
 */
package com.norderio.ps.model;

import com.norderio.ps.model.parameters.BSecureCall;
import com.norderio.ps.model.parameters.BSecureFacet;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A string control point whose facet changes and call records go through SecuredPoints rather than
 * the base action dispatch. The constructor hides every action that has a twin named with the
 * suffix WithAuthentication. The three overrides at the end route editor facets, parameter
 * defaults and invocation through SecuredPoints. There a signed action is either forwarded to the
 * remote point of a Niagara proxy or handed to the station's dashboard configuration, which
 * applies the new facets only in its sign step.
 */
@NiagaraType
@NiagaraProperty(name = "secureLinkDisplayName", type = "String", defaultValue = "")
@NiagaraProperty(name = "loginUserName", type = "String", defaultValue = "")
@NiagaraProperty(name = "secondaryManagerRoles", type = "String", defaultValue = "")
@NiagaraAction(name = "changeFacetsWithAuthentication", parameterType = "BSecureFacet", defaultValue = "new BSecureFacet()")
@NiagaraAction(name = "call", parameterType = "BSecureCall", defaultValue = "new BSecureCall()")
public class BSecuredNumericPoint extends BNumericPoint {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property secureLinkDisplayName = newProperty(0, "", null);
  public String getSecureLinkDisplayName() { return getString(secureLinkDisplayName); }
  public void setSecureLinkDisplayName(String v) { setString(secureLinkDisplayName, v, null); }

  public static final Property loginUserName = newProperty(0, "", null);
  public String getLoginUserName() { return getString(loginUserName); }
  public void setLoginUserName(String v) { setString(loginUserName, v, null); }

  public static final Property secondaryManagerRoles = newProperty(0, "", null);
  public String getSecondaryManagerRoles() { return getString(secondaryManagerRoles); }
  public void setSecondaryManagerRoles(String v) { setString(secondaryManagerRoles, v, null); }

  /**
   * The flags are 0, so BCallParameter.authorized requires a signer to hold admin read and admin
   * invoke on this point.
   */
  public static final Action changeFacetsWithAuthentication = newAction(0, new BSecureFacet(), null);
  public static final Action call = newAction(0, new BSecureCall(), null);

  /**
   * Helper maps BNumericPoint.TYPE to this type and back, so Helper.isSecuredPoint is true only
   * when getType returns exactly this TYPE.
   */
  public static final Type TYPE = Sys.loadType(BSecuredNumericPoint.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BSecuredNumericPoint() { SecuredPoints.hidePlain(this); }

  /**
   * Unsigned slots keep the base facets. A signed one gets the point's facets first, then
   * SlotName, loginUserName, reasons and the other editor keys, which replace any point facet of
   * the same name.
   */
  public BFacets getSlotFacetsForAction(Slot a) { return SecuredPoints.facetsForAction(this, a); }
  /**
   * A base default that is a BSecureParameter is filled in place. For
   * changeFacetsWithAuthentication the point's current facets also become its old facets.
   */
  public BValue getActionParameterDefault(Action a) { return SecuredPoints.parameterDefault(this, a, super.getActionParameterDefault(a)); }
  /**
   * A signed action that is not forwarded always returns null. Any change happens only inside the
   * configuration's sign step.
   */
  protected BValue doInvoke(Action a, BValue arg, Context cx) {
    return SecuredPoints.isSecured(a) ? SecuredPoints.invoke(this, a, arg, cx) : super.doInvoke(a, arg, cx);
  }
}
