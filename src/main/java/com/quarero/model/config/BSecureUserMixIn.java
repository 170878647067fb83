/*
 * The e-signature mix-in of a station user: the roles (a comma list) whose holders may sign second, as level-2
 * authenticators, after this user signed first.
 */
package com.quarero.model.config;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(name = "level2AuthenticatorRole", type = "String", defaultValue = "")
public class BSecureUserMixIn extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property level2AuthenticatorRole = newProperty(0, "", null);
  public String getLevel2AuthenticatorRole() { return getString(level2AuthenticatorRole); }
  public void setLevel2AuthenticatorRole(String v) { setString(level2AuthenticatorRole, v, null); }

  public static final Type TYPE = Sys.loadType(BSecureUserMixIn.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/
}
