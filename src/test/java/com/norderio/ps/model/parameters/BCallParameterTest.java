/*
 * Checks the static helpers of BCallParameter against one dual-signature point. These cover
 * password checks, which finish at once for local users and run as a polled job for an LdapScheme
 * user. They also cover the lookup and authorization of second signers, the legal text and the
 * reasons attached to a point.
 */
package com.norderio.ps.model.parameters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.norderio.ps.model.BSecuredNumericWritable;
import com.norderio.ps.model.Stations;
import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.BUsernameCredential;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BString;
import org.junit.Test;

public class BCallParameterTest {
  private final Stations st = new Stations();
  private final BSecuredNumericWritable p = st.point("P1", new BSecuredNumericWritable(), true);

  /**
   * Polls every 20 ms for at most 100 tries, about two seconds, and returns the last state, which
   * may still be running.
   */
  private BJobState finished(BOrd job) throws InterruptedException {
    BJobState s = BCallParameter.fetchLDAPStatus(st.cfg, job);
    for (int i = 0; i < 100 && s.isRunning(); i++) { Thread.sleep(20); s = BCallParameter.fetchLDAPStatus(st.cfg, job); }
    return s;
  }

  @Test
  public void passwordIsCheckedAtOnceOrInAPolledJobForADirectoryUser() throws InterruptedException {
    BCallResult ok = BCallParameter.authenticate(st.cfg, new BUsernameAndPassword("ann", "pw1"));
    // A local user is answered at once, so no job ord is set.
    assertSame(BOrd.DEFAULT, ok.getAuthenticationJobOrd());
    assertTrue(ok.getIsValidUser());
    assertFalse(BCallParameter.authenticate(st.cfg, new BUsernameAndPassword("ann", "pw2")).getIsValidUser());
    assertFalse(BCallParameter.authenticate(st.cfg, new BUsernameAndPassword("zed", "pw1")).getIsValidUser());

    // Switching the scheme makes authenticate return a job ord; the outcome of that job is then
    // read through fetchLDAPStatus.
    st.user("dan", "pw4", "operator", "rwi", "").set("authenticationSchemeName", BString.make("LdapScheme"));
    BCallResult job = BCallParameter.authenticate(st.cfg, new BUsernameAndPassword("dan", "pw4"));
    assertNotSame(BOrd.DEFAULT, job.getAuthenticationJobOrd());
    assertSame(BJobState.success, finished(job.getAuthenticationJobOrd()));
    assertSame(BJobState.failed, finished(BCallParameter.authenticate(st.cfg, new BUsernameAndPassword("dan", "x")).getAuthenticationJobOrd()));
  }

  @Test
  public void secondSignersAreTheOtherAuthorizedUsersHoldingALevel2Role() {
    String action = BSecuredNumericWritable.setWithAuthentication.getName();
    BCallResult r = BCallParameter.fetchSecondaryUsers(p, "ann", action);
    // ann's level-2 role manager yields bob only, leaving out eve. bob has no level-2 role, so his
    // result is empty. An unknown user gets USER_NOT_FOUND, and eve, who may not invoke the
    // action, causes an exception.
    assertEquals("manager bob", r.getAuthRoles() + " " + r.getSecUser());
    assertEquals("", BCallParameter.fetchSecondaryUsers(p, "bob", action).getAuthRoles());
    assertEquals(BCallResult.USER_NOT_FOUND, BCallParameter.fetchSecondaryUsers(p, "zed", action).getAuthRoles());
    assertThrows(ActionInvokeException.class, () -> BCallParameter.fetchSecondaryUsers(p, "eve", action));

    assertTrue(BCallParameter.validateAuthorization(p, new BUsernameCredential("ann"), action));
    assertFalse(BCallParameter.validateAuthorization(p, new BUsernameCredential("eve"), action));
    assertFalse(BCallParameter.validateAuthorization(p, new BUsernameCredential("zed"), "rename"));

    BCallResult eve = BCallParameter.fetchSecondaryUsersDetails(p, "eve");
    assertEquals("manager r", eve.getRoles() + " " + eve.getPermission());
    // An unknown user gives empty roles and a null permission.
    BCallResult none = BCallParameter.fetchSecondaryUsersDetails(p, "zed");
    assertEquals("", none.getRoles());
    assertNull(none.getPermission());
  }

  @Test
  public void legalTextNamesUserAndCustomerAndReasonsAreThePointsOwn() {
    String text = BCallParameter.getLegalText(st.cfg, "ann", "ACME").getLegalText();
    assertTrue(text.contains("ann") && text.contains("ACME"));

    BReasonSet set = new BReasonSet();
    st.cfg.add("RS1", set);
    String handles = "";
    for (String t : new String[] {"Calibration", "Repair", "Unused"}) {
      BReasons reason = new BReasons();
      reason.setReasonForChange(t);
      set.add(null, reason);
      // Unused stays out of the comma-terminated handle list, so it must not be returned.
      if (!t.equals("Unused")) handles += reason.getHandle() + ",";
    }
    assertEquals("", BCallParameter.getReasons(p).getReasons());
    p.add("es_reasons", BString.make(handles), 257);
    // The texts come back in list order, joined by ;;;.
    assertEquals("Calibration;;;Repair", BCallParameter.getReasons(p).getReasons());
  }
}
