/*
 * Exercises the secured right-click menus and the signed Delete, Rename and Set Display Name
 * commands, mostly through shell scripts whose printed menus and history records are then
 * searched. A static block registers a shell command, direct, that invokes Rename, Set Display
 * Name or Make Template on any resolved component. menu() cuts one printed menu out of the whole
 * output. The tests check which items each secured type, user and connection gets. They also check
 * that point changes go through a signature dialog and end in an ESignatureHistory record, while
 * configuration components and folders change at once after yes or OK.
 */
package com.quarero.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norderio.ps.model.BSecureNiagaraProxyExt;
import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.norderio.ps.model.BSecuredNumericWritable;
import com.quarero.ui.mgr.agent.BSecuredComponentMenuAgent;
import com.quarero.ui.mgr.agent.BSecuredProxyComponentMenuAgent;
import com.quarero.ui.mgr.command.RenameCommand;
import com.quarero.ui.mgr.command.SetDisplayNameCommand;
import com.tridium.history.BHistory;
import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.workbench.shell.BNiagaraWbShell;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.baja.control.BNumericWritable;
import javax.baja.sys.BComponent;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.Command;
import javax.baja.ui.transfer.BTransferWidget;
import org.junit.Test;

/** Jobs 14-20: the secured menus and the signed Delete, Rename and Set Display Name commands, driven through the shell. */
public class MenuJobsTest {
  /**
   * Both lines create their component at the root, so a test can run them together: /Cfg is the
   * configuration and /P a secured numeric writable point.
   */
  private static final String CFG = "new / Cfg electronicSignature:SecuredDashboardConfiguration";
  private static final String P = "new / P electronicSignature:SecuredNumericWritable";
  // A signature dialog disables its OK button half a second after it opens, so the scripts sign after "wait 600".

  static {
    // What the shell cannot reach: the commands on a folder (no secured menu is on folders), and Make Template behind
    // the template licence that the stand-in refuses.
    BNiagaraWbShell.addCommand("direct", (sh, w) -> {
      // w[1] selects the command and w[2] is the component's path; any fourth word makes rename or
      // displayName run twice.
      BComponent c = (BComponent) sh.resolve(w[2]);
      if (w[1].equals("template")) new BSecuredComponentMenuAgent.MakeTemplateCommand(sh, c, "commands.makeTemplate").invoke();
      else {
        // Every word other than template and rename builds a SetDisplayNameCommand, which is how
        // displayName reaches it.
        Command command = w[1].equals("rename") ? new RenameCommand(new BTransferWidget(c), c) : new SetDisplayNameCommand(sh, c);
        // "direct rename <path> again" invokes the same command a second time, as when its owner keeps it.
        for (int n = w.length > 3 ? 2 : 1; n > 0; n--) command.invoke();
      }
    });
  }

  /** The menu printed by "menu <path>". */
  private static String menu(ShellScript s, String path) {
    // Appending a prompt lets the search for the next prompt also find the end of a menu printed
    // last.
    String o = s.output + "> ";
    int i = o.indexOf("> menu " + path + "\n");
    // The result runs from this menu line to the newline before the next prompt. If no such menu
    // line exists, indexOf gives -1 and substring throws.
    return o.substring(i, o.indexOf("\n> ", i + 1) + 1);
  }

