/*
 * A numeric writable whose changes are signed: each plain action (hidden here) has a signed twin
 * <action>WithAuthentication taking a signature parameter, checked on the station before the plain action runs;
 * changeFacetsWithAuthentication signs a change of the facets, and call records a signed call.
 */
package com.norderio.ps.model;

import com.norderio.ps.model.parameters.BSecureAuto;
import com.norderio.ps.model.parameters.BSecureCall;
import com.norderio.ps.model.parameters.BSecureDouble;
import com.norderio.ps.model.parameters.BSecureFacet;
import com.norderio.ps.model.parameters.BSecureNumericOverride;
import javax.baja.control.BNumericWritable;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A numeric writable whose set, override, auto, emergency and facet changes are offered as signed
 * twins. The constructor hides each plain action that has a twin named with WithAuthentication.
 * The three overrides at the end send every signed action, and call, to SecuredPoints. A proxied
 * point forwards the same-named action to its remote point. Otherwise the station's dashboard
 * configuration takes the request. In its sign step it either invokes the plain action named
 * without the suffix with the parameter's argument, or sets the parameter's new facets.
 */
@NiagaraType
@NiagaraProperty(name = "secureLinkDisplayName", type = "String", defaultValue = "")
@NiagaraProperty(name = "loginUserName", type = "String", defaultValue = "")
@NiagaraProperty(name = "secondaryManagerRoles", type = "String", defaultValue = "")
@NiagaraAction(name = "emergencyOverrideWithAuthentication", parameterType = "BSecureDouble", defaultValue = "new BSecureDouble()")
@NiagaraAction(name = "emergencyAutoWithAuthentication", parameterType = "BSecureAuto", defaultValue = "new BSecureAuto()")
@NiagaraAction(name = "overrideWithAuthentication", parameterType = "BSecureNumericOverride", defaultValue = "new BSecureNumericOverride()", flags = Flags.OPERATOR)
@NiagaraAction(name = "autoWithAuthentication", parameterType = "BSecureAuto", defaultValue = "new BSecureAuto()", flags = Flags.OPERATOR)
@NiagaraAction(name = "setWithAuthentication", parameterType = "BSecureDouble", defaultValue = "new BSecureDouble()")
@NiagaraAction(name = "changeFacetsWithAuthentication", parameterType = "BSecureFacet", defaultValue = "new BSecureFacet()")
@NiagaraAction(name = "call", parameterType = "BSecureCall", defaultValue = "new BSecureCall()")
public class BSecuredNumericWritable extends BNumericWritable {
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
   * The sign step strips the suffix to reach emergencyOverride and passes it sp.toArgument(). This
   * twin has no OPERATOR flag, so a signer needs admin read and invoke.
   */
  public static final Action emergencyOverrideWithAuthentication = newAction(0, new BSecureDouble(), null);
  public static final Action emergencyAutoWithAuthentication = newAction(0, new BSecureAuto(), null);
  /**
   * This action and autoWithAuthentication carry OPERATOR. For them BCallParameter.authorized
   * accepts operator read and operator invoke, while the other signed actions need admin read and
   * admin invoke.
   */
  public static final Action overrideWithAuthentication = newAction(Flags.OPERATOR, new BSecureNumericOverride(), null);
  public static final Action autoWithAuthentication = newAction(Flags.OPERATOR, new BSecureAuto(), null);
  public static final Action setWithAuthentication = newAction(0, new BSecureDouble(), null);
  public static final Action changeFacetsWithAuthentication = newAction(0, new BSecureFacet(), null);
  public static final Action call = newAction(0, new BSecureCall(), null);

  /**
   * Helper maps BNumericWritable.TYPE to this type and back; Helper.isSecuredPoint compares
   * getType with exactly this TYPE.
   */
  public static final Type TYPE = Sys.loadType(BSecuredNumericWritable.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BSecuredNumericWritable() { SecuredPoints.hidePlain(this); }

  /**
   * For a signed action, maxOverrideDuration is added when the plain action's default parameter is
   * a BOverride, as the editor for overrideWithAuthentication needs. Dashboard keys are added only
   * when a configuration is found for the point.
   */
  public BFacets getSlotFacetsForAction(Slot a) { return SecuredPoints.facetsForAction(this, a); }
  /**
   * The editors start from the out value. With an out value of 21.5, any oldValue, oldValueString
   * and newValue slots that are BString all get 21.5 formatted with the point's facets. A value
   * slot of the same type as the out value gets a copy of it.
   */
  public BValue getActionParameterDefault(Action a) { return SecuredPoints.parameterDefault(this, a, super.getActionParameterDefault(a)); }
  /**
   * A proxied point whose remote point is null throws ActionInvokeException (error.stationDown).
   * Otherwise null is returned whatever the configuration did with the request.
   */
  protected BValue doInvoke(Action a, BValue arg, Context cx) {
    return SecuredPoints.isSecured(a) ? SecuredPoints.invoke(this, a, arg, cx) : super.doInvoke(a, arg, cx);
  }
}
