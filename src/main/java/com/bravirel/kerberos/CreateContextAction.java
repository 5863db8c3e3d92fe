/*
 * Privileged action, run inside Subject.doAs, that builds an initiating GSS-API context for a
 * KerberosSession and stores it in the session's context field. It acquires an initiate-only
 * credential for the session's username, names the session's service as the target and turns off
 * mutual authentication. Because PrivilegedAction.run cannot throw checked exceptions, a
 * GSSException is returned as the result and the caller must test its type and rethrow it.
 */
package com.bravirel.kerberos;

import java.security.PrivilegedAction;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

class CreateContextAction implements PrivilegedAction {
  private final KerberosSession owner;
  private static final String oid;

  public Object run() {
    try {
      GSSManager manager = GSSManager.getInstance();
      Oid mechanism = new Oid(oid);
      // The credential lifetime is given in seconds, so it lasts 600 seconds.
      GSSCredential credential = manager.createCredential(manager.createName(this.owner.getUsername(), GSSName.NT_USER_NAME),
          600, mechanism, GSSCredential.INITIATE_ONLY);
      GSSName target = manager.createName(this.owner.getService(), GSSName.NT_USER_NAME);
      // The context is written straight into the session's field before being returned;
      // authenticate assigns the returned value again.
      this.owner.context = manager.createContext(target, mechanism, credential, GSSContext.DEFAULT_LIFETIME);
      this.owner.getContext().requestMutualAuth(false);
      return this.owner.getContext();
    } catch (GSSException e) {
      return e;
    }
  }

  /**
   * The marker argument is ignored.
   */
  CreateContextAction(KerberosSession owner, AccessMarker marker) {
    this(owner);
  }

  private CreateContextAction(KerberosSession owner) {
    this.owner = owner;
  }

  // strings are stored XOR-encoded and decoded when the class loads
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    while(index < chars.length) {
      chars[index] = (char)(chars[index] ^ (index % 5 == 0?58:(index % 5 == 1?74:(index % 5 == 2?47:(index % 5 == 3?80:39)))));
      ++index;
    }

    return new String(chars).intern();
  }

  static {
    oid = decode("");
  }
}
