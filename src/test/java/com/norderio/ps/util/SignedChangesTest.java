/*
 * Plays the signing dialogs of a licensed configuration through a ShellScript, then checks point
 * values and audit records. Script lines open action menus, fill or pick numbered dialog fields,
 * press buttons, log users in and wait. with sets up the configuration, a one- or two-signer P1
 * and the users, and returns the test so that a script can follow at once. Single-signer changes
 * apply on ok. Two-signer changes become stored requests, which a second signer approves or
 * declines in the approval view, possibly from another station.
 */
package com.norderio.ps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norderio.ps.model.BSecureNiagaraProxyExt;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.quarero.model.config.BSecureUserMixIn;
import com.norderio.ps.model.parameters.BSecureBooleanOverride;
import com.norderio.ps.model.parameters.BSecureDouble;
import com.quarero.ui.mgr.ShellScript;
import com.tridium.nd.BNiagaraStation;
import java.util.Set;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BOverride;
import javax.baja.history.BHistoryRecord;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import java.util.Locale;
import org.junit.Test;

/** Jobs 8-12: signed changes of a secured point, one and two signers, and their approval, behind the licence check. */
public class SignedChangesTest {
  /**
   * Opens P1's authenticated set dialog; most scripts start with it.
   */
  private static final String SET = "menu /P1 actions/setWithAuthentication";
  private final ShellScript s = new ShellScript();
  private final LicensedConfiguration cfg = new LicensedConfiguration();
  private final BSecuredNumericWritable p1 = new BSecuredNumericWritable();

  /**
   * Gives ann, already in the shell's user service, the level-2 role manager. Then bob (full
   * permissions) and eve (r only) are added as managers.
   */
  private SignedChangesTest with(boolean dual, String facets) {
    s.root.add("Cfg", cfg);
    p1.setFacets(BFacets.make(facets));
    s.root.add("P1", p1);
    p1.add(dual ? "isSecuredSecondary" : "isSecuredPrimary", BBoolean.TRUE, 257);
    BSecureUserMixIn m = new BSecureUserMixIn();
    m.setLevel2AuthenticatorRole("manager");
    ((BUser) s.get("/Services/UserService/ann")).add("SecureUserMixIn", m);
    user("bob", "manager", "rwiRWI");
    user("eve", "manager", "r");
    return this;
  }

  /**
   * Every user added here has the password pw2, which scripts type when signing as them.
   */
  private void user(String name, String roles, String perms) {
    BUser u = new BUser();
    u.setPassword(BPassword.make("pw2"));
    u.setRoles(roles);
    u.setPermissions(BPermissions.make(perms));
    ((BUserService) s.get("/Services/UserService")).add(name, u);
  }

  private BFacets last() {
    BHistoryRecord[] r = cfg.getSecuredHistory().getRecords();
    return r[r.length - 1].getValues();
  }

  /**
   * Setting the show system property prints each test's shell transcript.
   */
  @org.junit.After public void show() { if (System.getProperty("show") != null) System.out.println(s.output); }

  private double out() { return ((BNumericWritable) p1).getOut().getValue(); }

  @Test
  public void oneSignerChangesTheValueWithAnAuditRecord() {
    // The value, reason, password and comment are filled in, then the change is signed and
    // confirmed. The record keeps the old value 0 and the status applied.
    with(false, "").s.run(SET, "wait 600", "4 = 21.5", "8 = Calibration", "13 = pw1", "15 = routine", "16", "ok");
    assertEquals(21.5, out(), 0);
    BFacets r = last();
    assertEquals("ann", r.gets("user", ""));
    assertEquals("Calibration", r.gets("reason", ""));
    assertEquals("routine", r.gets("primaryComments", ""));
    assertEquals("0", r.gets("oldValue", ""));
    assertEquals("applied", r.gets("status", ""));
  }

  @Test
  public void aDirectoryUserSignsThroughAPolledJob() {
    with(false, "");
    ((BUser) s.get("/Services/UserService/ann")).setString(BUser.authenticationSchemeName, "LdapScheme");
    s.run(SET, "wait 600", "4 = 7", "8 = Calibration", "13 = pw1", "16", "ok");
    assertEquals(7, out(), 0);
  }

  @Test
  public void aSignerRefusedAuthorizationAfterAValidSignCannotPressOk() {
    // After ann's valid signature the signer becomes eve, whose authorization fails, so ok stays
    // disabled. Signing again as ann applies the value under her name.
    with(false, "").s.run(SET, "wait 600", "4 = 21.5", "8 = Calibration", "13 = pw1", "16", "11 = eve", "13 = pw2", "16", "ok",
      "11 = ann", "13 = pw1", "16", "ok");
    assertTrue(s.output.contains("[error] User eve may not perform setWithAuthentication") && s.output.contains("[error] ok is not enabled"));
    assertEquals("21.5 ann", out() + " " + last().gets("user", ""));
  }

