/*
 * Answers the JAAS callbacks of the Kerberos login module from the owning KerberosSession. While
 * KerberosSession.flag is clear, each NameCallback gets the session's username and each
 * PasswordCallback its password. Any other callback type is skipped without raising
 * UnsupportedCallbackException. The values are read when handle runs, so they must be set on the
 * session before login.
 */
package com.bravirel.kerberos;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

class CredentialCallbackHandler implements CallbackHandler {
  private final KerberosSession owner;

  public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
    boolean flag = KerberosSession.flag;

    for(int index = 0; index < callbacks.length; ++index) {
      Callback callback = callbacks[index];
      boolean matches = callback instanceof NameCallback;
      if(!flag) {
        if(matches) {
          ((NameCallback) callback).setName(this.owner.getUsername());
          continue;
        }

        matches = callback instanceof PasswordCallback;
      }

      if(matches) {
        ((PasswordCallback) callback).setPassword(this.owner.getPassword());
      }

      // With the flag set, the loop ends after the first callback.
      if(flag) {
        break;
      }
    }
  }

  private CredentialCallbackHandler(KerberosSession owner) {
    this.owner = owner;
  }

  /**
   * The marker argument is ignored and the call delegates to the private constructor.
   */
  CredentialCallbackHandler(KerberosSession owner, AccessMarker marker) {
    this(owner);
  }
}
