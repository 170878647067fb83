/*
 * Drives the zone point list editor, its point chooser and the configuration manager's data query
 * against a station whose configuration reports a licence and a settable maximum point count. The
 * constructor installs that configuration at /Cfg and gives ann a mix-in naming manager as her
 * second signer's role. It also adds bob as a manager, so a change can be signed once or twice.
 * Scripts are joined from fixed arrays for the station, the edit dialog, browsing and signing, and
 * every run shares one shell. secured() prepares points the zone already lists, and history()
 * reduces each secured history record to its action, point and signers.
 */
package com.quarero.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.quarero.model.config.BSecureUserMixIn;
import com.quarero.model.config.BZone;
import com.quarero.ui.mgr.chooser.BCustomOrdFE;
import com.quarero.ui.mgr.secureddashboard.BSecuredDashboardConfigurationManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.control.BNumericWritable;
import javax.baja.history.BHistoryRecord;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BFormat;
import org.junit.Test;

/** Jobs 6 and 7: the point selector on a zone's point list and the point chooser, behind the licence check. */
public class PointSelectionJobsTest {
  /** The configuration as a licensed station has it (the stand-in's licence manager refuses every feature). */
  public static class Licensed extends BSecuredDashboardConfiguration {
    /**
     * Package-visible so a test can lower it until the chosen points exceed the licence, then
     * restore it.
     */
    int max = 4;
    public boolean getIsLicensed() { return true; }
    public int getMaxPointCount() { return max; }
  }

  /**
   * STATION builds zone Z, folder F with P1 and P2, and set RS under collection Maint with reasons
   * R1 (Drift) and R2 (Wear). EDIT opens Z's pointList editor and presses Choose Points.
   */
  private static final String[] STATION = {"new /Cfg/customer Z electronicSignature:Zone", "new / F baja:Folder",
    "new /F P1 control:NumericWritable", "new /F P2 control:BooleanWritable", "new /Cfg RS electronicSignature:ReasonSet",
    "new /Cfg/RS R1 electronicSignature:Reasons", "new /Cfg/RS R2 electronicSignature:Reasons",
    "set /Cfg/RS reasonCollection Maint", "set /Cfg/RS/R1 reasonForChange Drift", "set /Cfg/RS/R2 reasonForChange Wear"},
    EDIT = {"edit /Cfg/customer/Z pointList", "2"};
  /** Browse, open F, pick its two points, OK: the chooser's ords are the query. */
  private static final String[] BROWSE = {"3", "1 dbl 2", "1 pick 3,4", "2"};
  /** Sign in as ann, and for a dual signature point as bob too (the signing buttons' work ends within the waits). */
  private static final String[] SIGN = {"wait 600", "5 = pw1", "7 = no longer", "8", "wait 300"}, SIGN2 = {"5 = pw2", "7 = agreed", "8", "wait 300"};

  /**
   * One shell serves the whole test, so what one run builds is still there for the next.
   */
  private final ShellScript s = new ShellScript();
  private final Licensed cfg = new Licensed();

  public PointSelectionJobsTest() {
    // custConfig is static and the manager keeps the configuration it found, so it is cleared
    // before this test installs its own.
    BSecuredDashboardConfigurationManager.custConfig = null;
    s.root.add("Cfg", cfg);
    BSecureUserMixIn m = new BSecureUserMixIn();
    m.setLevel2AuthenticatorRole("manager");
    // ann already exists in the user service; the mix-in makes a manager her second signer.
    users().getUser("ann").add("SecureUserMixIn", m);
    // bob has the manager role that ann's mix-in names, so he can give the second signature.
    user("bob", "pw2", "rwiRWI");
  }

  private BUserService users() { return (BUserService) s.space.getService(BUserService.TYPE); }

  private void user(String name, String password, String perms) {
    BUser u = new BUser();
    u.setPassword(BPassword.make(password));
    u.setRoles("manager");
    u.setPermissions(BPermissions.make(perms));
    users().add(name, u);
  }

