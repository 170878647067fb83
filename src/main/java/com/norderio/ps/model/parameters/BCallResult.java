/*
 * The station's answer to a BCallParameter call: a password check (isValidUser, or the ord of the sign-in job of a
 * directory user, BOrd.DEFAULT itself when the check was immediate), the second signers and level-2 authenticator roles
 * of a user ("userNotFound" for an unknown user), a user's roles and permissions, the legal text and the point's
 * reasons joined with ";;;".
 */
package com.norderio.ps.model.parameters;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "isValidUser", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "authenticationJobOrd", type = "BOrd", defaultValue = "BOrd.DEFAULT")
@NiagaraProperty(name = "secUser", type = "String", defaultValue = "")
@NiagaraProperty(name = "authRoles", type = "String", defaultValue = "")
@NiagaraProperty(name = "roles", type = "String", defaultValue = "")
@NiagaraProperty(name = "permission", type = "BPermissions", defaultValue = "BPermissions.none")
@NiagaraProperty(name = "legalText", type = "String", defaultValue = "")
@NiagaraProperty(name = "reasons", type = "String", defaultValue = "")
public class BCallResult extends BComponent {
  /** The authRoles of a user the station does not know. */
  public static final String USER_NOT_FOUND = "userNotFound";

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property isValidUser = newProperty(0, false, null);
  public boolean getIsValidUser() { return getBoolean(isValidUser); }
  public void setIsValidUser(boolean v) { setBoolean(isValidUser, v, null); }

  public static final Property authenticationJobOrd = newProperty(0, BOrd.DEFAULT, null);
  public BOrd getAuthenticationJobOrd() { return (BOrd) get(authenticationJobOrd); }
  public void setAuthenticationJobOrd(BOrd v) { set(authenticationJobOrd, v, null); }

  public static final Property secUser = newProperty(0, "", null);
  public String getSecUser() { return getString(secUser); }
  public void setSecUser(String v) { setString(secUser, v, null); }

  public static final Property authRoles = newProperty(0, "", null);
  public String getAuthRoles() { return getString(authRoles); }
  public void setAuthRoles(String v) { setString(authRoles, v, null); }

  public static final Property roles = newProperty(0, "", null);
  public String getRoles() { return getString(roles); }
  public void setRoles(String v) { setString(roles, v, null); }

  public static final Property permission = newProperty(0, BPermissions.none, null);
  public BPermissions getPermission() { return (BPermissions) get(permission); }
  public void setPermission(BPermissions v) { set(permission, v, null); }

  public static final Property legalText = newProperty(0, "", null);
  public String getLegalText() { return getString(legalText); }
  public void setLegalText(String v) { setString(legalText, v, null); }

  public static final Property reasons = newProperty(0, "", null);
  public String getReasons() { return getString(reasons); }
  public void setReasons(String v) { setString(reasons, v, null); }

  public static final Type TYPE = Sys.loadType(BCallResult.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
