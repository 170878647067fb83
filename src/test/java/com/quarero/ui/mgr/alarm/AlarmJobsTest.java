/*
 * Drives the protected alarm console through shell scripts and checks the results in the
 * recipient's open alarms, the alarm notes, the printed output and the e-signature history.
 * station and remote build setup lines: users, the recipient, ann's mix-in, an optional
 * configuration, the points, and proxies of points on other hosts. The private run joins setup and
 * test lines and runs them on a fresh ShellScript. SIGN fills the first signer's fields and SIGN2
 * the second's, and tests append them after a console command in the order the dialog asks. open,
 * acked and history read the outcome after the script ends.
 */
package com.quarero.ui.mgr.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarero.alarm.BProtectedConsoleRecipient;
import com.quarero.ui.mgr.ShellScript;
import com.tridium.history.BHistory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BConsoleRecipient;
import javax.baja.history.BHistoryRecord;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import org.junit.Test;

/** Jobs 21-24: the protected alarm console, its signatures and its dialogs, driven through the shell. */
public class AlarmJobsTest {
  // The signature dialog disables its OK half a second after it opens; signing ends within the waits.
  private static final String[] SIGN = {"wait 600", "2 pick 0", "9 = pw1", "11 = checked", "12", "wait 300"};
  /**
   * Second signer: 7 takes the name bob, 9 his password, 11 his comment and 12 signs. The closing
   * ok fails while ok is disabled, as aSecondSignerWithoutTheRoleLeavesOkDisabled expects.
   */
  private static final String[] SIGN2 = {"7 = bob", "9 = pw2", "11 = agreed", "12", "wait 300", "ok"};
  /**
   * In this view widget 2 is the source table and 3 to 7 are the buttons in their order: ack, ack
   * recent, force clear, details and view all.
   */
  private static final String CONSOLE = "menu /Console views/ProtectedWbAlarmConsole";

  /** A station's users (bob, with role bobRole, signs second for ann), configuration (unless single is null), console and points ("P1=Primary"). */
  private static List<String> station(Boolean single, String bobRole, String... points) {
    // ann's mix-in names manager as the level-2 authenticator role. The tests that give bob
    // operator expect his signature to be refused.
    List<String> l = new ArrayList<>(Arrays.asList("user bob pw2 " + bobRole + " rwiRWI", "new / Console electronicSignature:ProtectedConsoleRecipient",
      "new /Services/UserService/ann M electronicSignature:SecureUserMixIn", "set /Services/UserService/ann/M level2AuthenticatorRole manager"));
    // With single true every alarm takes one signature. With false, each point's isSecured flag
    // sets how many signers its alarms need.
    if (single != null) l.addAll(Arrays.asList("new / Cfg electronicSignature:SecuredDashboardConfiguration",
      "set /Cfg useSingleAuthenticationForAlarm " + single, "new /Cfg Access electronicSignature:ReasonSet", "set /Cfg alarmReasons All,Access"));
    for (String p : points) {
      String[] n = p.split("=");
      l.add("new / " + n[0] + " control:NumericWritable");
      // "P1=Primary" adds a Boolean slot isSecuredPrimary to /P1, while a bare name adds no flag.
      if (n.length > 1) l.add("new /" + n[0] + " isSecured" + n[1] + " baja:Boolean");
    }
    return l;
  }