  /**
   * Joins the arrays, in order, into one script for the shared shell.
   */
  private ShellScript run(String[]... parts) {
    List<String> lines = new ArrayList<>();
    for (String[] p : parts) lines.addAll(Arrays.asList(p));
    return s.run(lines.toArray(new String[0]));
  }

  /**
   * Lets literal lines be passed among the fixed arrays given to run.
   */
  private static String[] l(String... lines) { return lines; }
  private BComponent point(String name) { return (BComponent) s.get("/F/" + name); }
  private String handle(String path) { return ((BComponent) s.get(path)).getHandle().toString(); }
  private BZone zone() { return (BZone) s.get("/Cfg/customer/Z"); }

  /** A point of F secured before the dialog opens (the zone lists it, as its list's flag and reasons say). */
  private BComponent secured(String name, String flag) {
    BComponent p = new BSecuredNumericWritable();
    ((BComponent) s.get("/F")).add(name, p);
    p.add(flag, BBoolean.TRUE, 257);
    p.add("es_reasons", BString.make(handle("/Cfg/RS/R1")), 257);
    // _P adds to the single signature list and _S to the dual one, and the regex removes the
    // leading comma left when the list was empty. For an empty list and a primary flag on S1, the
    // list becomes slot:/F/S1_P.
    zone().setPointList((zone().getPointList() + "," + p.getSlotPath() + (flag.endsWith("Primary") ? "_P" : "_S")).replaceAll("^,", ""));
    return p;
  }

  /** The secured history: action, point, user and second signer of each record. */
  private List<String> history() {
    List<String> r = new ArrayList<>();
    for (BHistoryRecord h : cfg.getSecuredHistory().getRecords()) {
      BFacets v = h.getValues();
      // Empty values are dropped, so a record without a second signer yields, for example, Added -
      // Single Signature slot:/F/P1 ann.
      r.add(Stream.of("action", "point", "user", "secondUser").map(k -> v.gets(k, "")).filter(x -> !x.isEmpty()).collect(Collectors.joining(" ")));
    }
    return r;
  }

  @Test
  public void pointsAreSecuredAsSingleAndDualSignatureWithTheirReasonsZoneAndHistory() {
    run(STATION, l("new /F P3 control:NumericWritable"));
    // Links P1's out into P3's in10; after P1 is swapped for a secured point, the link's source
    // must be the new P1 under the old handle.
    point("P3").linkTo(point("P1"), BNumericWritable.out, BNumericWritable.in10);
    String h1 = handle("/F/P1");
    // the folder's ord: the four queries give its points as candidates; P1 single with the whole set, P2 dual with R1
    run(EDIT, l("3", "1 pick 2", "2", "8 pick 1", "9", "3", "11", "8 pick 0", "11", "6", "11", "19", "ok"));
    BComponent p1 = point("P1"), p2 = point("P2");
    assertTrue(p1 instanceof BSecuredNumericWritable);
    assertEquals(h1, p1.getHandle());
    assertSame(p1, point("P3").getLinks()[0].getSourceComponent());
    String r1 = handle("/Cfg/RS/R1"), r2 = handle("/Cfg/RS/R2");
    assertEquals(r1 + "," + r2, p1.get("es_reasons").toString());
    assertEquals(BBoolean.TRUE, p1.get("isSecuredPrimary"));
    assertEquals(r1, p2.get("es_reasons").toString());
    assertEquals(BBoolean.TRUE, p2.get("isSecuredSecondary"));
    assertEquals(handle("/Cfg/customer/Z"), p2.get("zoneId").toString());
    assertEquals("slot:/F/P1_P,slot:/F/P2_S", zone().getPointList());
    assertEquals("P1,P2", zone().getDisplayNames());
    // again: the points already secured are no candidates, and only the new one is logged
    run(EDIT, l("3", "1 pick 2", "2", "8 pick 0", "9", "11", "19", "ok"));
    assertEquals("slot:/F/P1_P,slot:/F/P3_P,slot:/F/P2_S", zone().getPointList());
    assertEquals(Arrays.asList("Added - Single Signature slot:/F/P1 ann", "Added - Dual Signature slot:/F/P2 ann", "Added - Single Signature slot:/F/P3 ann"), history());
  }

