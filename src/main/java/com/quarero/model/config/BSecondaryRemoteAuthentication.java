/*
 * Holds the requests waiting for a remote second signer, as its children: copies of the signed requests (without
 * passwords) that the station stored, each known by its requestId, and kept with the decision once the second signer
 * approved or rejected it. getRemoteRequests lists them for the approval view, with the permitted requests of the
 * stations of the Niagara network (marked remoteJace) and the names of the stations that are down (downJaces);
 * hasPermission tells whether a user may sign second for a request.
 */
package com.quarero.model.config;

import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BSecureParameter;
import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.nd.BNiagaraStation;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperty(name = "refreshInterval", type = "BRelTime", defaultValue = "BRelTime.makeSeconds(30)")
@NiagaraAction(name = "getRemoteRequests", parameterType = "BRemoteRequestParameter", defaultValue = "new BRemoteRequestParameter()",
  returnType = "BComponent", flags = Flags.HIDDEN)
@NiagaraAction(name = "hasPermission", parameterType = "BString", defaultValue = "BString.DEFAULT", returnType = "BBoolean", flags = Flags.HIDDEN)
public class BSecondaryRemoteAuthentication extends BComponent {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Property refreshInterval = newProperty(0, BRelTime.makeSeconds(30), null);
  public BRelTime getRefreshInterval() { return (BRelTime) get(refreshInterval); }
  public void setRefreshInterval(BRelTime v) { set(refreshInterval, v, null); }

  public static final Action getRemoteRequests = newAction(Flags.HIDDEN, new BRemoteRequestParameter(), null);
  public BComponent getRemoteRequests(BRemoteRequestParameter v) { return (BComponent) invoke(getRemoteRequests, v, null); }

  public static final Action hasPermission = newAction(Flags.HIDDEN, BString.DEFAULT, null);
  public BBoolean hasPermission(BString v) { return (BBoolean) invoke(hasPermission, v, null); }

  public static final Type TYPE = Sys.loadType(BSecondaryRemoteAuthentication.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  /** The user of the session that views this component. */
  public String getLoginUserName() { return BFormat.format("%user()%", this); }

  public BSecureParameter[] getRequests() { return getChildren(BSecureParameter.class); }

  public BComponent doGetRemoteRequests(BRemoteRequestParameter q) {
    BComponent r = new BComponent();
    for (BSecureParameter p : getRequests()) if (covers(q.getTimeRange(), p)) r.add(p.getName(), p.newCopy(true));
    if (!q.getSearchJaces()) return r;
    List<String> down = new ArrayList<>();
    for (BNiagaraStation s : stations()) {
      BComponentSpace space = s.getStationSpace();
      BSecuredDashboardConfiguration cfg = space == null ? null : BSecuredDashboardConfiguration.of(space);
      if (space == null) down.add(s.getStationName());
      if (cfg == null) continue;
      BSecondaryRemoteAuthentication other = cfg.getSecondaryRemoteAuthentication();
      for (BSecureParameter p : other.getRequests()) {
        if (!covers(q.getTimeRange(), p) || !other.permits(p.getComponentHandle(), p.getUserName(), p.getActionName(), q.getUser())) continue;
        BComponent c = (BComponent) p.newCopy(true);
        c.add("remoteJace", BString.make(s.getStationName()));
        r.add(SlotPath.escape(s.getStationName()) + "_" + p.getName(), c);
      }
    }
    if (!down.isEmpty()) r.add("downJaces", BString.make(String.join(",", down)));
    return r;
  }

  /** "componentHandle;userName;actionName;viewer": whether the viewer may sign second for that user's request. */
  public BBoolean doHasPermission(BString s) {
    String[] f = (s.getString() + ";;;;").split(";", -1);
    return BBoolean.make(permits(f[0], f[1], f[2], f[3]));
  }

  boolean permits(String handle, String user, String actionName, String viewer) {
    BComponent point = getComponentSpace().findByHandle(handle);
    BUserService us = BCallParameter.users(this);
    return point != null && BCallParameter.qualifies(us.getUser(user), us.getUser(viewer), point, actionName);
  }

  private static boolean covers(BDynamicTimeRange range, BSecureParameter p) {
    BAbsTime now = BAbsTime.now(), start = range.getStartTime(now), end = range.getEndTime(now), t = p.getRequestTime();
    return (start.isNull() || !t.isBefore(start)) && (end.isNull() || t.isBefore(end));
  }

  private BNiagaraStation[] stations() {
    try { return ((BComponent) BOrd.make("station:|slot:/Drivers/NiagaraNetwork").get(this)).getChildren(BNiagaraStation.class); }
    catch (RuntimeException e) { return new BNiagaraStation[0]; }
  }

  /** Stores a copy of the request, pending, without passwords; its requestId names it. */
  public BSecureParameter store(BSecureParameter p) {
    BSecureParameter r = (BSecureParameter) p.newCopy(true);
    r.setRequestId(UUID.randomUUID().toString());
    r.setUserName(p.getPrimaryCredentials().getUsername());
    r.setPrimaryCredentials(new BUsernameAndPassword(r.getUserName(), ""));
    r.setSecondaryCredentials(new BUsernameAndPassword(p.getManager(), ""));
    r.setIsPending(true);
    r.setIsSecondaryApproved(false);
    r.setProcessSecondary(false);
    if (r.getRequestTime().isNull()) r.setRequestTime(BAbsTime.now());
    add("request?", r);
    return r;
  }

  /** The pending request that p (a copy of it) decides on, or null. */
  public BSecureParameter findPending(BSecureParameter p) {
    for (BSecureParameter r : getRequests()) if (r.getIsPending() && r.getRequestId().equals(p.getRequestId())) return r;
    return null;
  }

  /** Keeps the second signer's decision (p) on the stored request. */
  public void decide(BSecureParameter stored, BSecureParameter p) {
    stored.setIsPending(false);
    stored.setProcessSecondary(true);
    stored.setIsSecondaryApproved(p.getIsSecondaryApproved());
    stored.setManager(p.getSecondaryCredentials().getUsername());
    stored.setSecondaryCredentials(new BUsernameAndPassword(stored.getManager(), ""));
    stored.setSecondaryComments(p.getSecondaryComments());
    stored.setRejectedComments(p.getRejectedComments());
  }

  /** Removes the pending requests for the component with that handle and gives them. */
  public List<BSecureParameter> withdraw(String handle) {
    List<BSecureParameter> r = new ArrayList<>();
    for (BSecureParameter p : getRequests())
      if (p.getIsPending() && p.getComponentHandle().equals(handle)) { remove(p); r.add(p); }
    return r;
  }
}
