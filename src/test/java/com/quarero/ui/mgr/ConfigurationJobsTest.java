/*
 * Drives the reason set, reason, customer and zone configuration managers and their field editors
 * through a scripted shell, then checks the component tree and the printed output. Every script
 * first creates a SecuredDashboardConfiguration at /Cfg. It then opens a view from a menu and
 * answers each dialog by the widget indices that the shell prints. The last test skips the shell
 * and installs a UiEnv host whose isOpen answer is switched by hand. This checks how a custom
 * field editor validates and restores its text across reloads.
 */
package com.quarero.ui.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norderio.ps.model.BSecuredDashboardConfiguration;
import com.quarero.model.config.BCustomer;
import com.quarero.model.config.BReasonSet;
import com.quarero.model.config.BReasons;
import com.quarero.model.config.BZone;
import com.quarero.ui.mgr.util.BCustomFieldEditor;
import com.tridium.ui.UiEnv;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import org.junit.Test;

/** Jobs 1-5: the configuration managers and property editors, driven through the shell. */
public class ConfigurationJobsTest {
  /**
   * Each script starts with this line, so /Cfg exists before any menu, set or edit line names it.
   */
  private static final String CFG = "new / Cfg electronicSignature:SecuredDashboardConfiguration";

  @Test
  public void reasonSetsAreAddedWithTheNextIdAndDoubleClickOpensOne() {
    // Each add presses button 3, fills fields 3 and 5 and confirms; the IDs asserted below show
    // the first set gets 1 and the second 2.
    ShellScript s = new ShellScript().run(CFG, "menu /Cfg views/ReasonSetConfigurationManager",
      "3", "3 = Maintenance", "5 = Maint", "ok", "3", "3 = Safety", "5 = Safe", "ok", "2 dbl 1");
    assertEquals("1", ((BReasonSet) s.get("/Cfg/Maintenance")).getReasonSetID());
    assertEquals("Maint", ((BReasonSet) s.get("/Cfg/Maintenance")).getReasonCollection());
    assertEquals("2", ((BReasonSet) s.get("/Cfg/Safety")).getReasonSetID());
    // tail drops the last view header's own line. The output must therefore end with the
    // ReasonsConfigurationManager header and its widget list, so the double-click on row 1 opened
    // that view last.
    assertTrue(s.output.endsWith("view electronicSignature:ReasonsConfigurationManager\n" + tail(s.output)));
  }

  @Test
  public void reasonsTakeTheNextIdAndTheSetsNameAndDoubleClickOpensOne() {
    ShellScript s = new ShellScript().run(CFG, "new /Cfg Set1 electronicSignature:ReasonSet", "set /Cfg/Set1 reasonCollection Calibration",
      "menu /Cfg/Set1 views/ReasonsConfigurationManager", "3", "3 = Drift", "5 = Sensor drift", "ok", "2 dbl 0");
    BReasons r = (BReasons) s.get("/Cfg/Set1/Drift");
    assertEquals("1", r.getReasonID());
    assertEquals("Calibration", r.getReasonSetName());
    assertEquals("Sensor drift", r.getReasonForChange());
    assertTrue(s.output.contains("== view workbench:PropertySheet"));
  }

  @Test
  public void emptyNamesAreRefusedAndEditRenamesAReasonSet() {
    // An empty name in field 3 is refused, then row 0 is picked and edited to Safety Team; its
    // path escapes the space as $20.
    ShellScript s = new ShellScript().run(CFG, "new /Cfg Safety electronicSignature:ReasonSet", "menu /Cfg views/ReasonSetConfigurationManager",
      "3", "3 = ", "ok", "2 pick 0", "4", "3 = Safety Team", "ok", "close", "menu /Cfg/Safety$20Team views/ReasonsConfigurationManager", "3", "3 = ", "ok");
    assertTrue(s.output.contains("[error] Cannot save the reason set: Invalid name") && s.output.contains("[error] Cannot save the reason: Invalid name"));
    // After the refused add, only the set created by the script is left.
    assertEquals(1, ((BSecuredDashboardConfiguration) s.get("/Cfg")).getChildren(BReasonSet.class).length);
    assertEquals(0, ((BReasonSet) s.get("/Cfg/Safety$20Team")).getChildComponents().length);
  }

