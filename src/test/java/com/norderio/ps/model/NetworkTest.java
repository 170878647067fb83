/*
 * Tests the cross-station path of electronic signatures between a supervisor and a jace station. A
 * signed change made through a supervisor proxy is stored and approved on the jace that owns the
 * point, and the supervisor lists that request for its second signer along with any stations that
 * are down. JACE user checks and the console recipient's calls are answered by the station that
 * the host ord names. The constructor builds the network that both tests share.
 */
package com.norderio.ps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.norderio.ps.model.parameters.BCallParameter;
import com.norderio.ps.model.parameters.BSecureDouble;
import com.quarero.alarm.BProtectedConsoleRecipient;
import com.quarero.model.config.BRemoteRequestParameter;
import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.nd.BNiagaraStation;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import javax.baja.collection.BInMemoryTable;
import javax.baja.history.BHistoryRecord;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import org.junit.Test;

public class NetworkTest {
  /**
   * Ords of the two network stations the constructor adds; the calls in the second test name a
   * station by one of them.
   */
  private static final String J1 = "station:|slot:/Drivers/NiagaraNetwork/J1", J2 = "station:|slot:/Drivers/NiagaraNetwork/J2";
  private final Stations sup = new Stations(), jace = new Stations();
  /**
   * The real point on the jace; approving the request must change its out value.
   */
  private final BSecuredNumericWritable point = jace.point("P", new BSecuredNumericWritable(), true);
  private final BSecuredNumericWritable proxy = new BSecuredNumericWritable();

  public NetworkTest() {
    BComponent net = (BComponent) BOrd.make("station:|slot:/Drivers/NiagaraNetwork").get(sup.root);
    // J1 is named after the jace space's host, so it reaches that station. J2's "nowhere" reaches
    // none, so its station space stays null and doGetRemoteRequests lists it in downJaces.
    for (String[] s : new String[][] {{"J1", jace.space.getHost()}, {"J2", "nowhere"}}) {
      BNiagaraStation n = new BNiagaraStation();
      n.set(BNiagaraStation.stationName, BString.make(s[1]));
      net.add(s[0], n);
    }
    BSecureNiagaraProxyExt ext = new BSecureNiagaraProxyExt();
    // pointId holds the escaped point ord, the same form the BQL query matches with
    // SlotPath.escape.
    ext.set(BSecureNiagaraProxyExt.pointId, BString.make(SlotPath.escape("station:|slot:/P")));
    proxy.setProxyExt(ext);
    ((BNiagaraStation) net.get("J1")).getPoints().add("P", proxy);
  }

  @Test
  public void proxiedSignedChangeIsStoredAndApprovedOnThePointsStation() {
    BSecureDouble d = (BSecureDouble) point.getActionParameterDefault(BSecuredNumericWritable.setWithAuthentication);
    d.setNewValue("40");
    d.setPrimaryCredentials(new BUsernameAndPassword("ann", "pw1"));
    // A remote second signature with bob as manager makes the change wait rather than apply; the
    // asserts show that the request is stored on the jace, not the supervisor.
    d.setIsSecondaryRemote(true);
    d.setManager("bob");
    proxy.invoke(BSecuredNumericWritable.setWithAuthentication, d);
    assertEquals(1, jace.cfg.getSecondaryRemoteAuthentication().getRequests().length);
    assertEquals(0, sup.cfg.getSecondaryRemoteAuthentication().getRequests().length);

    BRemoteRequestParameter q = new BRemoteRequestParameter();
    q.setSearchJaces(true);
    q.setUser("bob");
    BComponent list = sup.cfg.getSecondaryRemoteAuthentication().getRemoteRequests(q);
    BSecureDouble request = list.getChildren(BSecureDouble.class)[0];
    // remoteJace carries J1's station name, and downJaces joins the names of stations without a
    // space, here only "nowhere".
    assertEquals(jace.space.getHost() + " nowhere", request.get("remoteJace") + " " + list.get("downJaces"));
    q.setUser("eve");
    // permits rejects eve as a second signer for ann's request, so the jace's request is skipped.
    assertEquals(0, sup.cfg.getSecondaryRemoteAuthentication().getRemoteRequests(q).getChildren(BSecureDouble.class).length);

    BInMemoryTable<?> t = new BInMemoryTable<>((javax.baja.collection.BITable) BOrd.make("station:|slot:|bql:select toPathString from "
      + "electronicSignatureRemote:RemoteSecureNiagaraProxyExt where pointId='" + SlotPath.escape(request.getPointOrd().toString()) + "'").get(sup.root));
    assertEquals(1, t.size());

    // A copy of the listed request keeps its requestId, the key findPending matches on, and adds
    // bob's decision.
    BSecureDouble approval = (BSecureDouble) request.newCopy(true);
    approval.setProcessSecondary(true);
    approval.setIsPending(false);
    approval.setIsSecondaryApproved(true);
    approval.setSecondaryCredentials(new BUsernameAndPassword("bob", "pw2"));
    proxy.invoke(BSecuredNumericWritable.setWithAuthentication, approval);
    assertEquals(40, point.getOut().getValue(), 0);
    assertEquals("approved", jace.lastRecord().gets("status", ""));
  }

