/*
 * Tests IMessageFactory for each supported message type and the cases that yield null. It also
 * checks that RichMessage encodes its content for sending and parses it again on arrival.
 */
package com.bravirel.jbuddy;

import static org.junit.jupiter.api.Assertions.*;

import com.bravirel.jbuddy.richcontent.PlainTextParser2;
import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RichContentCodec;

import org.junit.jupiter.api.Test;

class MessageTest {

  @Test
  void factoryMakesEachSupportedTypeAndNullForOthers() throws Exception {
    TestSession client = new TestSession(new TestSession.Gateway(), 30, "me", 0);
    int[] types = {IMessage.IM, IMessage.IM_OFFLINE, IMessage.AUTO_RESPONSE, IMessage.TYPING,
        IMessage.TYPING_OFF, IMessage.AUTH_ACCEPT, IMessage.AUTH_DECLINE, IMessage.AUTH_REQUEST,
        IMessage.WARNING, IMessage.ERROR};
    for (int i = 0; i < types.length; i++) {
      // Each listed type with a String body keeps its type, the session's user as sender, "bob" as
      // recipient and "hi" as text.
      IMessage m = IMessageFactory.factory(types[i], client, "bob", "hi");
      assertEquals(types[i], m.getType());
      assertEquals("me", m.getSender());
      assertEquals("bob", m.getRecipient());
      assertEquals("hi", m.getMessage());
    }
    assertTrue(IMessageFactory.factory(IMessage.AUTO_RESPONSE, client, "bob", "x").isAutoResponse());
    // An unsupported type, AUTH_REPLY with a RichContent body, and a null recipient each make the
    // factory return null.
    assertNull(IMessageFactory.factory(IMessage.CUSTOM_AWAY, client, "bob", "hi"));
    assertNull(IMessageFactory.factory(IMessage.AUTH_REPLY, client, "bob", new RichContent()));
    assertNull(IMessageFactory.factory(IMessage.IM, client, null, "hi"));
  }

  @Test
  void richContentIsEncodedForSendingAndParsedOnArrival() throws Exception {
    TestSession client = new TestSession(new TestSession.Gateway(), 10, "me", 0);
    RichContent rc = new RichContent().setBold(true).append("hi");
    RichMessage out = (RichMessage) IMessageFactory.factory(IMessage.IM, client, "bob", rc);
    // Before encoding, getMessage gives only the plain text; encodeContent replaces it with the
    // codec's markup.
    assertEquals("hi", out.getMessage());
    out.encodeContent(RichContentCodec.getInstance());
    assertEquals("<HTML><BODY><B>hi</B></BODY></HTML>", out.getMessage());

    RichMessage in = RichMessage.create(client, IMessage.IM, "bob", "me", out.getMessage());
    // A message made from encoded text has no rich content until a parser is set, after which it
    // equals the original.
    assertNull(in.getRichContent());
    in.setParser(PlainTextParser2.getInstance());
    assertEquals(rc, in.getRichContent());
    // Each new message gets a larger sequence number than the ones made before it.
    assertTrue(in.getSeqNum() > out.getSeqNum());
    // handleIncoming passes the message to the gateway, which records a "message" event.
    client.handleIncoming(in);
    assertTrue(((TestSession.Gateway) client.gateway).events.contains("message"));
  }
}
