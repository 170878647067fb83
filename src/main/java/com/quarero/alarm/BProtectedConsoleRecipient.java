/*
 * The console recipient of the protected alarm console. For alarms of points on other stations of the Niagara network
 * it asks that station: checkAuthenticationLevel ("<host ord>;<ord>,<ord>") gives each point's signature level from
 * that station's configuration ("ord-Level,...", null when it cannot be asked), and checkAuthorizationOfPoints
 * ("<ord>%%%<ord>;;;<primary>;;;<second>;;;<host ord>") tells per point whether the second user may sign after the
 * primary ("<ord>;;;true%%%<ord>;;;false", "false" when it cannot be asked or names no point). rpcAddHistoryForAlarm
 * writes the signed acknowledgement or force clear of alarms to the station's alarm e-signature history.
 */
package com.quarero.alarm;

import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.Helper;
import com.norderio.ps.model.parameters.BCallParameter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.baja.alarm.BConsoleRecipient;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPermissions;
import javax.baja.sys.Action;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraAction(name = "checkAuthenticationLevel", parameterType = "BString", defaultValue = "BString.DEFAULT", returnType = "BString", flags = Flags.HIDDEN)
@NiagaraAction(name = "checkAuthorizationOfPoints", parameterType = "BString", defaultValue = "BString.DEFAULT", returnType = "BString", flags = Flags.HIDDEN)
public class BProtectedConsoleRecipient extends BConsoleRecipient {
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Action checkAuthenticationLevel = newAction(Flags.HIDDEN, BString.DEFAULT, null);
  public static final Action checkAuthorizationOfPoints = newAction(Flags.HIDDEN, BString.DEFAULT, null);

  public static final Type TYPE = Sys.loadType(BProtectedConsoleRecipient.class);
  public Type getType() { return TYPE; }
  /*- ------------ END BAJA AUTO GENERATED CODE -------------- -*/

  public BString doCheckAuthenticationLevel(BString hostAndOrds) {
    String s = hostAndOrds.getString();
    int i = s.indexOf(';');
    try {
      BComponent remote = BCallParameter.remoteBase(this, s.substring(0, i));
      BSecuredDashboardConfiguration cfg = BSecuredDashboardConfiguration.of(remote.getComponentSpace());
      return cfg == null ? null : (BString) cfg.invoke(BSecuredDashboardConfiguration.pointAuthenticationInfo, BString.make(s.substring(i + 1)));
    } catch (RuntimeException e) {
      return null;
    }
  }

  /**
   * A point passes when the second user holds one of the primary's level-2 roles and may read and write the point. Points
   * are named as the console keys them: an ord or slot path, with its "-Level" after the last hyphen or without.
   */
  public BString doCheckAuthorizationOfPoints(BString request) {
    String[] f = request.getString().split(";;;");
    if (f[0].isEmpty()) return BString.make("false");
    try {
      BComponent remote = BCallParameter.remoteBase(this, f[3]);
      BUserService us = BCallParameter.users(remote);
      BUser primary = us.getUser(f[1]), second = us.getUser(f[2]);
      return BString.make(Arrays.stream(f[0].split("%%%")).map(ord -> {
        BComponent p = point(remote, ord.replaceFirst("-(Primary|Secondary|Normal)$", ""));
        BPermissions pm = p == null || second == null ? BPermissions.none : second.getPermissionsFor(p);
        boolean ok = BCallParameter.isSecondSigner(primary, second) && (pm.hasOperatorRead() && pm.hasOperatorWrite() || pm.hasAdminRead() && pm.hasAdminWrite());
        return ord + ";;;" + ok;
      }).collect(Collectors.joining("%%%")));
    } catch (RuntimeException e) {
      return BString.make("false");
    }
  }

  /** The point that an absolute ord ("ip:<host>|...") or a slot path names, or null. */
  private static BComponent point(BComponent base, String ord) {
    if (!ord.startsWith("ip:")) return Helper.resolvePoint(base, ord);
    try {
      BObject o = BOrd.make(ord).get(base);
      return o instanceof BComponent ? (BComponent) o : null;
    } catch (RuntimeException e) { return null; }
  }

  /**
   * Called over Fox by the protected console after alarms were acknowledged or force cleared with signatures: one record
   * per alarm (alarmRecords) with the command, the signers, the reason and the notes.
   */
  @SuppressWarnings("unchecked")
  public void rpcAddHistoryForAlarm(Map<String, Object> details, Context cx) {
    BSecuredDashboardConfiguration cfg = getComponentSpace() == null ? null : BSecuredDashboardConfiguration.of(getComponentSpace());
    if (cfg == null) throw new ActionInvokeException(Lexicon.make(BProtectedConsoleRecipient.class).getText("error.noConfiguration"));
    Function<String, String> v = k -> details.get(k) == null ? "" : details.get(k).toString();
    String user = v.apply("loginUserName").isEmpty() && cx != null && cx.getUser() != null ? cx.getUser().getUsername() : v.apply("loginUserName");
    for (String alarm : (List<String>) details.get("alarmRecords"))
      cfg.getSecuredAlarmHistory().append(Helper.values("alarm", alarm, "command", v.apply("commandName"), "user", user, "secondUser",
        v.apply("secondarySignerName"), "reason", v.apply("reason"), "primaryComments", v.apply("ackNotes"), "secondaryComments", v.apply("secondaryAckNotes")));
  }
}
