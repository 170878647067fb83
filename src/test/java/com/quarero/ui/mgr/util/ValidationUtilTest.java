/*
 * Pins ValidationUtil's field rules with values at and just past each limit.
 */
package com.quarero.ui.mgr.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidationUtilTest {
  /**
   * Builds n copies of c; new char[n] starts as n '\0' characters, so repeat('9', 3) is "999".
   */
  private static String repeat(char c, int n) { return new String(new char[n]).replace('\0', c); }

  @Test
  public void phoneNumberIsEmptyOrTenToEighteenDigitsWhateverElseItHolds() {
    // null and empty both count as valid phone numbers.
    assertTrue(ValidationUtil.validateInternationalPhoneNumber(null));
    assertTrue(ValidationUtil.validateInternationalPhoneNumber(""));
    // Punctuation and spaces are allowed, and only the digits count: 11 here.
    assertTrue(ValidationUtil.validateInternationalPhoneNumber("+1 (555) 123-4567"));
    assertTrue(ValidationUtil.validateInternationalPhoneNumber(repeat('9', 18)));
    // Seven digits are fewer than ten.
    assertFalse(ValidationUtil.validateInternationalPhoneNumber("555-1234"));
    assertFalse(ValidationUtil.validateInternationalPhoneNumber(repeat('9', 19)));
  }

  @Test
  public void addressTakesLettersDigitsSpacesAndSomePunctuationOnly() {
    assertTrue(ValidationUtil.validateAddress("12 Main St, Apt 4/B"));
    assertTrue(ValidationUtil.validateAddress("O'Neil Road"));
    assertFalse(ValidationUtil.validateAddress(""));
    // Fails for its '.' or '#'.
    assertFalse(ValidationUtil.validateAddress("Main St. #4"));
  }

  @Test
  public void lengthLimitsOfAddressCustomerNameAndZoneLocation() {
    assertTrue(ValidationUtil.validateAddressLength(repeat('a', 200)));
    assertFalse(ValidationUtil.validateAddressLength(repeat('a', 201)));
    assertTrue(ValidationUtil.validateCustomerNameLength(repeat('a', 100)));
    assertFalse(ValidationUtil.validateCustomerNameLength(repeat('a', 101)));
    assertTrue(ValidationUtil.validateZoneLocationLength(repeat('a', 50)));
    assertFalse(ValidationUtil.validateZoneLocationLength(repeat('a', 51)));
  }

  @Test
  public void zoneNamesTakeLettersDigitsAndUnderscoreWithSpacesIgnored() {
    assertTrue(ValidationUtil.validateAllCharForZone("zone 1_a"));
    assertFalse(ValidationUtil.validateAllCharForZone("zone-1"));
    // With the spaces ignored nothing is left, and that is refused.
    assertFalse(ValidationUtil.validateAllCharForZone("   "));
  }
}
