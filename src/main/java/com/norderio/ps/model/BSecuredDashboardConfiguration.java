/*
 * The station's e-signature configuration: the customer (with its zones), the reason sets (children), the reason sets
 * offered for alarm acknowledgement, whether alarms are acknowledged with one signature, the names of the audit
 * histories, and the requests waiting for a remote second signer. Its sign method is the station's part of every signed
 * change: it checks the signers against the station's user service, then carries the change out, stores it as a pending
 * request, or carries out or refuses a stored request that the second signer decided on; every outcome is written to
 * the secured history. The licence of the module is read from the station's licence manager.
 */
package com.norderio.ps.model;

import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BSecureCall;
import com.norderio.ps.model.parameters.BSecureParameter;
import com.norderio.ps.model.parameters.BSecurePointManager;
import com.quarero.model.config.BCustomer;
import com.quarero.model.config.BSecondaryRemoteAuthentication;
import com.tridium.history.BHistory;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.baja.collection.BITable;
import javax.baja.history.BHistoryService;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraProperty(name = "customer", type = "BCustomer", defaultValue = "new BCustomer()")
@NiagaraProperty(name = "secondaryRemoteAuthentication", type = "BSecondaryRemoteAuthentication", defaultValue = "new BSecondaryRemoteAuthentication()")
@NiagaraProperty(name = "alarmReasons", type = "String", defaultValue = "", facets = "fieldEditor=electronicSignature:ReasonsetSelectionWbFE")
@NiagaraProperty(name = "useSingleAuthenticationForAlarm", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "securedHistoryName", type = "String", defaultValue = "ESignatureHistory")
@NiagaraProperty(name = "securedAlarmHistoryName", type = "String", defaultValue = "ESignatureAlarmHistory")
@NiagaraAction(name = "performOperation", parameterType = "BSecurePointManager", defaultValue = "new BSecurePointManager()", flags = Flags.HIDDEN)
@NiagaraAction(name = "pointAuthenticationInfo", parameterType = "BString", defaultValue = "BString.DEFAULT", returnType = "BString", flags = Flags.HIDDEN)
@NiagaraAction(name = "getUserServices", returnType = "BUserService", flags = Flags.HIDDEN)
@NiagaraAction(name = "unRegister", parameterType = "BString", defaultValue = "BString.DEFAULT", flags = Flags.HIDDEN)
@NiagaraAction(name = "updateHistories", parameterType = "BString", defaultValue = "BString.DEFAULT", flags = Flags.HIDDEN)
@NiagaraAction(name = "updateHistory", parameterType = "BSecureCall", defaultValue = "new BSecureCall()", flags = Flags.HIDDEN)
@NiagaraAction(name = "checkPermissions", parameterType = "BComponent", defaultValue = "new BComponent()", returnType = "BComponent", flags = Flags.HIDDEN)
public class BSecuredDashboardConfiguration extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property customer = newProperty(0, new BCustomer(), null);
  public BCustomer getCustomer() { return (BCustomer) get(customer); }
  public void setCustomer(BCustomer v) { set(customer, v, null); }

  public static final Property secondaryRemoteAuthentication = newProperty(0, new BSecondaryRemoteAuthentication(), null);
  public BSecondaryRemoteAuthentication getSecondaryRemoteAuthentication() { return (BSecondaryRemoteAuthentication) get(secondaryRemoteAuthentication); }
  public void setSecondaryRemoteAuthentication(BSecondaryRemoteAuthentication v) { set(secondaryRemoteAuthentication, v, null); }

  public static final Property alarmReasons = newProperty(0, "", BFacets.make("fieldEditor", BString.make("electronicSignature:ReasonsetSelectionWbFE")));
  public String getAlarmReasons() { return getString(alarmReasons); }
  public void setAlarmReasons(String v) { setString(alarmReasons, v, null); }

  public static final Property useSingleAuthenticationForAlarm = newProperty(0, true, null);
  public boolean getUseSingleAuthenticationForAlarm() { return getBoolean(useSingleAuthenticationForAlarm); }
  public void setUseSingleAuthenticationForAlarm(boolean v) { setBoolean(useSingleAuthenticationForAlarm, v, null); }

  public static final Property securedHistoryName = newProperty(0, "ESignatureHistory", null);
  public String getSecuredHistoryName() { return getString(securedHistoryName); }
  public void setSecuredHistoryName(String v) { setString(securedHistoryName, v, null); }

  public static final Property securedAlarmHistoryName = newProperty(0, "ESignatureAlarmHistory", null);
  public String getSecuredAlarmHistoryName() { return getString(securedAlarmHistoryName); }
  public void setSecuredAlarmHistoryName(String v) { setString(securedAlarmHistoryName, v, null); }

  public static final Action performOperation = newAction(Flags.HIDDEN, new BSecurePointManager(), null);
  public void performOperation(BSecurePointManager v) { invoke(performOperation, v, null); }

  public static final Action pointAuthenticationInfo = newAction(Flags.HIDDEN, BString.DEFAULT, null);
  public static final Action getUserServices = newAction(Flags.HIDDEN);
  public static final Action unRegister = newAction(Flags.HIDDEN, BString.DEFAULT, null);
  public static final Action updateHistories = newAction(Flags.HIDDEN, BString.DEFAULT, null);

  public static final Action updateHistory = newAction(Flags.HIDDEN, new BSecureCall(), null);
  public void updateHistory(BSecureCall v) { invoke(updateHistory, v, null); }

  public static final Action checkPermissions = newAction(Flags.HIDDEN, new BComponent(), null);
  public BValue checkPermissions(BComponent v) { return invoke(checkPermissions, v, null); }

  public static final Type TYPE = Sys.loadType(BSecuredDashboardConfiguration.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  private static final Lexicon LEX = Lexicon.make(BSecuredDashboardConfiguration.class);
  private static final String VENDOR = "norderio", FEATURE = "electronicSignature";
  private static final List<String> OPERATIONS = Arrays.asList("delete", "rename", "setDisplayName");

  /** The configuration of the station, or null. */
  public static BSecuredDashboardConfiguration of(BComponentSpace station) {
    for (BComponent c : station.getComponents()) if (c instanceof BSecuredDashboardConfiguration) return (BSecuredDashboardConfiguration) c;
    return null;
  }

  /** The configuration of the component's station, or null. */
  static BSecuredDashboardConfiguration find(BComponent c) { return c.getComponentSpace() == null ? null : of(c.getComponentSpace()); }

  /** The configuration of the point's station; refused when the station has none. */
  static BSecuredDashboardConfiguration of(BComponent point) {
    BSecuredDashboardConfiguration c = find(point);
    if (c == null) throw new ActionInvokeException(LEX.getText("error.noConfiguration"));
    return c;
  }

  /** The handle of the configuration of that component's station, or null. */
  public static String getESignatureHandle(BComponent anyComponent) {
    BSecuredDashboardConfiguration c = find(anyComponent);
    return c == null ? null : c.getHandle().toString();
  }

  // ---- licence ----

  public boolean getIsLicensed() { return Sys.getLicenseManager().isLicensed(VENDOR, FEATURE); }

  public int getMaxPointCount() {
    try { return Integer.parseInt(Sys.getLicenseManager().getFeature(VENDOR, FEATURE).get("point.limit", "0")); }
    catch (FeatureNotLicensedException | NumberFormatException e) { return 0; }
  }

  /** The number of secured points in the station. */
  public int getUsedPointCount() {
    return getComponentSpace() == null ? 0 : (int) Arrays.stream(getComponentSpace().getComponents()).filter(Helper::isSecuredPoint).count();
  }

  // ---- lookups in the station ----

  @SuppressWarnings("unchecked")
  public BITable<? extends BIObject> getData(String ord, BFacets f) { return (BITable<? extends BIObject>) BOrd.make(ord).get(this, f); }

  public BComponent getPointData(String ord) throws UnresolvedException {
    BObject o = BOrd.make(ord).get(this);
    if (!(o instanceof BComponent)) throw new UnresolvedException(ord);
    return (BComponent) o;
  }

  @SuppressWarnings("unchecked")
  public BITable<BLink> getPointDataForBLink(String ord) { return (BITable<BLink>) BOrd.make(ord).get(this); }

  // ---- the station's part of signed changes ----

  public void doPerformOperation(BSecurePointManager submitted) {
    BSecurePointManager m = (BSecurePointManager) request(submitted);
    String action = m.getActionName().equals("displayName") ? "setDisplayName" : m.getActionName();
    if (!OPERATIONS.contains(action)) throw new ActionInvokeException(LEX.getText("error.operation", action));
    BComponent point = getComponentSpace().findByHandle(m.getComponentHandle());
    if (point == null || point.getParentComponent() == null) throw new ActionInvokeException(LEX.getText("error.pointNotFound", m.getComponentHandle()));
    String old = action.equals("delete") ? "" : action.equals("rename") ? point.getName() : point.getDisplayName(null);
    sign(point, m, action, old, m.getNewValue(), () -> {
      BComponent parent = point.getParentComponent();
      if (action.equals("delete")) parent.remove(point.getPropertyInParent());
      else if (action.equals("rename")) parent.rename(point.getPropertyInParent(), SlotPath.escape(m.getNewValue()));
      else parent.setDisplayName(point.getPropertyInParent(), BFormat.make(m.getNewValue()), null);
    });
  }

  /**
   * The request a signed change carries out: for a second signer's decision, a copy of the stored request with the
   * decision (its signer's credentials, comments and approval) taken from p; else p itself.
   */
  BSecureParameter request(BSecureParameter p) {
    BSecureParameter stored = p.getProcessSecondary() && !p.getIsPending() ? getSecondaryRemoteAuthentication().findPending(p) : null;
    if (stored == null) return p;
    BSecureParameter r = (BSecureParameter) stored.newCopy(true);
    getSecondaryRemoteAuthentication().decide(r, p);
    r.setSecondaryCredentials((BUsernameAndPassword) p.getSecondaryCredentials().newCopy());
    return r;
  }

  /**
   * Checks a signed change of the point and carries it out with apply, stores it as a pending request when the point
   * needs a second signer who is remote, or carries out (approved) or refuses (rejected) the stored request that a
   * second signer decided on. Refusals throw ActionInvokeException; every outcome is written to the secured history.
   */
  void sign(BComponent point, BSecureParameter p, String action, String oldValue, String newValue, Runnable apply) {
    BUserService us = BCallParameter.users(this);
    BSecondaryRemoteAuthentication requests = getSecondaryRemoteAuthentication();
    String where = String.valueOf(point.getSlotPath()), user = p.getPrimaryCredentials().getUsername(), status;
    String second = p.getSecondaryCredentials().getUsername();
    boolean dual = point.get("isSecuredSecondary") != null;
    if (p.getProcessSecondary() && !p.getIsPending()) {
      BSecureParameter stored = requests.findPending(p);
      if (stored == null) throw new ActionInvokeException(LEX.getText("error.noRequest", where));
      user = stored.getUserName();
      checkSecondSigner(us, point, user, p.getSecondaryCredentials(), action);
      if (p.getIsSecondaryApproved()) apply.run();
      requests.decide(stored, p);
      status = p.getIsSecondaryApproved() ? "approved" : "rejected";
    } else {
      BUser u = us.getUser(user);
      if (u == null || !u.checkPassword(p.getPrimaryCredentials().getPassword().getValue()))
        throw new ActionInvokeException(LEX.getText("error.authentication", user));
      if (!BCallParameter.authorized(u, point, action)) throw new ActionInvokeException(LEX.getText("error.authorization", user, action, point.getName()));
      if (dual && p.getIsSecondaryRemote()) {
        second = p.getManager();
        if (!BCallParameter.qualifies(u, us.getUser(second), point, action)) throw new ActionInvokeException(LEX.getText("error.secondSigner", second, user));
        requests.store(p);
        status = "pending";
      } else {
        if (dual) checkSecondSigner(us, point, user, p.getSecondaryCredentials(), action);
        else second = "";
        apply.run();
        status = "applied";
      }
    }
    getSecuredHistory().append(Helper.values("point", where, "action", action, "oldValue", oldValue, "newValue", newValue, "user", user,
      "secondUser", second, "reason", p.getReasonForChange(), "primaryComments", p.getPrimaryComments(),
      "secondaryComments", p.getSecondaryComments(), "rejectedComments", p.getRejectedComments(), "status", status));
  }

  private static void checkSecondSigner(BUserService us, BComponent point, String primary, BUsernameAndPassword c, String action) {
    BUser s = us.getUser(c.getUsername());
    if (s == null || !s.checkPassword(c.getPassword().getValue())) throw new ActionInvokeException(LEX.getText("error.authentication", c.getUsername()));
    if (!BCallParameter.qualifies(us.getUser(primary), s, point, action)) throw new ActionInvokeException(LEX.getText("error.secondSigner", c.getUsername(), primary));
  }

  public BHistory getSecuredHistory() { return BHistoryService.of(getComponentSpace()).getHistory(getSecuredHistoryName(), true); }
  public BHistory getSecuredAlarmHistory() { return BHistoryService.of(getComponentSpace()).getHistory(getSecuredAlarmHistoryName(), true); }

  // ---- the other station calls ----

  /** "ord,ord,..." to "ord-Level,...": Secondary or Primary from the point's isSecuredSecondary / isSecuredPrimary slot, else Normal. */
  public BString doPointAuthenticationInfo(BString ords) {
    return BString.make(Arrays.stream(ords.getString().split(",")).filter(o -> !o.trim().isEmpty()).map(o -> {
      BComponent p;
      try { p = getPointData(o.trim()); } catch (RuntimeException e) { p = null; }
      return o + "-" + (p == null ? "Normal" : p.get("isSecuredSecondary") != null ? "Secondary" : p.get("isSecuredPrimary") != null ? "Primary" : "Normal");
    }).collect(Collectors.joining(",")));
  }

  public BUserService doGetUserServices() { return BCallParameter.users(this); }

  /** Before a point loses its signature: its pending requests are withdrawn (and recorded as such). */
  public void doUnRegister(BString slotPath) {
    BComponent p = Helper.resolvePoint(this, slotPath.getString());
    if (p == null) return;
    for (BSecureParameter r : getSecondaryRemoteAuthentication().withdraw(String.valueOf(p.getHandle())))
      getSecuredHistory().append(Helper.values("point", String.valueOf(p.getSlotPath()), "action", r.getActionName(), "user", r.getUserName(),
        "secondUser", r.getManager(), "reason", r.getReasonForChange(), "status", "withdrawn"));
  }

  /** The point selector's records: {"pointListWithHistory":[{ord, loggedInUserName, operation, primComments, secComments, managerName}]}. */
  public void doUpdateHistories(BString json) {
    JSONArray a = new JSONObject(json.getString()).getJSONArray("pointListWithHistory");
    for (int i = 0; i < a.length(); i++) {
      JSONObject o = a.getJSONObject(i);
      getSecuredHistory().append(Helper.values("point", o.optString("ord", ""), "action", o.optString("operation", ""),
        "user", o.optString("loggedInUserName", ""), "secondUser", o.optString("managerName", ""),
        "primaryComments", o.optString("primComments", ""), "secondaryComments", o.optString("secComments", ""), "status", "applied"));
    }
  }

  /** Records a signed call, such as the removal of a point's signature. */
  public void doUpdateHistory(BSecureCall c) {
    getSecuredHistory().append(Helper.values("point", c.getPointOrd().toString(), "action", c.getActionName(),
      "user", c.getUserName().isEmpty() ? c.getPrimaryCredentials().getUsername() : c.getUserName(), "secondUser", c.getSecondaryCredentials().getUsername(),
      "reason", c.getReasonForChange(), "primaryComments", c.getPrimaryComments(), "secondaryComments", c.getSecondaryComments(), "status", "applied"));
  }

  /**
   * Which of the points (pointList, comma separated slot paths) each user (primaryUser, secondaryUser) may not change the
   * security level of: that needs admin write and operator invoke on the point. An unknown user gives authenticationError.
   */
  public BComponent doCheckPermissions(BComponent param) {
    BUserService us = BCallParameter.users(this);
    BComponent r = new BComponent();
    String[] names = {String.valueOf(param.get("primaryUser")), param.get("secondaryUser") == null ? "" : param.get("secondaryUser").toString()};
    for (int i = 0; i < 2; i++) {
      if ((i == 0 || !names[i].isEmpty()) && us.getUser(names[i]) == null) {
        r.add("authenticationError", BString.make(LEX.getText("error.unknownUser", names[i])));
        return r;
      }
    }
    List<List<String>> denied = Arrays.asList(new ArrayList<>(), new ArrayList<>());
    for (String path : String.valueOf(param.get("pointList")).split(",")) {
      if (path.trim().isEmpty()) continue;
      BComponent p = Helper.resolvePoint(this, path);
      for (int i = 0; i < 2; i++) {
        if (names[i].isEmpty()) continue;
        BPermissions pm = p == null ? BPermissions.none : us.getUser(names[i]).getPermissionsFor(p);
        if (!(pm.hasAdminWrite() && pm.hasOperatorInvoke())) denied.get(i).add(path);
      }
    }
    r.add("isAnyPointAccessDenied", BBoolean.make(!denied.get(0).isEmpty() || !denied.get(1).isEmpty()));
    r.add("primaryAccessDeniedList", BString.make(String.join(",", denied.get(0))));
    r.add("secondaryAccessDeniedList", BString.make(String.join(",", denied.get(1))));
    return r;
  }
}