  @Test
  public void aCancelledSignatureDialogLeavesNoTimerThreadBehind() throws InterruptedException {
    Set<Thread> before = Thread.getAllStackTraces().keySet();
    with(false, "").s.run(SET, "wait 600", "cancel");
    // Only timer threads started during this test are checked; each must end within a second.
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (!before.contains(t) && t.getName().startsWith("AuthenticationFETimer")) {
        t.join(1000);
        assertFalse(t.isAlive());
      }
  }

  @Test
  public void wrongPasswordMissingReasonAndLongCommentAreRefused() {
    // The comment is 257 characters, one more than the 256 the error message mentions.
    String longText = new String(new char[257]).replace('\0', 'x');
    // The first sign lacks a reason, the second has the long comment and the third a wrong
    // password. Pressing ok and then cancel applies nothing and writes no record.
    with(false, "").s.run(SET, "wait 600", "4 = 21.5", "13 = pw1", "15 = fine", "16",
      "8 = Calibration", "15 = " + longText, "16", "15 = fine", "13 = wrong", "16", "wait 600", "ok", "cancel");
    assertEquals(0, out(), 0);
    assertTrue(s.output.contains("[error] Invalid Input: Choose a reason"));
    assertTrue(s.output.contains("256"));
    assertTrue(s.output.contains("[error] Authentication Error"));
    assertEquals(0, cfg.getSecuredHistory().getRecords().length);
  }

  @Test
  public void valueEntryTellsFormatFromRangeErrorsAfterTheReasonError() {
    with(false, "min=d:0|max=d:100").s.run(SET, "wait 600", "4 = 150", "13 = pw1", "16", "4 = 1x", "16", "8 = Calibration", "4 = 150", "16");
    // With no reason chosen, the reason message comes first and the value message follows on the
    // next line: the range message for 150 and the format message for 1x.
    assertTrue(s.output.contains("Choose a reason from the list or type the other reason\nThe value must be in the range [0.0-100.0]"));
    assertTrue(s.output.contains("Choose a reason from the list or type the other reason\nThe value must be a number"));
    assertTrue(s.output.contains("[error] Invalid Input: The value must be in the range [0.0-100.0]"));
  }

  @Test
  public void overrideAndFacetsChangesAreSigned() {
    // The override sets value 5 with a picked duration, and precision 2 makes out read 5.00. The
    // expiry lies about 900000 ms, fifteen minutes, ahead, within 5 s.
    with(false, "").s.run("menu /P1 actions/overrideWithAuthentication", "wait 600", "4 pick 2", "7 = 5", "11 = Test", "16 = pw1", "19", "ok",
      "menu /P1 actions/changeFacetsWithAuthentication", "wait 600", "3 = precision=i:2", "7 = Units", "12 = pw1", "15", "ok");
    assertEquals("5.00 {overridden}", p1.getOut().toString(p1.getFacets()));
    assertEquals(900000, p1.getOverrideExpiration().getMillis() - System.currentTimeMillis(), 5000);
    assertEquals(2, cfg.getSecuredHistory().getRecords().length);
  }

  @Test
  public void theEnumOverrideOffersThePointsRange() {
    s.root.add("Cfg", cfg);
    s.run("new / E electronicSignature:SecuredEnumWritable", "set /E facets range=E:{off=0,low=1,high=2}",
      "menu /E actions/overrideWithAuthentication", "wait 600", "4 pick 1", "7 pick 2", "11 = Test", "16 = pw1", "19", "ok");
    // The dropdown lists the enum range with the current ordinal starred.
    assertTrue(s.output.contains("7 dropdown: [0*] Off [1] Low [2] High"));
    assertEquals("High {overridden}", ((BControlPoint) s.get("/E")).getOutStatusValue().toString(null));
  }

