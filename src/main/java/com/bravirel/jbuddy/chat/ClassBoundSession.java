/*
 * Chat session that also implements the ICQ ChatClient interface, passing all construction work to
 * BaseChatSession. Its own logic is in initSession, which picks the class used to obtain the
 * session logger. That class is cached in a static field the first time initSession runs and
 * reused by every later instance.
 */
package com.bravirel.jbuddy.chat;

import com.bravirel.config2.Logger;
import com.bravirel.jbuddy.IGateway;
import com.bravirel.jbuddy.icq.ChatClient;
import com.bravirel.messaging.AccountProfile;

public class ClassBoundSession extends BaseChatSession implements ChatClient {
  private static final String className;
  /**
   * Shared by all instances; it stays null until initSession first stores ClassBoundSession.class
   * here.
   */
  static Class targetClass;

  static {
    // XOR-decodes the masked class name
    String encoded = "";
    char work[] = encoded.toCharArray();
    for (int index = 0; index < work.length; index++) {
      char ch = work[index];
      switch (index % 5) {
        case 0 -> ch ^= 'Y';
        case 1 -> ch ^= 'S';
        case 2 -> ch ^= 'O';
        case 3 -> ch ^= '9';
        default -> ch ^= 'v';
      }
      work[index] = ch;
    }
    className = new String(work).intern();
  }

  public ClassBoundSession(IGateway iGateway, String name, String password) {
    super(iGateway, 20, name, password);
  }

  public ClassBoundSession(IGateway iGateway, AccountProfile accountProfile) {
    super(iGateway, accountProfile);
  }

  protected void initSession() {
    // If announceLines is set, the loop exits at once and the logger is built from whatever
    // targetClass holds. Otherwise the cached class is reused, or ClassBoundSession.class is
    // stored on the first call.
    Class localClass = targetClass;
    do {
      if (announceLines)
        break;
      if (localClass != null) {
        localClass = targetClass;
        break;
      }
      localClass = ClassBoundSession.class;
      targetClass = localClass;
    } while (false);
    logger = Logger.getLogger(localClass);
  }

  /**
   * Resolves a class by its fully qualified name.
   */
  static Class loadClassByName(String name)
  {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ex) {
      // Rethrows as an Error so that callers, such as static initialisers, need not declare or
      // catch a checked exception.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