  @Test
  public void pointsChosenInTheZonesPropertySheetAreSecuredAndSavedWithIt() {
    run(STATION);
    // the zone's Property Sheet view, Choose Points, Browse to F; P1 single, P2 dual, OK, Save
    run(l("menu /Cfg/customer/Z views/PropertySheet", "5", "3", "1 pick 2", "2", "8 pick 1", "9", "3", "11", "8 pick 0", "11", "6", "11", "19", "10"));
    assertEquals(Arrays.asList("Added - Single Signature slot:/F/P1 ann", "Added - Dual Signature slot:/F/P2 ann"), history());
    assertEquals("slot:/F/P1_P,slot:/F/P2_S", zone().getPointList());
    assertTrue(point("P1") instanceof BSecuredNumericWritable);
    assertEquals(BBoolean.TRUE, point("P2").get("isSecuredSecondary"));
  }

  @Test
  public void aSecondChooseInTheSameEditorStartsFromWhatOkSaved() {
    run(STATION);
    // in one Edit dialog: P1 single, OK; Choose again, P2 dual, OK; a third Choose and OK keep both, as does the dialog's OK
    run(EDIT, l("3", "1 pick 2", "2", "8 pick 1", "9", "3", "11", "19", "2", "3", "1 pick 2", "2", "8 pick 0", "11", "6", "11", "19", "2", "19", "ok"));
    // Keeps the output from the last press of button 2, the third Choose; its lists must start
    // with P1 single and P2 dual.
    String third = s.output.substring(s.output.lastIndexOf("\n> 2\n"));
    assertTrue(third.contains("13 list (multiple): [0] slot:/F/P1\n") && third.contains("18 list (multiple): [0] slot:/F/P2\n"));
    assertEquals("slot:/F/P1_P,slot:/F/P2_S", zone().getPointList());
  }

  @Test
  public void removedPointsAreSwappedBackAtOnceAfterSignInAndLogged() {
    run(STATION);
    String h = secured("S1", "isSecuredPrimary").getHandle().toString();
    secured("S2", "isSecuredSecondary");
    // both become candidates; S2 added again as dual signature goes back without a sign-in, as it is not secured yet
    run(EDIT, l("13 pick 0", "10"), SIGN, l("ok", "18 pick 0", "16"), SIGN, SIGN2, l("ok", "8 pick 1", "11", "11", "18 pick 0", "16", "19", "ok"));
    // Both secured points are offered as candidates, and the Cancel button is disabled at one
    // point in the run.
    assertTrue(s.output.contains("8 list (multiple): [0] slot:/F/S1 [1] slot:/F/S2\n"));
    assertTrue(s.output.contains("20 button [Cancel] (disabled)"));
    // Removal swaps S1 back to a plain NumericWritable under the same handle, and drops its
    // reasons.
    assertEquals(BNumericWritable.class, point("S1").getClass());
    assertEquals(h, point("S1").getHandle());
    assertNull(point("S1").get("es_reasons"));
    assertEquals(BNumericWritable.class, point("S2").getClass());
    assertEquals("", zone().getPointList());
    // Removal records give station ords where additions give slot paths; the dual removal names
    // bob as second signer.
    assertEquals(Arrays.asList("Removed - Single Signature station:|slot:/F/S1 ann", "Removed - Dual Signature station:|slot:/F/S2 ann bob"), history());
  }

  @Test
  public void chooserReturnsTheChosenPointsAsOrdsAndHidesSecuredOnes() {
    run(STATION);
    secured("S1", "isSecuredPrimary");
    // show prints the dialog again. F's tree offers only P1 and P2, not the secured S1, and the
    // chooser field holds both ords joined by a comma.
    run(EDIT, BROWSE, l("show"));
    assertTrue(s.output.contains("- [2] F\n          + [3] P1\n          + [4] P2\n  2 button"));
    assertTrue(s.output.contains("field \"station:|slot:/F/P1,station:|slot:/F/P2\""));
    assertTrue(s.output.contains("8 list (multiple): [0] slot:/F/P1 [1] slot:/F/P2\n"));
  }