  @Test
  public void customerEditChecksPhoneNumbersAndSaves() {
    ShellScript s = new ShellScript().run(CFG, "menu /Cfg views/SecuredDashboardConfigurationManager",
      "2 pick 0", "3", "3 = Acme", "5 = 12345", "ok",
      "2 pick 0", "3", "3 = Acme", "5 = +1 555 123 4567", "7 = 1 Main St", "9 = Bob", "ok", "2 dbl 0");
    BCustomer c = ((BSecuredDashboardConfiguration) s.get("/Cfg")).getCustomer();
    assertEquals("Acme", c.getCustomerName());
    assertEquals("+1 555 123 4567", c.getCustomerPhoneNumber());
    assertTrue(s.output.contains("Customer Phone Number"));
    assertTrue(s.output.contains("== view electronicSignature:ZoneConfigurationManager"));
  }

  @Test
  public void zonesAreNamedAfterTheirEscapedNameAndNeedANameAndAShortLocation() {
    // The second add has no name and the third a 51-character location, so both are refused and
    // only North Wing is created.
    ShellScript s = new ShellScript().run(CFG, "menu /Cfg/customer views/ZoneConfigurationManager",
      "3", "3 = North Wing", "8 = Building 1", "ok",
      "3", "8 = Building 2", "ok",
      "3", "3 = South", "8 = 012345678901234567890123456789012345678901234567890", "ok");
    // The component takes its name from the typed name, with the space escaped as $20.
    BZone z = (BZone) s.get("/Cfg/customer/North$20Wing");
    assertEquals("Building 1", z.getZoneLocation());
    assertFalse(z.getZoneID().isEmpty());
    assertEquals(1, ((BCustomer) s.get("/Cfg/customer")).getChildren(BZone.class).length);
  }

  @Test
  public void propertyEditorsRollBackOverLongTextsAndTickReasonSets() {
    // The 51-character location must roll back to Hall. In the alarmReasons checklist, picking row
    // 0 (All) stores All followed by every set's name.
    ShellScript s = new ShellScript().run(CFG, "new /Cfg/customer Z electronicSignature:Zone", "set /Cfg/customer/Z zoneLocation Hall",
      "edit /Cfg/customer/Z zoneLocation", "1 = 012345678901234567890123456789012345678901234567890", "ok", "ok",
      "new /Cfg Access electronicSignature:ReasonSet", "new /Cfg Maintenance electronicSignature:ReasonSet",
      "edit /Cfg alarmReasons", "1 pick 0", "ok", "edit /Cfg/Access reasonSetID");
    assertEquals("Hall", ((BZone) s.get("/Cfg/customer/Z")).getZoneLocation());
    assertEquals("All,Access,Maintenance", ((BSecuredDashboardConfiguration) s.get("/Cfg")).getAlarmReasons());
    assertTrue(s.output.contains("checklist: [0] All [1] Access [2] Maintenance"));
    // Access was made by new, not by the manager, so its ID editor shows an empty read-only field.
    assertTrue(s.output.contains("dialog \"Reason Set ID\"\n  1 field \"\" (read-only)"));
  }

  @Test
  public void aReloadedTextEditorChecksEachEditOnceAndRestoresOnlyItsOwnText() {
    // One-element arrays let the anonymous host and editor below read and change these values, as
    // inner classes may only capture effectively final locals.
    boolean[] open = {false};
    int[] checks = {0};
    UiEnv.setHost(new UiEnv.Host() {
      public void show(BDialog d, boolean modal) {}
      public void closed(BDialog d) {}
      public void message(String kind, String title, String text) {}
      public int confirm(String title, String text, int buttons) { return BDialog.OK; }
      public boolean isOpen(BWidget w) { return open[0]; }
    });
    // Counting validateValue calls shows how many times each typed text is checked.
    BCustomFieldEditor fe = new BCustomFieldEditor() {
      public boolean validateValue() { checks[0]++; return super.validateValue(); }
    };
    BFacets zoneLocation = BFacets.make("objectType=Zone|fieldName=zoneLocation");
    // loaded while its window is closed, edited while it is open
    fe.loadValue(BString.make("Hall"), zoneLocation);
    open[0] = true;
    fe.getTextField().typed("Hall 2");
    open[0] = false;
    // Reloading while closed must replace the text the editor restores to, so the later rollback
    // returns Lobby, not Hall or Hall 2.
    fe.loadValue(BString.make("Lobby"), zoneLocation);
    open[0] = true;
    // Only the checks made after the second load are counted.
    checks[0] = 0;
    fe.getTextField().typed("012345678901234567890123456789012345678901234567890");
    assertEquals("Lobby", fe.getTextField().getText());
    assertEquals(2, checks[0]); // the long text, then the restored one
  }

  /** What follows the last widget list's first line. */
  private static String tail(String out) { return out.substring(out.indexOf('\n', out.lastIndexOf("== ")) + 1); }
}
