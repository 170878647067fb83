/*
 * Checks two model rules directly, without a shell. Customer validation accepts a formatted
 * customer phone number but refuses a five-digit contact number and an over-long address. A zone
 * added under a station's customer gets a new ID from each autogenerate call, and takes its
 * display names from its point list.
 */
package com.quarero.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.norderio.ps.model.BSecuredNumericWritable;
import com.norderio.ps.model.Stations;
import javax.baja.util.BFormat;
import org.junit.Test;

public class ConfigTest {
  @Test
  public void customerValidateRefusesLongNamesAndAddressesAndBadPhoneNumbers() {
    BCustomer c = new BCustomer();
    c.setCustomerPhoneNumber("+1 (555) 123-4567");
    c.validate();
    c.setContactPersonPhoneNumber("12345");
    assertThrows(IllegalArgumentException.class, c::validate);
    // The contact number is cleared first, so only the address can make the second validate throw.
    c.setContactPersonPhoneNumber("");
    // new String(new char[201]) is 201 NUL characters, and replacing them gives an address of 201
    // 'a' characters.
    c.setAddress(new String(new char[201]).replace('\0', 'a'));
    assertThrows(IllegalArgumentException.class, c::validate);
  }

  @Test
  public void zoneIdsAreNewAndDisplayNamesFollowThePointList() {
    Stations st = new Stations();
    BZone z = new BZone();
    st.cfg.getCustomer().add("Z1", z);
    z.autogenerateZoneID();
    String id = z.getZoneID();
    z.autogenerateZoneID();
    assertNotEquals(id, z.getZoneID());
    assertEquals(z, st.cfg.getCustomer().getZone());

    BSecuredNumericWritable p = st.point("P1", new BSecuredNumericWritable(), false);
    st.root.setDisplayName(p.getPropertyInParent(), BFormat.make("Pump"), null);
    // Entries are slot paths ending in _P or _S. P1 carries the display name Pump, while Gone
    // names no slot and comes back as its bare name, giving Pump,Gone.
    z.setPointList("slot:/P1_P,slot:/Gone_S");
    assertEquals("Pump,Gone", z.getDisplayNames());
  }
}
