/*
 * Holds one peer request and turns it into text and back. toString writes one "name=value" line
 * per non-null field, URL-encoded in UTF-8, and parse reads such lines into a new Message. The
 * address travels as separate host and port lines and is rebuilt only when a host line is present.
 * Context uses which fields are set (id, kind, address, text) to tell the kind of request.
 */
package com.bravirel.jbuddy.link;

import com.bravirel.io.Protocol;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * A request a peer sends to its remote end through the host. Its text form
 * has one "name=value" line per field that is set, values URL-encoded.
 */
public class Message
{
 private String id;
 private String text;
 private String label;
 private Address address;
 private String sessionKey;
 private Protocol protocol;
 private String kind;
 private boolean secure;

 public String getId()
 {
  return id;
 }

 /** The id of the peers this request is about, the same on both ends */
 public void setId(final String id)
 {
  this.id = id;
 }

 public String getText()
 {
  return text;
 }

 public void setText(final String text)
 {
  this.text = text;
 }

 public String getLabel()
 {
  return label;
 }

 public void setLabel(final String label)
 {
  this.label = label;
 }

 public Address getAddress()
 {
  return address;
 }

 public void setAddress(final Address address)
 {
  this.address = address;
 }

 public String getSessionKey()
 {
  return sessionKey;
 }

 public void setSessionKey(final String sessionKey)
 {
  this.sessionKey = sessionKey;
 }

 public Protocol getProtocol()
 {
  return protocol;
 }

 public void setProtocol(final Protocol protocol)
 {
  this.protocol = protocol;
 }

 public String getKind()
 {
  return kind;
 }

 public void setKind(final String kind)
 {
  this.kind = kind;
 }

 public boolean isSecure()
 {
  return secure;
 }

 public void setSecure(final boolean secure)
 {
  this.secure = secure;
 }

 public String toString()
 {
  final StringBuffer buffer = new StringBuffer();
  append(buffer, "id", id);
  append(buffer, "text", text);
  append(buffer, "label", label);
  // No address means neither a host nor a port line, and parse then leaves the address null.
  if (address != null)
  {
   append(buffer, "host", address.getHostName());
   append(buffer, "port", String.valueOf(address.getPort()));
  }
  append(buffer, "key", sessionKey);
  // Only the protocol's name is written, and parse rebuilds a Protocol from it.
  append(buffer, "protocol", (protocol == null) ? null : protocol.getName());
  append(buffer, "kind", kind);
  // secure is always written, even when false.
  append(buffer, "secure", String.valueOf(secure));
  return buffer.toString();
 }

 /**
  * Read a message back from its text form
  *
  * @param data The text form
  * @return The message
  */
 public static Message parse(final String data)
 {
  final Message msg = new Message();
  String host = null;
  int port = 0;
  // Encoding turns a newline inside a value into %0A, so splitting on newlines keeps one field per
  // line.
  final String[] lines = data.split("\n");
  for (int i = 0; i < lines.length; i++)
  {
   // Lines without '=' are skipped, and unknown names fall through every branch and are ignored.
   final int eq = lines[i].indexOf('=');
   if (eq < 0)
   {
    continue;
   }
   final String name = lines[i].substring(0, eq);
   // For example, "text=hi+there%0Aok" decodes to "hi there", a newline, then "ok".
   final String value = decode(lines[i].substring(eq + 1));
   if (name.equals("id")) msg.id = value;
   else if (name.equals("text")) msg.text = value;
   else if (name.equals("label")) msg.label = value;
   else if (name.equals("host")) host = value;
   else if (name.equals("port")) port = Integer.parseInt(value);
   else if (name.equals("key")) msg.sessionKey = value;
   else if (name.equals("protocol")) msg.protocol = new Protocol(value);
   else if (name.equals("kind")) msg.kind = value;
   else if (name.equals("secure")) msg.secure = Boolean.valueOf(value).booleanValue();
  }
  // A port line with no host line is dropped. A host with no port line gets port 0.
  if (host != null)
  {
   msg.address = new Address(host, port);
  }
  return msg;
 }

 private static void append(final StringBuffer buffer, final String name, final String value)
 {
  if (value == null)
  {
   return;
  }
  try
  {
   buffer.append(name).append('=').append(URLEncoder.encode(value, "UTF-8")).append('\n');
  } catch (final UnsupportedEncodingException e)
  {
   // Every Java platform must support UTF-8, so this is not expected to be thrown.
   throw new IllegalStateException(e.toString());
  }
 }

 private static String decode(final String value)
 {
  try
  {
   return URLDecoder.decode(value, "UTF-8");
  } catch (final UnsupportedEncodingException e)
  {
   throw new IllegalStateException(e.toString());
  }
 }
}