  @Test
  public void theThirteenTypesGetTheGatedMenuWithoutCall() {
    // Builds a reason set, a reason and a zone, then prints the menus of the configuration, its
    // customer and each of them.
    List<String> lines = new ArrayList<>(Arrays.asList(CFG, "new /Cfg RS electronicSignature:ReasonSet",
      "new /Cfg/RS R electronicSignature:Reasons", "new /Cfg/customer Z electronicSignature:Zone", "menu /Cfg", "menu /Cfg/customer",
      "menu /Cfg/RS", "menu /Cfg/RS/R", "menu /Cfg/customer/Z"));
    String[] points = {"BooleanWritable", "NumericWritable", "StringWritable", "EnumWritable", "BooleanPoint", "NumericPoint", "StringPoint", "EnumPoint"};
    // Each of the eight point types is created at the root under its own name as its secured
    // variant, and its menu is printed.
    for (String t : points) lines.addAll(Arrays.asList("new / " + t + " electronicSignature:Secured" + t, "menu /" + t));
    ShellScript s = new ShellScript().run(lines.toArray(new String[0]));
    for (String t : points) {
      String m = menu(s, "/" + t);
      // A point menu keeps its actions submenu but has no Call item. Cut is disabled, while Delete
      // and Rename stay enabled.
      assertTrue(m.contains("actions/") && !m.contains("\"Call\""));
      assertTrue(m.contains("cut  \"Cut\" (disabled)\n") && m.contains("delete  \"Delete\"\n") && m.contains("rename  \"Rename\"\n"));
    }
    // The configuration's menu offers New, Delete and Set Display Name only as disabled items.
    assertTrue(menu(s, "/Cfg").contains("new/  \"New\" (disabled)") && menu(s, "/Cfg").contains("delete  \"Delete\" (disabled)"));
    assertTrue(menu(s, "/Cfg").contains("setDisplayName  \"Set Display Name\" (disabled)"));
    assertTrue(menu(s, "/Cfg/customer").contains("copy  \"Copy\" (disabled)") && menu(s, "/Cfg/customer").contains("setDisplayName  \"Set Display Name\"\n"));
    // Reason sets and reasons can be deleted but not renamed for display or pasted into.
    for (String c : new String[] {"/Cfg/RS", "/Cfg/RS/R"}) {
      assertTrue(menu(s, c).contains("delete  \"Delete\"\n") && menu(s, c).contains("setDisplayName  \"Set Display Name\" (disabled)"));
      assertTrue(menu(s, c).contains("pasteSpecial  \"Paste Special\" (disabled)"));
    }
    assertTrue(menu(s, "/Cfg/customer/Z").contains("rename  \"Rename\" (disabled)") && menu(s, "/Cfg/customer/Z").contains("setDisplayName  \"Set Display Name\"\n"));
  }

  @Test
  public void readersGetOnlyCopyAndPlainFoxDisablesTheSignedCommands() {
    // A user with only r rights sees a disabled Copy and no Delete or New. When ann logs in over
    // plain fox, the signed items are shown but disabled.
    String m = menu(new ShellScript().run(P, "user eve pw3 - r", "login eve pw3", "menu /P"), "/P");
    assertTrue(m.contains("copy  \"Copy\" (disabled)") && !m.contains("delete") && !m.contains("new/"));
    m = menu(new ShellScript().run(P, "login ann pw1 fox", "menu /P"), "/P");
    for (String c : new String[] {"delete  \"Delete\"", "rename  \"Rename\"", "setDisplayName  \"Set Display Name\""}) assertTrue(m.contains(c + " (disabled)"));
  }

  @Test
  public void deleteIsSignedForPointsKeptOnAWrongPasswordAndAtOnceForConfiguration() {
    // The first Delete is signed with a wrong password and cancelled, so ls must still list P. The
    // configuration deletes ask only yes, and the last Delete is signed by ann with a comment.
    ShellScript s = new ShellScript().run(CFG, P, "new /P isSecuredPrimary baja:Boolean", "new /Cfg RS electronicSignature:ReasonSet",
      "new /Cfg/RS R electronicSignature:Reasons", "new /Cfg/customer Z electronicSignature:Zone",
      "menu /P delete", "wait 600", "5 = wrong", "8", "wait 200", "cancel", "ls /P",
      "menu /Cfg/RS/R delete", "yes", "menu /Cfg/customer/Z delete", "yes", "menu /Cfg/RS delete", "yes",
      "menu /P delete", "wait 600", "5 = pw1", "7 = obsolete", "8", "wait 200", "ok", "history ESignatureHistory");
    assertTrue(s.output.contains("Wrong user name or password") && s.output.contains("> ls /P\nP  electronicSignature:SecuredNumericWritable"));
    assertNull(s.root.get("P"));
    assertNull(s.get("/Cfg").asComponent().get("RS"));
    assertEquals(0, ((BComponent) s.get("/Cfg/customer")).getChildComponents().length);
    // The printed history must end with the applied delete, carrying ann's comment.
    assertTrue(s.output.endsWith("point=slot:/P, action=delete, user=ann, primaryComments=obsolete, status=applied\n"));
  }

