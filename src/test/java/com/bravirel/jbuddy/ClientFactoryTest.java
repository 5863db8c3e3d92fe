/*
 * Checks that the licence gate refuses every request, which leaves each factory returning null,
 * and that DateValue parses a date and rejects out-of-range values.
 */
package com.bravirel.jbuddy;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.gui.DateValue;
import com.bravirel.messaging.AccountProfile;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class ClientFactoryTest {

  @Test
  void theLicenceCheckRefusesEveryClientAndLicence() {
    TestSession.Gateway gateway = new TestSession.Gateway();
    PrintStream err = System.err;
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    try {
      // Both standard streams are redirected into one buffer to capture the licence messages, and
      // finally restores them.
      System.setErr(new PrintStream(printed));
      System.setOut(new PrintStream(printed));
      // No licence is in force, so checkLicense fails and both factories and createMsgClient
      // return null.
      assertFalse(IClientFactory.checkLicense());
      assertNull(IClientFactory.factory(gateway, 10, "me", "secret"));
      assertNull(IClientFactory.factory(gateway, 30, "me", "secret"));
      AccountProfile profile = new AccountProfile();
      profile.setCipherKey(10);
      assertNull(IClientFactory.createMsgClient(gateway, profile));
      assertFalse(IClientFactory.useLicense(5, "ACME", "123"));
      assertFalse(IClientFactory.writeLicense(5, "ACME", "123"));
      IClientFactory.showLicenseInfo();
    } finally {
      System.setErr(err);
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("no licence is in force"));
    // The refused calls send no events to the gateway.
    assertTrue(gateway.events.isEmpty());
  }

  @Test
  void aDateIsReadAndKeptInItsRange() {
    // The text form is year, month and day separated by spaces.
    DateValue read = new DateValue("2005 3 7");
    assertEquals(2005, read.getYear());
    assertEquals(3, read.getMonth());
    assertEquals(7, read.getDay());
    // Year 2031 and month 13 both fail with NumberFormatException.
    assertThrows(NumberFormatException.class, () -> new DateValue(2031, 1, 1));
    assertThrows(NumberFormatException.class, () -> new DateValue("2005 13 7"));
  }
}
