// Stand-in for the framework type javax.baja.user.BUser: a station user with a password, roles (a comma list),
// permissions (rwiRWI letters, on every component) or super user, and mix-ins as child components.
package javax.baja.user;

import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUser extends BComponent {
  public static final Property fullName = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property password = newProperty(0x100 | 0x4, BPassword.DEFAULT, null);
  public static final Property roles = newProperty(0, "", null);
  public static final Property permissions = newProperty(0, BPermissions.none, null);
  public static final Property superUser = newProperty(0, false, null);
  public static final Property email = newProperty(0, "", null);
  /** How the station checks the password: DigestScheme (its own) or LdapScheme (a directory, through a sign-in job). */
  public static final Property authenticationSchemeName = newProperty(0, "DigestScheme", null);
  public static final Type TYPE = Sys.loadType(BUser.class);
  public Type getType() { return TYPE; }

  public String getUsername() { return getName(); }
  public String getFullName() { return getString(fullName); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public BPassword getPassword() { return (BPassword) get(password); }
  public void setPassword(BPassword p) { set(password, p); }
  public String getRoles() { return getString(roles); }
  public void setRoles(String r) { setString(roles, r); }
  public BPermissions getPermissions() { return (BPermissions) get(permissions); }
  public void setPermissions(BPermissions p) { set(permissions, p); }
  public boolean isSuperUser() { return getBoolean(superUser); }
  public void setSuperUser(boolean s) { setBoolean(superUser, s); }
  public String getEmail() { return getString(email); }
  public String getAuthenticationSchemeName() { return getString(authenticationSchemeName); }

  public BPermissions getPermissionsFor(BComponent c) { return isSuperUser() ? BPermissions.all : getPermissions(); }

  public BComponent getMixIn(Type t) {
    for (Property p : getPropertiesArray()) {
      BValue v = get(p);
      if (v instanceof BComponent && v.getType().is(t)) return (BComponent) v;
    }
    return null;
  }

  /** Checks a typed password against this user's. */
  public boolean checkPassword(String typed) { return getEnabled() && getPassword().validate(typed); }
}