  @Test
  public void withASecondSignerTheDeleteWaitsForApproval() {
    // isSecuredSecondary makes P need a second signer. bob gets the manager role, which ann's
    // mix-in names as her second authenticator's role.
    ShellScript s = new ShellScript().run(CFG, P, "new /P isSecuredSecondary baja:Boolean", "user bob pw2 manager rwiRWI",
      "new /Services/UserService/ann M electronicSignature:SecureUserMixIn", "set /Services/UserService/ann/M level2AuthenticatorRole manager",
      "menu /P delete", "wait 600", "5 = pw1", "7 = obsolete", "8", "wait 200", "4", "ok", "history ESignatureHistory");
    // P is not deleted yet: one request waits in the secondary remote authentication queue, logged
    // as pending with bob as the second user.
    assertNotNull(s.root.get("P"));
    assertEquals(1, ((BSecuredDashboardConfiguration) s.get("/Cfg")).getSecondaryRemoteAuthentication().getRequests().length);
    assertTrue(s.output.endsWith("action=delete, user=ann, secondUser=bob, primaryComments=obsolete, status=pending\n"));
  }

  @Test
  public void renameIsSignedForPointsRefusedForAnEmptyNameAndAtOnceForFolders() {
    // The first signed rename sends an empty name in field 2 and must fail. The second renames P
    // to Pump, and the folder is renamed through direct without any signature.
    ShellScript s = new ShellScript().run(CFG, P, "new / F baja:Folder", "menu /P rename", "wait 600", "2 = ", "7 = pw1", "9 = tidy", "10", "wait 200", "ok",
      "menu /P rename", "wait 600", "2 = Pump", "7 = pw1", "9 = tidy", "10", "wait 200", "ok",
      "direct rename /F", "1 = Plant", "ok", "history ESignatureHistory");
    assertTrue(s.output.contains("[error] Signature Error: Invalid name \"\"\n> menu /P rename"));
    assertTrue(s.get("/Pump") instanceof BSecuredNumericWritable && s.root.get("Plant") != null);
    // Only the successful signed rename is recorded; the refused one and the folder rename add no
    // record.
    assertEquals(1, ((BHistory) s.get("/Services/HistoryService/ESignatureHistory")).getRecords().length);
    assertTrue(s.output.endsWith("point=slot:/P, action=rename, oldValue=P, newValue=Pump, user=ann, primaryComments=tidy, status=applied\n"));
  }

  @Test
  public void theSameRenameCommandSignsASecondTime() {
    // The fourth word makes one RenameCommand run twice, so the second sign-in must rename Pump to
    // Fan.
    ShellScript s = new ShellScript().run(CFG, P, "direct rename /P again", "wait 600", "2 = Pump", "7 = pw1", "10", "wait 200", "ok",
      "wait 600", "2 = Fan", "7 = pw1", "10", "wait 200", "ok");
    assertTrue(s.root.get("Fan") instanceof BSecuredNumericWritable);
  }

  @Test
  public void displayNameIsSignedForPointsAndAtOnceForZonesCustomersAndFolders() {
    // Only P's change opens a signature dialog. The zone and customer take field 1 and OK, and the
    // folder uses direct displayName.
    ShellScript s = new ShellScript().run(CFG, P, "new / F baja:Folder", "new /Cfg/customer Z electronicSignature:Zone",
      "menu /P setDisplayName", "wait 600", "2 = Main Pump", "7 = pw1", "10", "wait 200", "ok",
      "menu /Cfg/customer/Z setDisplayName", "1 = North Wing", "ok", "menu /Cfg/customer setDisplayName", "1 = Acme", "ok",
      "direct displayName /F", "1 = Plant", "ok", "history ESignatureHistory");
    assertEquals("Main Pump", ((BComponent) s.get("/P")).getDisplayName(null));
    assertEquals("North Wing", ((BComponent) s.get("/Cfg/customer/Z")).getDisplayName(null));
    assertEquals("Acme", ((BComponent) s.get("/Cfg/customer")).getDisplayName(null));
    assertEquals("Plant", ((BComponent) s.get("/F")).getDisplayName(null));
    assertTrue(s.output.endsWith("action=setDisplayName, oldValue=P, newValue=Main Pump, user=ann, status=applied\n"));
  }