  /** Another station host (ann signs in with password pw1) and, at the current station, proxies of its points. */
  private static List<String> remote(String here, String host, Boolean cfg, String bobRole, String... points) {
    // Each remote host gets its own ann and the same setup as here, and then the script switches
    // back to this station.
    List<String> l = new ArrayList<>(Arrays.asList("station " + host, "user ann pw1 admin super", "login ann pw1"));
    l.addAll(station(cfg, bobRole, points));
    // The host is escaped because a host name may hold characters that a slot name cannot.
    String station = "/Drivers/NiagaraNetwork/" + SlotPath.escape(host);
    l.addAll(Arrays.asList("station " + here, "new /Drivers/NiagaraNetwork " + SlotPath.escape(host) + " niagaraDriver:NiagaraStation",
      "set " + station + " stationName " + host));
    for (String p : points) {
      // split keeps only the name. The proxy's extension points at slot:/name on that host, and
      // the alarm is raised on the proxy here, so this station's console lists it.
      String n = p.split("=")[0], proxy = station + "/points/" + n;
      l.addAll(Arrays.asList("new " + station + "/points " + n + " control:NumericPoint",
        "new " + proxy + " proxyExt niagaraDriver:NiagaraProxyExt", "set " + proxy + "/proxyExt pointId slot:/" + n, "alarm " + proxy + " high"));
    }
    return l;
  }

  private static ShellScript run(List<String> setup, String... lines) {
    List<String> l = new ArrayList<>(setup);
    l.addAll(Arrays.asList(lines));
    // Setup lines run first and then the test's lines, as one script on a new station.
    return new ShellScript().run(l.toArray(new String[0]));
  }

  /**
   * Joins the arrays in order; for example cat({"a"}, {"b", "c"}) gives {"a", "b", "c"}.
   */
  private static String[] cat(String[]... parts) { return Arrays.stream(parts).flatMap(Arrays::stream).toArray(String[]::new); }

  /** The open alarms (unacked, or acked but not normal) of the point with that name, oldest first. */
  private static List<BAlarmRecord> open(ShellScript s, String name) {
    // Matches on the alarm data's sourceName, which defaults to "" when absent, so such a record
    // matches none of the names used here.
    return Arrays.stream(((BConsoleRecipient) s.get("/Console")).getOpenAlarms()).filter(a -> a.getAlarmData().gets("sourceName", "").equals(name))
      .collect(Collectors.toList());
  }

  /**
   * allMatch is true for an empty list, so a point with no open alarms also counts as acked.
   */
  private static boolean acked(ShellScript s, String name) { return open(s, name).stream().allMatch(a -> a.getAckState() == BAckState.acked); }

  /** The alarm e-signature history: per record its alarm's point name, command, signers, reason and comments. */
  private static List<String> history(ShellScript s) {
    BHistory h = (BHistory) s.get("/Services/HistoryService/ESignatureAlarmHistory");
    // Keeps the part of the alarm value before the first ";;;" and after the last "/"; for the
    // point at slot:/P1 the tests expect "P1". The lines are sorted so record order does not
    // matter, and a missing history gives an empty list.
    return h == null ? new ArrayList<>() : Arrays.stream(h.getRecords()).map(BHistoryRecord::getValues).map(v -> v.gets("alarm", "").replaceAll(";;;.*", "")
      .replaceAll(".*/", "") + " " + v.gets("command", "") + " " + v.gets("user", "") + "/" + v.gets("secondUser", "") + " " + v.gets("reason", "")
      + " " + v.gets("primaryComments", "") + "/" + v.gets("secondaryComments", "")).sorted().collect(Collectors.toList());
  }

  @Test
  public void oneSignatureAcksTheSelectedAlarmsWithNotesAndHistory() {
    // The first signing uses a wrong password and is refused. The second enters pw1 and presses 12
    // again with the other fields still filled.
    ShellScript s = run(station(true, "manager", "P1", "P2=Secondary"), "alarm /P1 high", "alarm /P2 high", CONSOLE, "2 pick 0,1", "3",
      "wait 600", "2 pick 0", "9 = wrong", "11 = checked", "12", "wait 300", "9 = pw1", "12", "wait 300", "ok");
    assertTrue(s.output.contains("[error] Authentication Error: Wrong user name or password"));
    assertTrue(acked(s, "P1") && acked(s, "P2"));
    // The note is a header line naming ann, then her comment, then a blank line.
    assertTrue(open(s, "P1").get(0).getAlarmData().gets("notes", "").matches("## .* - ann ##\nchecked\n\n"));
    // The second user and comment are empty because the configuration asks for a single signature.
    assertEquals(Arrays.asList("P1 Acknowledge ann/ Access checked/", "P2 Acknowledge ann/ Access checked/"), history(s));
  }

