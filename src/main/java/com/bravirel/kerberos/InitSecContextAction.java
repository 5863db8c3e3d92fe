/*
 * Privileged action that passes one input token to the session's GSS context through
 * initSecContext. It returns the output token, or the GSSException as the result so the caller can
 * rethrow it.
 */
package com.bravirel.kerberos;

import java.security.PrivilegedAction;

import org.ietf.jgss.GSSException;

class InitSecContextAction implements PrivilegedAction {
  protected byte[] token;
  private final KerberosSession owner;

  public Object run() {
    try {
      // initSecContext returns null when no token needs to be sent back.
      return this.owner.getContext().initSecContext(this.token, 0, this.token.length);
    } catch (GSSException e) {
      return e;
    }
  }

  public InitSecContextAction(KerberosSession owner, byte[] token) {
    this.owner = owner;
    this.token = token;
  }
}