  @Test
  public void newEditTagsFindExportAndMakeTemplateBehindItsLicence() {
    // Runs the New submenu path, then the ActionMenuItem dialog with field 2, Find with a picked
    // result, and Export, and finally invokes Make Template directly.
    ShellScript s = new ShellScript().run(CFG, "menu /Cfg/customer", "menu /Cfg/customer new/SubMenuItem/ActionMenuItem",
      "menu /Cfg/customer ActionMenuItem", "2 = site", "ok", "menu /Cfg/customer find", "1 = numeric", "2 pick 0", "ok", "close",
      "menu /Cfg/customer export", "ok", "direct template /Cfg/customer");
    // The customer's menu offers no Template item, yet direct template still reaches the Make
    // Template dialog, whose fields end the output.
    assertFalse(menu(s, "/Cfg/customer").contains("Template"));
    assertTrue(s.get("/Cfg/customer/NumericWritable") instanceof BNumericWritable);
    assertNotNull(((BComponent) s.get("/Cfg/customer")).get("n$3asite"));
    assertTrue(s.output.contains("> ok\n== view workbench:PropertySheet") && s.output.contains("file:^customer."));
    assertTrue(s.output.endsWith("Template Name\"\n  2 field \"customer\"\n  3 label \"Base Type\"\n  4 field \"electronicSignature:Customer\"\n  5 button [Save]\n"));
  }

  @Test
  public void historyMenuLosesMaintenanceWhileAConfigurationExistsAndTheEditorOnTheSecuredHistories() {
    // The history space menu is printed before the configuration exists and the HistoryService
    // menu after, so only the first one shows Database Maintenance.
    ShellScript s = new ShellScript().run("menu history:", CFG, "new /Services/HistoryService Trend history:History",
      "new /Services/HistoryService ESignatureHistory history:History", "new /Services/HistoryService ESignatureAlarmHistory history:History",
      "menu /Services/HistoryService", "menu history:/Trend", "menu history:/ESignatureHistory", "menu history:/ESignatureAlarmHistory");
    assertTrue(menu(s, "history:").contains("Database Maintenance"));
    assertFalse(menu(s, "/Services/HistoryService").contains("Maintenance"));
    assertTrue(menu(s, "history:/Trend").contains("HistoryEditor  \"History Editor\""));
    // The two secured histories lose the History Editor item that an ordinary history such as
    // Trend keeps.
    assertFalse(menu(s, "history:/ESignatureHistory").contains("History Editor") || menu(s, "history:/ESignatureAlarmHistory").contains("History Editor"));
  }

  @Test
  public void aSecuredBooleanWritableKeepsTheSignedRenameInAMenuOfAnotherWidget() {
    ShellScript s = new ShellScript().run("new / B electronicSignature:SecuredBooleanWritable");
    // The menu is built for a plain label, not a transfer widget, yet rename still maps to an
    // enabled RenameCommand.
    BMenu m = BSecuredComponentMenuAgent.INSTANCE.makeMenu(new BLabel(), s.get("/B"), null);
    assertTrue(((BActionMenuItem) m.get("rename")).getCommand() instanceof RenameCommand && ((BActionMenuItem) m.get("rename")).isEnabled());
  }

  @Test
  public void proxiedPointsLoseCallOnlyBehindTheSecureProxyExt() {
    // The same point type is checked behind each proxy ext; call leaves the actions submenu only
    // behind BSecureNiagaraProxyExt.
    for (BNiagaraProxyExt ext : new BNiagaraProxyExt[] {new BSecureNiagaraProxyExt(), new BNiagaraProxyExt()}) {
      BSecuredNumericWritable p = new BSecuredNumericWritable();
      p.setProxyExt(ext);
      BMenu m = BSecuredProxyComponentMenuAgent.INSTANCE.makeMenu(new BTransferWidget(p), p, null);
      assertEquals(ext instanceof BSecureNiagaraProxyExt, ((BSubMenuItem) m.get("actions")).getSubMenu().get("call") == null);
    }
  }
}