  @Test
  public void levelsFromTheConfigurationAskOneOrTwoSignersAndNormalPointsAreLeftOutOfTheHistoryOfThatRunOnly() {
    // The first ack covers P1, P2 and an unflagged P3 with both signers. P3 then gains a primary
    // flag and a new alarm, and ack recent (4) on its row takes one signer.
    ShellScript s = run(station(false, "manager", "P1=Primary", "P2=Secondary", "P3"), cat(new String[] {"alarm /P1 high", "alarm /P2 high",
      "alarm /P3 high", CONSOLE, "2 pick 0,1,2", "3"}, SIGN, SIGN2, new String[] {"new /P3 isSecuredPrimary baja:Boolean", "alarm /P3 again",
      "2 pick 2", "4"}, SIGN, new String[] {"ok"}));
    assertTrue(acked(s, "P1") && acked(s, "P2") && acked(s, "P3"));
    assertTrue(open(s, "P2").get(0).getAlarmData().gets("notes", "").endsWith(" - ann ##\nchecked\n\nagreed\n\n"));
    // P3 appears once, from the second ack only, under Acknowledge Recent with one signer.
    assertEquals(Arrays.asList("P1 Acknowledge ann/bob Access checked/agreed", "P2 Acknowledge ann/bob Access checked/agreed",
      "P3 Acknowledge Recent ann/ Access checked/"), history(s));
  }

  @Test
  public void aSecondSignerWithoutTheRoleLeavesOkDisabled() {
    ShellScript s = run(station(false, "operator", "P1=Secondary"), cat(new String[] {"alarm /P1 high", CONSOLE, "2 pick 0", "3"}, SIGN, SIGN2));
    // Only output after the refusal is checked: the sign button still reads Sign as Secondary, and
    // the closing ok is refused.
    String after = s.output.substring(s.output.indexOf("[error] Authentication Error: The second signer does not have a role"));
    assertTrue(after.contains("12 button [Sign as Secondary]\n") && after.contains("[error] ok is not enabled"));
    assertTrue(!acked(s, "P1"));
  }

  @Test
  public void pointsOfOtherStationsTakeTheirLevelsFromThereAndThoseThatFailAreNamed() {
    // The script's shell line selects this station, so its P1 is built here before the remote
    // hosts.
    List<String> l = station(false, "manager", "P1=Primary");
    l.add("alarm /P1 high");
    // s is made first so that its host can name the remote hosts; the whole script then runs once
    // on s.
    ShellScript s = new ShellScript();
    // The host names hold a hyphen, as the "ord-Level" keys of their points do.
    l.addAll(remote(s.host, s.host + "-j", false, "manager", "R1=Secondary", "R2=Primary"));
    // Here bob is an operator, so K1's alarm fails authorization.
    l.addAll(remote(s.host, s.host + "-k", false, "operator", "K1=Secondary"));
    // null gives this host no configuration, so N1's level cannot be fetched.
    l.addAll(remote(s.host, s.host + "-n", null, "manager", "N1=Secondary"));
    l.addAll(Arrays.asList(CONSOLE, "2 pick 0,1,2,3,4", "3"));
    s.run(cat(l.toArray(new String[0]), SIGN, SIGN2));
    assertTrue(acked(s, "P1") && acked(s, "R1") && acked(s, "R2") && !acked(s, "K1") && !acked(s, "N1"));
    assertTrue(s.output.contains("[warning] Acknowledge alarms: "));
    // A failure line names the host, then the point's ord there with its level, then the reason.
    assertTrue(s.output.contains(s.host + "-k :- ip:" + s.host + "-k|foxs:|station:|slot:/K1-Secondary   -   Authorization Failed"));
    assertTrue(s.output.contains(s.host + "-n :- ip:" + s.host + "-n|foxs:|station:|slot:/N1   -   Unable to fetch authentication level for point"));
    // Only the points that passed reach the history.
    assertEquals(Arrays.asList("P1 Acknowledge ann/bob Access checked/agreed", "R1 Acknowledge ann/bob Access checked/agreed",
      "R2 Acknowledge ann/bob Access checked/agreed"), history(s));
  }

