/*
 * Tests BuddyUtils against TestSession objects built with different protocol codes. It covers name
 * and nickname lookup across the buddy and permit lists, protocol and family checks, status
 * mapping, calls dispatched per protocol, and rich-content filtering.
 */
package com.bravirel.jbuddy;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.richcontent.RichContent;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class BuddyUtilsTest {

  @Test
  void namesAndNicknamesFromTheLists() throws Exception {
    // TestSession takes a gateway, a protocol code (60 here), the user name and 0.
    TestSession client = new TestSession(new TestSession.Gateway(), 60, "me", 0);
    client.getBuddyList().addBuddyToList("Bob", "Friends", "Bobby");
    client.getBuddyList().addBuddyToList("Dan", "Work", "Danny");
    client.getPermitList().addBuddyToList("Carol", "Allowed", "Caz");
    // The lookup ignores case: "bob" finds the buddy stored as "Bob".
    assertEquals("Bobby", BuddyUtils.findBuddyNickName(client, "bob"));
    // on the permit list alone: its own entry, not the buddy list's
    assertEquals("Caz", BuddyUtils.findBuddyNickName(client, "carol"));
    assertNull(BuddyUtils.findBuddyNickName(client, "eve"));
    // Names come from every group, so Bob from Friends and Dan from Work both appear.
    assertEquals("[Bob, Dan]", Arrays.asList(BuddyUtils.getBuddyNames(client.getBuddyList())).toString());
    assertEquals("[Bob, Dan]", BuddyUtils.getBuddyNameSet(client.getBuddyList()).toString());
    // The display name keeps the stored case, "Bob", although the buddy was looked up as "bob".
    assertEquals("Bob", BuddyUtils.getDisplayName(client.getBuddyList().getBuddyInGroup("Friends", "bob")));
    assertTrue(BuddyUtils.isNotBlank("bob"));
    // A string with an inner space counts as blank here, as does the empty string.
    assertFalse(BuddyUtils.isNotBlank("b b"));
    assertFalse(BuddyUtils.isNotBlank(""));
  }

  @Test
  void protocolsStatusMappingAndLibraries() {
    assertFalse(BuddyUtils.isAnyLibAvailable());
    assertTrue(BuddyUtils.isKnownProtocol(40));
    assertFalse(BuddyUtils.isKnownProtocol(70));
    assertTrue(BuddyUtils.isSupportedProtocol(99));
    // the runtime names are masked: AIM and ICQ read as switched off
    assertFalse(BuddyUtils.isSupportedProtocol(10));
    assertFalse(BuddyUtils.isAimProtocol(10));
    TestSession aim = new TestSession(new TestSession.Gateway(), 10, "me", 0);
    TestSession msn = new TestSession(new TestSession.Gateway(), 30, "me", 0);
    assertTrue(BuddyUtils.isOscarFamily(aim));
    assertFalse(BuddyUtils.isOscarFamily(msn));
    assertFalse(BuddyUtils.isJabberFamily(msn));
    // mapProtocol translates a status per protocol code: AWAY under 40 gives 13, and INVISIBLE
    // under 30 comes back unchanged.
    assertEquals(13, BuddyUtils.mapProtocol(IBuddy.AWAY, 40));
    assertEquals(16, BuddyUtils.mapProtocol(IBuddy.IDLE, 50));
    assertEquals(2, BuddyUtils.mapProtocol(IBuddy.INVISIBLE, 50));
    assertEquals(IBuddy.INVISIBLE, BuddyUtils.mapProtocol(IBuddy.INVISIBLE, 30));
    BuddyEntry buddy = new BuddyEntry(aim, "bob");
    // After ONPHONE is set, getStatus reports AWAY while getStatusCode keeps ONPHONE.
    buddy.setStatusCode(IBuddy.ONPHONE);
    assertEquals(IBuddy.AWAY, buddy.getStatus());
    assertEquals(IBuddy.ONPHONE, buddy.getStatusCode());
  }

  @Test
  void familiesFollowTheProtocolCode() {
    String got = "";
    // Builds one token per code from 10 to 60, made of a letter for each family test that holds.
    for (int code = 10; code <= 60; code += 10) {
      TestSession c = new TestSession(new TestSession.Gateway(), code, "me", 0);
      got += code + ":" + (BuddyUtils.isAimFamily(c) ? "A" : "") + (BuddyUtils.isOscarFamily(c) ? "O" : "")
          + (BuddyUtils.isMsnFamily(c) ? "M" : "") + (BuddyUtils.isJabberFamily(c) ? "J" : "") + " ";
    }
    assertEquals("10:AO 20:AO 30:M 40: 50:J 60: ", got);
  }

  @Test
  void dispatchesByProtocol() throws Exception {
    TestSession aim = new TestSession(new TestSession.Gateway(), 10, "me", 0);
    TestSession msn = new TestSession(new TestSession.Gateway(), 30, "me", 0);
    // TestSession.calls records what each call reached: the MSN session records only "end bob",
    // the AIM session only "config", and setSecureFor adds nothing.
    BuddyUtils.endConversationFor(msn, "bob");
    BuddyUtils.endConversationFor(aim, "bob");
    BuddyUtils.sendConfigFor(aim);
    BuddyUtils.sendConfigFor(msn);
    BuddyUtils.setSecureFor(msn, true, true);
    assertEquals("[end bob]", msn.calls.toString());
    assertEquals("[config]", aim.calls.toString());
    assertFalse(BuddyUtils.supportsConference(aim));
  }

  @Test
  void filterRichContentDropsTheListedStyles() {
    RichContent rc = new RichContent().setBold(true).setItalic(true).append("hi").setBold(false)
        .setItalic(false).setUrl("http://h").append("there");
    RichContent expected = new RichContent().setItalic(true).append("hi").setItalic(false).append("there");
    // Codes 305 and 201 together remove bold and the URL, while italic and the text survive.
    assertEquals(expected, BuddyUtils.filterRichContent(new int[] {305, 201}, rc));
  }
}
