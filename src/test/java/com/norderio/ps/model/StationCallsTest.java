/*
 * Exercises station-side calls of the configuration and Helper: the signing level for each ord,
 * the next free ids for reason sets and reasons, and the second-signer role check for the
 * session's user. It also covers the history, withdrawal and permission calls used when points are
 * selected. Results are read from returned values or from the last audit record.
 */
package com.norderio.ps.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.norderio.ps.model.parameters.BSecureCall;
import com.norderio.ps.model.parameters.BSecurePointManager;
import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import com.tridium.fox.sys.BFoxSession;
import javax.baja.control.BNumericWritable;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.user.BUserService;
import org.junit.Test;

public class StationCallsTest {
  private final Stations st = new Stations();

  @Test
  public void pointAuthenticationInfoGivesEachOrdItsLevel() {
    st.point("A", new BSecuredNumericWritable(), false);
    st.point("B", new BSecuredBooleanPoint(), true);
    st.root.add("C", new BNumericWritable());
    // The answer keeps the order and any repeats of the comma-separated ords. Primary points are
    // tagged Primary, dual points Secondary, and an unsecured point or a missing ord Normal.
    BString r = (BString) st.cfg.invoke(BSecuredDashboardConfiguration.pointAuthenticationInfo,
      BString.make("station:|slot:/A,station:|slot:/B,station:|slot:/C,station:|slot:/D,station:|slot:/A"));
    assertEquals("station:|slot:/A-Primary,station:|slot:/B-Secondary,station:|slot:/C-Normal,station:|slot:/D-Normal,station:|slot:/A-Primary", r.getString());
  }

  @Test
  public void nextIdsFollowTheHighestNumericId() {
    // With no reason sets the next id is 1. After ids 1, 7 and x it is 8, one past the highest
    // numeric id, with x ignored.
    assertEquals("1", Helper.getNextReasonSetID(st.cfg));
    for (String id : new String[] {"1", "7", "x"}) {
      BReasonSet s = new BReasonSet();
      s.setReasonSetID(id);
      st.cfg.add(null, s);
    }
    assertEquals("8", Helper.getNextReasonSetID(st.cfg));
    BReasonSet set = st.cfg.getChildren(BReasonSet.class)[0];
    // The reasons of the first reason set start at 1. The id " 4 " still counts as 4, which gives
    // 5.
    assertEquals("1", Helper.getNextReasonID(set));
    BReasons r = new BReasons();
    r.setReasonID(" 4 ");
    set.add(null, r);
    assertEquals("5", Helper.getNextReasonID(set));
  }

  @Test
  public void theCommandNeedsSecondSignersForADualPoint() {
    BSecuredNumericWritable p = st.point("P", new BSecuredNumericWritable(), true);
    BUserService us = (BUserService) st.space.getService(BUserService.TYPE);
    // The check reads the user of the space's session. ann, who holds a level-2 role, passes; bob
    // and eve, who hold none, are refused.
    st.space.setSession(new BFoxSession(st.space, us.getUser("ann"), true));
    Helper.checkSecondaryAuthenticatorRole((BBoolean) p.get("isSecuredSecondary"), p, "delete");
    st.space.setSession(new BFoxSession(st.space, us.getUser("bob"), true));
    assertThrows(ActionInvokeException.class, () -> Helper.checkSecondaryAuthenticatorRole(BBoolean.TRUE, p, "delete"));
    st.space.setSession(new BFoxSession(st.space, us.getUser("eve"), true));
    assertThrows(ActionInvokeException.class, () -> Helper.checkSecondaryAuthenticatorRole(BBoolean.TRUE, p, "delete"));
  }

  @Test
  public void pointSelectorCallsRecordHistoriesWithdrawRequestsAndCheckPermissions() {
    BSecuredNumericWritable p = st.point("P", new BSecuredNumericWritable(), true);
    // There is one record per pointListWithHistory entry; managerName goes to secondUser and
    // secComments to secondaryComments. The slot:/Q entry is recorded although no such point
    // exists yet.
    st.cfg.invoke(BSecuredDashboardConfiguration.updateHistories, BString.make("{\"pointListWithHistory\":[{\"ord\":\"slot:/P\","
      + "\"loggedInUserName\":\"ann\",\"operation\":\"Added - Dual Signature\"},{\"ord\":\"slot:/Q\",\"loggedInUserName\":\"ann\","
      + "\"operation\":\"Changed - Dual Signature to Single Signature\",\"primComments\":\"p\",\"secComments\":\"s\",\"managerName\":\"bob\"}]}"));
    assertEquals("slot:/Q Changed - Dual Signature to Single Signature ann bob s",
      String.join(" ", st.lastRecord().gets("point", ""), st.lastRecord().gets("action", ""), st.lastRecord().gets("user", ""),
        st.lastRecord().gets("secondUser", ""), st.lastRecord().gets("secondaryComments", "")));

    BSecurePointManager m = new BSecurePointManager();
    m.setActionName("delete");
    m.setComponentHandle(p.getHandle().toString());
    m.setPrimaryCredentials(new BUsernameAndPassword("ann", "pw1"));
    m.setIsSecondaryRemote(true);
    m.setManager("bob");
    // A pending remote delete gives unRegister a request to withdraw.
    st.cfg.performOperation(m);
    st.cfg.invoke(BSecuredDashboardConfiguration.unRegister, BString.make("slot:/P"));
    assertEquals(0, st.cfg.getSecondaryRemoteAuthentication().getRequests().length);
    assertEquals("withdrawn", st.lastRecord().gets("status", ""));

    BSecureCall call = (BSecureCall) p.getActionParameterDefault(BSecuredNumericWritable.call);
    assertEquals(st.cfg.getHandle().toString(), call.getSecureSlotFacets().gets("dashboardHandle", ""));
    call.setActionName("Removed - Dual Signature");
    call.setSecondaryCredentials(new BUsernameAndPassword("bob", ""));
    // The record holds the full station ord of the point, and the second user comes from the
    // username of the secondary credentials.
    st.cfg.updateHistory(call);
    assertEquals("station:|slot:/P Removed - Dual Signature bob", st.lastRecord().gets("point", "") + " "
      + st.lastRecord().gets("action", "") + " " + st.lastRecord().gets("secondUser", ""));

    st.root.add("Q", new BNumericWritable());
    BComponent param = new BComponent();
    param.add("primaryUser", BString.make("ann"));
    param.add("secondaryUser", BString.make("eve"));
    param.add("pointList", BString.make("slot:/P,slot:/Q,slot:/Gone"));
    // pointList is comma-separated. ann is denied only the missing point, while eve, with r only,
    // is denied all three.
    BComponent r = (BComponent) st.cfg.checkPermissions(param);
    assertEquals("true|slot:/Gone|slot:/P,slot:/Q,slot:/Gone", r.get("isAnyPointAccessDenied") + "|" + r.get("primaryAccessDeniedList")
      + "|" + r.get("secondaryAccessDeniedList"));
    param.set("secondaryUser", BString.make("zed"));
    // An unknown secondary user yields an authenticationError slot.
    assertEquals("Unknown user: zed", ((BComponent) st.cfg.checkPermissions(param)).get("authenticationError").toString());
  }
}
