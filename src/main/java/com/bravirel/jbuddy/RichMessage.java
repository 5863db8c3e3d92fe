package com.bravirel.jbuddy;

import com.bravirel.jbuddy.richcontent.RichContent;
import com.bravirel.jbuddy.richcontent.RichContentCodec;
import com.bravirel.jbuddy.richcontent.RichContentFormatter;
import com.bravirel.jbuddy.richcontent.RichContentParser;

import java.io.Serializable;
import java.util.Date;

/*!
 * @class RichMessage
 *
 * A message of a client or a conference: its text as sent on the network and its rich content.
 * The rich content of a received message is parsed from the text by the parser set on it.
 */
public class RichMessage implements IMessage, Serializable {
  private static final long serialVersionUID = 1L;
  private static int lastSeqNum;

  protected transient IClient client;
  protected int type;
  protected String sender;
  protected String recipient;
  protected String message;
  protected RichContent richContent;
  protected transient RichContentParser parser;
  protected Date timeStamp = new Date();
  protected int seqNum = nextSeqNum();

  private static synchronized int nextSeqNum() {
    return ++lastSeqNum;
  }

  /*! A message to send: rich content from this client to the recipient. */
  public static RichMessage create(IClient client, int type, String recipient, RichContent richContent) {
    RichMessage m = create(client, type, client.getName(), recipient, richContent.toString());
    m.richContent = richContent;
    return m;
  }

  /*! A message to send: plain text from this client to the recipient. */
  public static RichMessage create(IClient client, int type, String recipient, String text) {
    return create(client, type, client.getName(), recipient, text);
  }

  /*! A message as it arrived: its text from the sender to the recipient. */
  public static RichMessage create(IClient client, int type, String sender, String recipient, String text) {
    RichMessage m = new RichMessage();
    m.client = client;
    m.type = type;
    m.sender = sender;
    m.recipient = recipient;
    m.message = text;
    return m;
  }

  public IClient getClient() {
    return client;
  }

  public int getType() {
    return type;
  }

  public String getSender() {
    return sender;
  }

  /*! The name the sender has in a conference. */
  public void setClientName(String name) {
    sender = name;
  }

  public String getRecipient() {
    return recipient;
  }

  public String getMessage() {
    return message;
  }

  public Date getTimeStamp() {
    return timeStamp;
  }

  public boolean isAutoResponse() {
    return type == AUTO_RESPONSE;
  }

  public int getSeqNum() {
    return seqNum;
  }

  /*! The parser that reads the rich content out of the text. */
  public void setParser(RichContentParser parser) {
    this.parser = parser;
    richContent = null;
  }

  public synchronized RichContent getRichContent() throws Exception {
    if (richContent == null && parser != null)
      readFrom(parser);
    return richContent;
  }

  public synchronized void setRichContent(RichContent richContent) {
    this.richContent = richContent;
  }

  /*! Parse the text into the rich content. */
  public synchronized void readFrom(RichContentParser parser) throws Exception {
    richContent = parser.parse(message == null ? "" : message);
  }

  /*! Write the rich content through the formatter and return what it wrote. */
  public synchronized String writeTo(RichContentFormatter formatter) throws Exception {
    return formatter.render(getRichContent());
  }

  /*! Replace the text by the rich content in the codec's encoding. */
  public synchronized void encodeContent(RichContentCodec codec) throws Exception {
    message = codec.encode(getRichContent());
  }

  public String toString() {
    return sender + ": " + message;
  }
}