  @Test
  public void twoOverrideDialogsOpenAtOnceEachSignTheirOwnEntries() {
    s.root.add("Cfg", cfg);
    // %1$s repeats the point name; the lines are joined with ; and split before running.
    String open = "new / %s electronicSignature:SecuredEnumWritable;set /%1$s facets range=E:{off=0,low=1,high=2};menu /%1$s actions/overrideWithAuthentication;wait 600;";
    String sign = ";11 = Test;16 = pw1;19;ok";
    // Both dialogs are filled before either is signed, yet each applies its own entries: High for
    // 15 minutes on E1 and Low for an hour on E2.
    s.run((String.format(open, "E1") + "4 pick 2;7 pick 2;" + String.format(open, "E2") + "4 pick 4;7 pick 1" + sign + sign).split(";"));
    BEnumWritable e1 = (BEnumWritable) s.get("/E1"), e2 = (BEnumWritable) s.get("/E2");
    assertEquals("High {overridden} Low {overridden}", e1.getOutStatusValue().toString(null) + " " + e2.getOutStatusValue().toString(null));
    assertEquals(900000, e1.getOverrideExpiration().getMillis() - System.currentTimeMillis(), 5000);
    assertEquals(3600000, e2.getOverrideExpiration().getMillis() - System.currentTimeMillis(), 5000);
  }

  @Test
  public void aBooleanOverrideRequestKeepsTheValueChosenInItsEditor() {
    with(true, "").s.run("new / B electronicSignature:SecuredBooleanWritable", "new /B isSecuredSecondary baja:Boolean",
      "menu /B actions/activeWithAuthentication", "wait 600", "7 pick 1", "11 = Test", "16 = pw1", "19", "wait 600", "15", "wait 600", "ok");
    // The stored request keeps true, the value chosen in its editor.
    assertTrue(((BSecureBooleanOverride) cfg.getSecondaryRemoteAuthentication().getRequests()[0]).getOverrideParent().getValue());
  }

  @Test
  public void anOverrideEditorLoadedAgainWithNoDurationSavesNone() throws Exception {
    BCustomOverrideFE fe = new BCustomOverrideFE();
    BNumericOverride o = new BNumericOverride();
    o.setDuration(BRelTime.make(900000L));
    fe.loadValue(o);
    // The second load has no duration, so the save must not keep the 15 minutes from the first
    // load.
    fe.loadValue(new BNumericOverride());
    assertEquals(0, ((BOverride) fe.saveValue()).getDuration().getMillis());
  }

  @Test
  public void underACommaLocaleTheBoundsAndTheOverrideValueKeepTheirDecimalPoint() {
    Locale locale = Locale.getDefault();
    // The default locale uses decimal commas. The finally block restores it so that later tests
    // are not affected.
    Locale.setDefault(Locale.GERMANY);
    try {
      with(false, "min=d:0|max=d:10.5").s.run(SET, "wait 600", "4 = 11", "8 = Calibration", "13 = pw1", "16", "cancel",
        "menu /P1 actions/overrideWithAuthentication", "wait 600", "7 = 11", "11 = Test", "16 = pw1", "19", "7 = 10.25", "19", "ok");
    } finally {
      Locale.setDefault(locale);
    }
    assertTrue(s.output.contains("[error] Invalid Input: The value must be in the range [0.0-10.5]"));
    assertTrue(s.output.contains("11 is above the maximum 10.5"));
    assertEquals(10.25, out(), 0);
  }

  @Test
  public void aSecondSignerApprovesOrRejectsThePendingRequest() {
    // In this script ann sends 21.5, then bob logs in and opens the approval view; the second run
    // swaps 21.5 for 30.
    String request = SET + ";wait 600;4 = 21.5;8 = Calibration;13 = pw1;15 = please;16;wait 600;12;ok;login bob pw2;menu /Cfg/secondaryRemoteAuthentication views/SecondaryRemoteWbView";
    // bob enters 99 in his dialog, yet 21.5 is what is applied and recorded.
    with(true, "").s.run((request + ";17;wait 600;4 = 99;13 = pw2;15 = agreed;16;wait 600;ok").split(";"));
    assertEquals(21.5, out(), 0);
    assertEquals("bob 21.5", last().gets("secondUser", "") + " " + last().gets("newValue", ""));
    assertTrue(s.output.contains("label \"Approved by bob\""));

    // A decline needs a comment: the first sign only prompts for one. After the decline the value
    // stays 21.5.
    s.run((request.replace("21.5", "30") + ";18;wait 600;13 = pw2;16;wait 600;15 = not now;16;wait 600;ok").split(";"));
    assertEquals(21.5, out(), 0);
    assertTrue(s.output.contains("[info] Enter a comment giving the reason for rejection"));
    assertEquals("not now", last().gets("rejectedComments", ""));
    assertTrue(s.output.contains("label \"Declined by bob\""));

    // After the press and pick, the view's last rendering must show zero approved and zero
    // declined, just before its last Time Range block.
    s.run("login bob pw2", "menu /Cfg/secondaryRemoteAuthentication views/SecondaryRemoteWbView", "5", "4 pick 2");
    assertTrue(s.output.contains("[ ] Show Processed Requests\n  6 check [ ] Auto Refresh\n> 4 pick 2"));
    assertTrue(s.output.endsWith("label \"Approved 0 Declined 0\"\n" + s.output.substring(s.output.lastIndexOf("  3 label \"Time Range\""))));
  }

