/*
 * The sign-in service behind the signature editors. Every call is answered by the station that holds its base
 * component, from that station's user service; the JACE calls are answered by the station that the host ord names
 * (a BNiagaraStation of the network, or a component under one). A directory user (authentication scheme LdapScheme)
 * signs in through a job whose ord is returned and then polled; other users are checked at once. The helpers below are
 * the station's rules for signers: who may run an action, and who may sign second.
 */
package com.norderio.ps.model.parameters;

import com.quarero.model.config.BReasons;
import com.quarero.model.config.BSecureUserMixIn;
import com.tridium.nd.BNiagaraStation;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.BUsernameCredential;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;

@NiagaraType
public final class BCallParameter extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BCallParameter.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  private static final Lexicon LEX = Lexicon.make("electronicSignature");
  /** The authentication scheme of the users that a directory checks. */
  public static final String DIRECTORY_SCHEME = "LdapScheme";

  public static BCallResult authenticate(BComponent base, BUsernameAndPassword credentials) {
    BUser u = users(base).getUser(credentials.getUsername());
    String typed = credentials.getPassword().getValue();
    BCallResult r = new BCallResult();
    if (u != null && DIRECTORY_SCHEME.equals(u.getAuthenticationSchemeName()))
      r.setAuthenticationJobOrd(BJobService.of(base.getComponentSpace()).submit(new BDirectorySignIn(u, typed), null));
    else r.setIsValidUser(u != null && u.checkPassword(typed));
    return r;
  }

  public static BJobState fetchLDAPStatus(BComponent base, BOrd jobOrd) {
    try { return ((BJob) jobOrd.get(base)).getJobState(); }
    catch (RuntimeException e) { return BJobState.failed; }
  }

  public static BCallResult authenticateJACEUser(BComponent base, BUsernameAndPassword credentials, String hostOrd) {
    return authenticate(remoteBase(base, hostOrd), credentials);
  }

  public static BJobState fetchJACELDAPStatus(BComponent base, BOrd jobOrd, String hostOrd) {
    return fetchLDAPStatus(remoteBase(base, hostOrd), jobOrd);
  }

  public static boolean validateAuthorization(BComponent base, BUsernameCredential user, String actionName) {
    return authorized(users(base).getUser(user.getUsername()), base, actionName);
  }

  /** The users who may sign second after primaryUser, and primaryUser's level-2 authenticator roles. */
  public static BCallResult fetchSecondaryUsers(BComponent c, String primaryUser, String actionName) {
    BUserService us = users(c);
    BUser primary = us.getUser(primaryUser);
    BCallResult r = new BCallResult();
    if (primary == null) {
      r.setAuthRoles(BCallResult.USER_NOT_FOUND);
      return r;
    }
    if (!authorized(primary, c, actionName)) throw new ActionInvokeException(LEX.getText("error.authorization", primaryUser, actionName, c.getName()));
    r.setAuthRoles(level2Roles(primary));
    r.setSecUser(Arrays.stream(us.listUsers()).filter(u -> qualifies(primary, u, c, actionName)).map(BUser::getUsername).collect(Collectors.joining(",")));
    return r;
  }

  public static BCallResult fetchSecondaryUsersDetails(BComponent c, String userName) {
    BUser u = users(c).getUser(userName);
    BCallResult r = new BCallResult();
    r.setRoles(u == null ? "" : u.getRoles());
    r.setPermission(u == null ? null : u.getPermissionsFor(c));
    return r;
  }

  public static BCallResult getLegalText(BComponent c, String userName, String customerName) {
    BCallResult r = new BCallResult();
    r.setLegalText(LEX.getText("legal.text", userName, customerName));
    return r;
  }

  /** The reasons the point offers: the reasons whose handles its es_reasons slot lists. */
  public static BCallResult getReasons(BComponent c) {
    BCallResult r = new BCallResult();
    BValue handles = c.get("es_reasons");
    if (handles != null && c.getComponentSpace() != null)
      r.setReasons(Arrays.stream(handles.toString().split(",")).map(h -> c.getComponentSpace().findByHandle(h.trim()))
        .filter(x -> x instanceof BReasons).map(x -> SlotPath.unescape(((BReasons) x).getReasonForChange())).collect(Collectors.joining(";;;")));
    return r;
  }

  // ---- the station's rules for signers ----

  public static BUserService users(BComponent base) {
    if (base == null || base.getComponentSpace() == null) throw new ActionInvokeException(LEX.getText("error.notInStation"));
    return (BUserService) base.getComponentSpace().getService(BUserService.TYPE);
  }

  /** Whether the user may run the action on c: an action slot of c by its flags, anything else (delete, rename) as a change of c. */
  public static boolean authorized(BUser u, BComponent c, String actionName) {
    if (u == null || !u.getEnabled()) return false;
    BPermissions p = u.getPermissionsFor(c);
    Slot s = c.getSlot(actionName);
    if (!(s instanceof Action)) return p.hasAdminWrite();
    return Flags.isOperator(c, s) ? p.hasOperatorRead() && p.hasOperatorInvoke() : p.hasAdminRead() && p.hasAdminInvoke();
  }

  /** The roles (a comma list) that may sign second for the user, from its BSecureUserMixIn. */
  public static String level2Roles(BUser u) {
    BComponent m = u.getMixIn(BSecureUserMixIn.TYPE);
    return m == null ? "" : ((BSecureUserMixIn) m).getLevel2AuthenticatorRole();
  }

  /** Whether second may sign after primary: another user holding one of primary's level-2 roles, and authorized too. */
  public static boolean qualifies(BUser primary, BUser second, BComponent c, String actionName) {
    return isSecondSigner(primary, second) && authorized(second, c, actionName);
  }

  /** Whether second is another user than primary and holds one of primary's level-2 authenticator roles. */
  public static boolean isSecondSigner(BUser primary, BUser second) {
    if (primary == null || second == null || second.getUsername().equalsIgnoreCase(primary.getUsername())) return false;
    List<String> roles = Arrays.asList(second.getRoles().split(","));
    return Arrays.stream(level2Roles(primary).split(",")).anyMatch(r -> !r.isEmpty() && roles.contains(r));
  }

  /** The root of the station that the host ord names (the BNiagaraStation it resolves to, or one above it). */
  public static BComponent remoteBase(BComponent base, String hostOrd) {
    BNiagaraStation s = BNiagaraStation.of((BComplex) BOrd.make(hostOrd).get(base));
    BComponentSpace space = s == null ? null : s.getStationSpace();
    if (space == null) throw new ActionInvokeException(LEX.getText("error.stationDown", hostOrd));
    return space.getRootComponent();
  }

  /** The sign-in of a directory user, checked on the job's thread. */
  static final class BDirectorySignIn extends BJob {
    private final BUser user;
    private final String typed;

    BDirectorySignIn(BUser user, String typed) { this.user = user; this.typed = typed; }

    public void run(Context cx) {
      if (!user.checkPassword(typed)) throw new SecurityException(LEX.getText("error.authentication", user.getUsername()));
    }
  }
}
