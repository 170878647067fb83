/*
 * Checks the module's texts as its screens print them. These are the zone manager's labels and
 * empty-field errors, the configuration manager's phone rule and counts, and its secure-connection
 * label. The point selector's BQL candidate queries are also checked; each is read from the
 * lexicon with its own text as the key.
 */
package com.quarero.ui.mgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarero.ui.mgr.ShellScript;
import java.util.Arrays;
import javax.baja.util.Lexicon;
import org.junit.Test;

/** The module's lexicon as the code reads it: labels, messages with their fill-ins and the candidate queries. */
public class LexiconTest {
  /**
   * Each test adds a configuration at /Cfg for the views to open on.
   */
  private static final String CFG = "new / Cfg electronicSignature:SecuredDashboardConfiguration";

  @Test
  public void zoneManagerShowsItsTextsAndTheEmptyFieldMessages() {
    // Pressing 3, then ok with every field left empty, yields both empty-field errors.
    ShellScript s = new ShellScript().run(CFG, "menu /Cfg/customer views/ZoneConfigurationManager", "3", "ok");
    assertTrue(s.output.contains("1 label \"Zones\""));
    assertTrue(s.output.contains("button [Add Zone]"));
    assertTrue(s.output.contains("button [Choose Points]"));
    assertTrue(s.output.contains("[error] Cannot add the zone: Zone Location must not be empty"));
    assertTrue(s.output.contains("Zone Name must not be empty"));
  }

  @Test
  public void phoneCountsAndInsecureConnectionMessages() {
    // 12345 holds too few digits for a phone. The last lines log in again over plain fox and
    // reopen the manager.
    ShellScript s = new ShellScript().run(CFG, "menu /Cfg views/SecuredDashboardConfigurationManager",
      "2 pick 0", "3", "3 = Acme", "5 = 12345", "ok", "close", "new / RA electronicSignature:SecondaryRemoteAuthentication",
      "menu /RA views/SecondaryRemoteWbView", "close", "login ann pw1 fox", "menu /Cfg views/SecuredDashboardConfigurationManager");
    assertTrue(s.output.contains("Customer Phone Number must be empty or have 10 to 18 digits"));
    // Zero counts print as two adjacent labels.
    assertTrue(s.output.contains("label \"Pending 0\"\n  2 label \"Approved 0 Declined 0\""));
    assertTrue(s.output.contains("label \"A secure (foxs) connection to the station is needed\""));
  }

  @Test
  public void candidateQueriesReadFromTheLexiconFindThePlainPoints() {
    ShellScript s = new ShellScript().run(CFG, "new / Pts baja:Folder", "new /Pts B control:BooleanWritable",
      "new /Pts E control:EnumPoint", "new /Pts S control:StringWritable", "new /Pts N control:NumericPoint",
      "new /Pts SB electronicSignature:SecuredBooleanWritable", "menu /Cfg views/SecuredDashboardConfigurationManager", "close");
    BCustomPointSelectorFieldEditor fe = new BCustomPointSelectorFieldEditor();
    for (String kind : new String[] {"Boolean", "Enum", "String", "Numeric"}) {
      String q = "|bql:select slotPath, displayName from control:" + kind + "Point where proxyExt.typeDisplayName!="
        + "'Remote Secure Niagara Proxy Ext' and (typeDisplayName = '" + kind + " Point' or typeDisplayName = '" + kind + " Writable')";
      // The key must come back unchanged, so any change to a key or its value fails here.
      assertEquals(q, Lexicon.make(BCustomPointSelectorFieldEditor.class).get(q));
      // Adds the points under /Pts that the query matches to the editor's lists.
      fe.addPointToTempListBasedOnOrd("station:|slot:/Pts", q);
    }
    // SB, though added under /Pts, matches none of the queries.
    assertEquals(Arrays.asList("slot:/Pts/B", "slot:/Pts/E", "slot:/Pts/S", "slot:/Pts/N"), fe.tempList);
    assertEquals(Arrays.asList("B", "E", "S", "N"), fe.tempDisplayNameList);
    assertTrue(s.output.contains("added SB"));
  }
}