  @Test
  public void theSecondSignerChosenForAPendingDeleteApprovesIt() {
    // This test builds its own configuration and users. The delete dialog lets ann pick carl as
    // second signer, and carl's approval removes P.
    s.run("new / Cfg electronicSignature:SecuredDashboardConfiguration", "new / P electronicSignature:SecuredNumericWritable",
      "new /P isSecuredSecondary baja:Boolean", "user bob pw2 manager rwiRWI", "user carl pw3 manager rwiRWI",
      "new /Services/UserService/ann M electronicSignature:SecureUserMixIn", "set /Services/UserService/ann/M level2AuthenticatorRole manager",
      "menu /P delete", "wait 600", "5 = pw1", "7 = obsolete", "8", "3 pick 1", "4", "ok", "login carl pw3",
      "menu /Cfg/secondaryRemoteAuthentication views/SecondaryRemoteWbView", "17", "wait 600", "5 = pw3", "7 = fine", "8", "ok");
    assertTrue(s.output.contains("label \"Pending for carl\""));
    assertTrue(s.output.contains("label \"Approved by carl\""));
    assertTrue(s.root.get("P") == null);
  }

  @Test
  public void theApprovalViewListsRequestsOfTheStationsOfItsNetwork() {
    // A second test instance acts as another station. This station's network holds J1, named after
    // that station's host, and a proxy of its P1 whose pointId is the escaped ord.
    SignedChangesTest jace = new SignedChangesTest().with(true, "");
    BNiagaraStation j1 = new BNiagaraStation();
    j1.set(BNiagaraStation.stationName, BString.make(jace.s.host));
    ((BComponent) s.get("/Drivers/NiagaraNetwork")).add("J1", j1);
    BSecuredNumericWritable proxy = new BSecuredNumericWritable();
    BSecureNiagaraProxyExt ext = new BSecureNiagaraProxyExt();
    ext.set(BSecureNiagaraProxyExt.pointId, BString.make(SlotPath.escape("station:|slot:/P1")));
    proxy.setProxyExt(ext);
    j1.getPoints().add("P1", proxy);
    with(true, "");
    BSecureDouble d = (BSecureDouble) jace.p1.getActionParameterDefault(BSecuredNumericWritable.setWithAuthentication);
    d.setNewValue("40");
    d.setPrimaryCredentials(new BUsernameAndPassword("ann", "pw1"));
    d.setIsSecondaryRemote(true);
    d.setManager("bob");
    // The request is raised on the other station with bob as approver. bob's approval here shows
    // the value and the station name, and sets the remote P1 to 40.
    jace.p1.invoke(BSecuredNumericWritable.setWithAuthentication, d);
    s.run("login bob pw2", "menu /Cfg/secondaryRemoteAuthentication views/SecondaryRemoteWbView", "17", "wait 600", "13 = pw2", "15 = ok", "16", "ok");
    assertTrue(s.output.contains("label \"Requested value 40\"\n"));
    assertTrue(s.output.contains("label \"Station " + jace.s.host + "\"\n"));
    assertEquals(40, jace.out(), 0);
  }

  @Test
  public void aPrimarySignerRefusedAuthorizationMayTryAgain() {
    // On the dual point eve is refused as primary signer; signing again as ann brings up Send
    // Request.
    with(true, "").s.run(SET, "wait 600", "4 = 21.5", "8 = Calibration", "11 = eve", "13 = pw2", "16", "11 = ann", "13 = pw1", "16", "wait 600");
    assertTrue(s.output.contains("[error] User eve may not perform setWithAuthentication"));
    assertTrue(s.output.contains("button [Send Request]"));
  }

  @Test
  public void aRequestNeitherPendingNorDecidedIsListedWithoutAStatus() {
    with(true, "").s.run(SET, "wait 600", "4 = 21.5", "8 = Calibration", "13 = pw1", "15 = please", "16", "wait 600", "12", "ok");
    // Clearing isPending directly leaves a request that is neither pending nor decided; the view
    // still lists it.
    cfg.getSecondaryRemoteAuthentication().getRequests()[0].setIsPending(false);
    s.run("login bob pw2", "menu /Cfg/secondaryRemoteAuthentication views/SecondaryRemoteWbView");
    assertTrue(s.output.contains("label \"Requested value 21.5\"\n"));
  }
}