  @Test
  public void theQueryRunsInTheConfigurationThatItsFacetsName() {
    // A second shell with its own Cfg and a point Q: getData must run in the space and
    // configuration named by the facets, not in the shell that calls it.
    ShellScript other = new ShellScript().run("new / Cfg electronicSignature:SecuredDashboardConfiguration", "new / Q control:NumericWritable");
    s.root.add("P", new BNumericWritable());
    List<String> found = new ArrayList<>();
    for (ShellScript x : new ShellScript[] {s, other}) {
      BFacets f = BFacets.make(new String[] {"SessionNavOrd", "handle"}, new BObject[] {BString.make(x.space.getAbsoluteOrd().toString()),
        BString.make(((BComponent) x.get("/Cfg")).getHandle().toString())});
      BITable<? extends BIObject> t = BSecuredDashboardConfigurationManager.getData("station:|slot:/|bql:select slotPath from control:NumericWritable", f);
      TableCursor<? extends BIObject> c = t.cursor();
      while (c.next()) found.add(c.cell(t.getColumns().get(0)).toString());
    }
    // P comes from this shell and Q from the other, and each query sees only its own station's
    // points.
    assertEquals(Arrays.asList("slot:/P", "slot:/Q"), found);
  }

  @Test
  public void theOrdEditorKeepsAStoredViewAndLoadsAnEmptyList() throws Exception {
    BCustomOrdFE fe = new BCustomOrdFE();
    BOrd ord = BOrd.make("station:|slot:/F|view:workbench:PropertySheet");
    // The chooseView facet in the context keeps the view part of the ord, which saveValue must
    // return unchanged.
    fe.loadValue(ord, new BasicContext((Context) null, BFacets.make("chooseView", BBoolean.TRUE)));
    fe.setModified();
    assertEquals(ord.toString(), fe.saveValue().toString());
    // An empty ord list saves back as the same NULL instance.
    fe.loadValue(BOrdList.NULL);
    assertSame(BOrdList.NULL, fe.saveValue());
  }

  @Test
  public void choosingNeedsTheLicenceAPointCountWithinItAndAdminWriteAndInvoke() {
    // A configuration made by the shell reports no licence, so pressing Choose Points prints the
    // licence error.
    ShellScript plain = new ShellScript().run("new / Cfg electronicSignature:SecuredDashboardConfiguration", STATION[0], EDIT[0], EDIT[1]);
    assertTrue(plain.output.contains("[error] eSignature License Error: eSignature license is missing or expired."));
    BSecuredDashboardConfigurationManager.custConfig = null; // the editor keeps the configuration it found while its session lasts
    // With max at 1, confirming the two browsed points must exceed the licensed count.
    cfg.max = 1;
    run(STATION, EDIT, BROWSE, l("5", "9", "cancel"));
    assertTrue(s.output.contains("[error] The licensed maximum number of secured points is exceeded"));
    cfg.max = 4;
    // eve's rwiR rights are short of what P2 needs, so choosing it is refused and the zone list
    // stays empty.
    user("eve", "pw3", "rwiR");
    run(l("login eve pw3"), EDIT, BROWSE, l("8 pick 1", "9"));
    assertTrue(s.output.contains("[error] Permission Error: These points need admin write and operator invoke permissions\nslot:/F/P2"));
    assertEquals("", zone().getPointList());
  }

  @Test
  public void reasonsAreEditedFromTheStoredHandlesWithoutMovingThePointsOfTheOrd() {
    run(STATION);
    BComponent p = secured("S1", "isSecuredPrimary");
    p.set("es_reasons", BString.make(handle("/Cfg/RS/R1") + "," + handle("/Cfg/RS/R2")));
    // The reasons dialog opens with both stored handles ticked, and after the edit only R1 is
    // kept. Reopening and pressing OK must leave the point list as it was.
    run(EDIT, l("3", "1 pick 2", "2", "13 pick 0", "7", "8", "11", "19", "ok", "edit /Cfg/customer/Z pointList", "ok"));
    assertTrue(s.output.contains("3 check [x] \n  4 label \"Maint\"\n  5 label \"---\"\n  6 check [x] Drift\n  7 label \"---\"\n  8 check [x] Wear"));
    assertEquals(handle("/Cfg/RS/R1"), p.get("es_reasons").toString());
    assertEquals("slot:/F/S1_P", zone().getPointList());
  }

