/*
 * Holds client Kerberos settings and drives a GSS-API login and token exchange with them.
 * authenticate logs in through Krb5LoginModule with CredentialCallbackHandler, creates the context
 * under the Subject with CreateContextAction, then calls exchangeToken with an empty token for the
 * first output. Later server tokens go through exchangeToken into InitSecContextAction under the
 * same Subject. The MIC methods then sign and check data with the context. Every public method is
 * synchronized on the instance, so subject and context change under one lock.
 */
package com.bravirel.kerberos;

import com.sun.security.auth.module.Krb5LoginModule;
import com.bravirel.auth.common.AuthFlags;

import java.util.HashMap;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.MessageProp;

public class KerberosSession {
  /**
   * Package-private so CreateContextAction can assign it.
   */
  GSSContext context;
  public static boolean flag;
  private String host;
  /**
   * 88 is the standard Kerberos KDC port.
   */
  private int port = 88;
  private String username;
  private char[] password;
  private String realm;
  private String service;
  private Subject subject;
  private static final String[] strings;

  public synchronized String getHost() {
    return this.host;
  }

  public synchronized void setHost(String host) {
    this.host = host;
  }

  public synchronized int getPort() {
    return this.port;
  }

  public synchronized void setPort(int port) {
    this.port = port;
  }

  public synchronized String getUsername() {
    return this.username;
  }

  public synchronized void setUsername(String username) {
    this.username = username;
  }

  public synchronized char[] getPassword() {
    return this.password;
  }

  public synchronized void setPassword(char[] password) {
    this.password = password;
  }

  public synchronized String getRealm() {
    return this.realm;
  }

  public synchronized void setRealm(String realm) {
    this.realm = realm;
  }

  public synchronized String getService() {
    return this.service;
  }

  public synchronized void setService(String service) {
    this.service = service;
  }

  public synchronized GSSContext getContext() {
    return this.context;
  }

  public synchronized Subject getSubject() {
    return this.subject;
  }

  public synchronized byte[] authenticate() throws GSSException, LoginException {
    boolean flag = KerberosSession.flag;
    // Cleared first so that a failed login leaves no stale subject or context.
    this.subject = null;
    this.context = null;
    Krb5LoginModule login = new Krb5LoginModule();
    // These are JVM-wide system properties, so they affect every later Kerberos login in the
    // process, and they are set only when both host and realm are present.
    if(!flag && this.host != null && this.realm != null) {
      if(strings[1].length() > 0) System.setProperty(strings[1], this.host + "" + this.port);
      if(strings[0].length() > 0) System.setProperty(strings[0], this.realm);
    }

    Subject loginSubject = new Subject();
    // Empty option and shared-state maps leave the module on its defaults, so credentials come
    // from the callback handler.
    login.initialize(loginSubject, new CredentialCallbackHandler(this, null), new HashMap<>(), new HashMap<>());
    login.login();
    login.commit();
    Object result = Subject.doAs(loginSubject, new CreateContextAction(this, null));
    if(!flag) {
      if(result instanceof GSSException) {
        throw (GSSException) result;
      }

      // Subject and context are stored only after the context was created without error.
      this.subject = loginSubject;
      this.context = (GSSContext) result;
    }

    // An empty input token starts the exchange; the result is the first token to send to the
    // server.
    byte[] token = this.exchangeToken(new byte[0]);
    if(flag) {
      AuthFlags.state = !AuthFlags.state;
    }

    return token;
  }

  /**
   * Without a subject this authenticates instead and returns the initial token, ignoring the given
   * one; authenticate has set subject before calling back in, so that path does not recurse again.
   */
  public synchronized byte[] exchangeToken(byte[] token) throws GSSException, LoginException {
    boolean flag = KerberosSession.flag;
    Object result = this.subject;
    if(!flag) {
      if(result == null) {
        return this.authenticate();
      }

      result = Subject.doAs(this.subject, new InitSecContextAction(this, token));
    }

    if(!flag && result instanceof GSSException) {
      throw (GSSException) result;
    }

    // Null when the context needs no further token from the client.
    byte[] response = (byte[]) result;
    if(AuthFlags.state) {
      KerberosSession.flag = !flag;
    }

    return response;
  }

  /**
   * Returns false before authenticate has produced a context.
   */
  public synchronized boolean isEstablished() {
    boolean flag = KerberosSession.flag;
    GSSContext current = this.context;
    if(!flag) {
      if(current == null) {
        return false;
      }
    }

    return current.isEstablished();
  }

  /**
   * MIC over the whole array; MessageProp(0, false) means default quality of protection and no
   * confidentiality.
   */
  public synchronized byte[] getMic(byte[] data) throws Exception {
    return this.getMicSlice(data, 0, data.length);
  }

  public synchronized byte[] getMicSlice(byte[] data, int offset, int length) throws Exception {
    GSSContext current = this.context;
    if(!KerberosSession.flag) {
      if(current == null) {
        throw new Exception(strings[2]);
      }
    }

    return current.getMIC(data, offset, length, new MessageProp(0, false));
  }

  /**
   * GSSContext.verifyMIC throws GSSException when the MIC does not match the data, so normal
   * return means verification passed.
   */
  public synchronized void verifyMic(byte[] data, byte[] mic) throws Exception {
    this.verifyMicSlice(data, 0, data.length, mic, 0, mic.length);
  }

  public synchronized void verifyMicSlice(byte[] data, int offset, int length, byte[] mic, int micOffset, int micLength) throws Exception {
    GSSContext current = this.context;
    if(!KerberosSession.flag) {
      if(current == null) {
        throw new Exception(strings[2]);
      }
    }

    current.verifyMIC(data, offset, length, mic, micOffset, micLength, new MessageProp(0, false));
  }

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while(index < chars.length) {
      chars[index] = (char)(chars[index] ^ (index % 5 == 0?10:(index % 5 == 1?74:(index % 5 == 2?72:(index % 5 == 3?86:75)))));
      ++index;
    }

    return new String(chars).intern();
  }

  static {
    // Slots 0 and 1 hold system property names set by authenticate; slot 2 is the message used
    // when there is no context.
    String[] values = new String[3];
    values[0] = decode("");
    values[1] = decode("");
    values[2] = decode("");
    strings = values;
  }
}