  @Test
  public void forceClearSendsTheLatestAlarmClearedAndAcked() {
    // Force clear (5) works on the selected row, which holds the latest of P1's two alarms.
    ShellScript s = run(station(true, "manager", "P1"), cat(new String[] {"alarm /P1 first", "alarm /P1 second", CONSOLE, "2 pick 0", "5"}, SIGN,
      new String[] {"ok"}));
    // All of P1's records are read from the alarm service. The first stays unacked, and the second
    // is now normal, acked and marked forceCleared by ann.
    BAlarmRecord[] a = ((BAlarmService) s.get("/Services/AlarmService")).getRecords(BOrdList.make(((BComponent) s.get("/P1")).getAbsoluteOrd()));
    assertEquals(BAckState.unacked, a[0].getAckState());
    assertEquals("second normal acked ann", a[1].getAlarmData().gets("msgText", "") + " " + a[1].getSourceState() + " " + a[1].getAckState() + " "
      + a[1].getAlarmData().gets("forceCleared", ""));
    // The printed table still shows a row for the first alarm.
    assertTrue(s.output.contains("| P1 | offnormal | unacked | 1 | first |"));
    assertEquals(Arrays.asList("P1 Force Clear ann/ Access checked/"), history(s));
  }

  @Test
  public void theDetailsAndViewAllDialogsAckWithSignatures() {
    // 6 opens the details dialog and 17 acks from it with SIGN. After close, single signature is
    // turned on, and view all (7) picks the report's first row and acks it with 2.
    ShellScript s = run(station(false, "manager", "P1=Primary"), cat(new String[] {"alarm /P1 first", "alarm /P1 second", CONSOLE, "2 pick 0",
      "6", "17"}, SIGN, new String[] {"ok", "close", "set /Cfg useSingleAuthenticationForAlarm true", "7", "1 pick 0", "2"}, SIGN, new String[] {"ok"}));
    // Both alarms stay open because the point is still in alarm, and both are acked.
    assertTrue(open(s, "P1").size() == 2 && acked(s, "P1"));
    assertEquals(Arrays.asList("P1 Acknowledge ann/ Access checked/", "P1 Acknowledge ann/ Access checked/"), history(s));
  }

  @Test
  public void theConsoleNeedsASecureConnectionAndFailuresAndEmptyRequestsAreRefused() {
    // The second login uses plain fox, so the console reports that foxs is needed.
    ShellScript s = run(station(true, "manager"), "login ann pw1 fox", CONSOLE);
    assertTrue(s.output.contains("A secure (foxs) connection to the station is needed"));
    // A request naming signers and a host but no points is refused with false.
    assertEquals("false", new BProtectedConsoleRecipient().invoke(BProtectedConsoleRecipient.checkAuthorizationOfPoints,
      BString.make(";;;ann;;;bob;;;ip:" + s.host)).toString());
    // Each reply maps to the message at the same position; for example
    // "Secondary%%%false%%%Authorization" gives Authorization Failed.
    assertEquals("Unable to fetch authentication level for point|Secondary authentication failed|Primary authentication failed|"
      + "Secondary authentication failed|Authorization Failed", Arrays.stream(new String[] {"false%%%Unable to fetch authentication level for point",
        "Secondary%%%Secfalse%%%Authentication", "Primary%%%false%%%Authentication", "Secondary%%%false%%%Authentication",
        "Secondary%%%false%%%Authorization"}).map(BProtectedWbAlarmConsole::errorMessages).collect(Collectors.joining("|")));
  }
}