  @Test
  public void jaceCallsAndTheConsoleRecipientAskTheStationTheHostOrdNames() throws Exception {
    assertEquals(true, BCallParameter.authenticateJACEUser(sup.cfg, new BUsernameAndPassword("bob", "pw2"), J1).getIsValidUser());
    // J2 reaches no station, so the call fails instead of returning an invalid user.
    assertThrows(ActionInvokeException.class, () -> BCallParameter.authenticateJACEUser(sup.cfg, new BUsernameAndPassword("bob", "pw2"), J2));

    BProtectedConsoleRecipient rec = new BProtectedConsoleRecipient();
    sup.root.add("Rec", rec);
    // The argument is "hostOrd;pointOrd". A point on J1 answers with its ord plus "-Secondary",
    // and J2 gives null.
    assertEquals("station:|slot:/P-Secondary", rec.invoke(BProtectedConsoleRecipient.checkAuthenticationLevel, BString.make(J1 + ";station:|slot:/P")).toString());
    assertNull(rec.invoke(BProtectedConsoleRecipient.checkAuthenticationLevel, BString.make(J2 + ";station:|slot:/P")));
    // Points are joined by %%%, then first user, second user and host ord follow after ";;;". Each
    // point is answered "ord;;;true/false", and X, which is not found, gives false.
    assertEquals("station:|slot:/P;;;true%%%station:|slot:/X;;;false", rec.invoke(BProtectedConsoleRecipient.checkAuthorizationOfPoints,
      BString.make("station:|slot:/P%%%station:|slot:/X;;;ann;;;bob;;;" + J1)).toString());
    assertEquals("station:|slot:/P;;;false", rec.invoke(BProtectedConsoleRecipient.checkAuthorizationOfPoints,
      BString.make("station:|slot:/P;;;ann;;;eve;;;" + J1)).toString());

    Map<String, Object> ack = new HashMap<>();
    ack.put("loginUserName", "ann");
    ack.put("commandName", "Acknowledge");
    ack.put("reason", "Checked");
    // Each alarm record gives one history record, so two are expected; the assert reads the fields
    // of the second.
    ack.put("alarmRecords", Arrays.asList("sourceOrd:station:|slot:/A;;;toState:offnormal", "sourceOrd:station:|slot:/B"));
    FoxRpcUtil.doRpc(rec, "rpcAddHistoryForAlarm", new Object[] {ack});
    BHistoryRecord[] r = sup.cfg.getSecuredAlarmHistory().getRecords();
    assertEquals("2 Acknowledge ann Checked sourceOrd:station:|slot:/B", r.length + " " + r[1].getValues().gets("command", "") + " "
      + r[1].getValues().gets("user", "") + " " + r[1].getValues().gets("reason", "") + " " + r[1].getValues().gets("alarm", ""));
  }
}