  @Test
  public void pointsMoveBetweenTheListsDualToSingleAfterSignIn() {
    run(STATION);
    BComponent s1 = secured("S1", "isSecuredPrimary");
    secured("S2", "isSecuredSecondary");
    ((BComponent) s.get("/F")).setDisplayName(s1.getPropertyInParent(), BFormat.make("Pump"), null);
    // S2 moves from dual to single after both ann and bob sign, and S1 moves from single to dual.
    run(EDIT, l("18 pick 0", "15"), SIGN, SIGN2, l("ok", "13 pick 0", "14", "18 pick 0", "19", "ok"));
    // a point moved in this dialog can't be removed from its new list before OK
    assertTrue(s.output.contains("18 list (multiple): [0*] slot:/F/Pump"));
    assertTrue(s.output.contains("16 button [Remove Dual Signature] (disabled)"));
    assertEquals(BBoolean.TRUE, point("S1").get("isSecuredSecondary"));
    assertNull(point("S1").get("isSecuredPrimary"));
    assertEquals(handle("/Cfg/RS/R1"), point("S1").get("es_reasons").toString());
    assertEquals(BBoolean.TRUE, point("S2").get("isSecuredPrimary"));
    assertEquals("slot:/F/S2_P,slot:/F/S1_S", zone().getPointList());
    assertEquals(Arrays.asList("Changed - Dual Signature to Single Signature slot:/F/S2 ann bob",
      "Changed - Single Signature to Dual Signature slot:/F/S1 ann"), history());
  }

  @Test
  public void aPointListedUnderTheSameDisplayPathSkipsOnlyItself() {
    run(STATION, l("new /F P3 control:NumericWritable"));
    ((BComponent) s.get("/F")).setDisplayName(point("P1").getPropertyInParent(), BFormat.make("P2"), null);
    run(EDIT, l("3", "1 pick 2", "2", "8 pick 0", "9", "11", "5", "9", "11", "19", "ok"));
    assertEquals("slot:/F/P2_P,slot:/F/P3_P", zone().getPointList());
  }

  @Test
  public void eachZoneIsComparedWithItsOwnStoredList() {
    run(STATION);
    secured("S1", "isSecuredPrimary");
    // Z's dialog is closed without a change. Z2's edit must then compare with Z2's own empty list,
    // so S1, listed in Z, is not treated as removed.
    run(EDIT, l("20", "cancel", "new /Cfg/customer Z2 electronicSignature:Zone", "edit /Cfg/customer/Z2 pointList", "2", "3", "1 pick 2", "2",
      "8 pick 1", "9", "11", "19", "ok"));
    assertEquals("slot:/F/P1_P", ((BZone) s.get("/Cfg/customer/Z2")).getPointList());
    assertTrue(point("S1") instanceof BSecuredNumericWritable);
  }

  @Test
  public void aSingleSignaturePointTheUserMayNotChangeKeepsItsSecurity() {
    run(STATION);
    secured("S1", "isSecuredPrimary");
    user("eve", "pw3", "rwiR");
    // eve signs S1's removal with her own password; even after yes to the permission warning, S1
    // stays secured.
    run(l("login eve pw3"), EDIT, l("13 pick 0", "10", "wait 600", "5 = pw3", "7 = no longer", "8", "wait 300", "ok", "yes"));
    assertTrue(s.output.contains("[confirm] Primary user does not have permission to modify the security level for following points:\nslot:/F/S1"));
    assertTrue(point("S1") instanceof BSecuredNumericWritable);
  }

  @Test
  public void withoutAConfigurationTheChooseButtonIsDisabled() {
    // Z2 sits at the root, outside any configuration, so its editor has nothing to choose from.
    run(l("new / Z2 electronicSignature:Zone", "edit /Z2 pointList"));
    assertTrue(s.output.contains("2 button [Choose Points] (disabled)"));
  }
}
