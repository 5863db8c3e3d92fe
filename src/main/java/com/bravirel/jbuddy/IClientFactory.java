/*
 * Picks a client implementation class from a numeric client type and builds it by reflection,
 * after a license check. factory and createMsgClient both stop early when checkLicense fails, then
 * map the type to a Class through resolveClientClass, which for types 10 and 20 reads system
 * properties in resolveDefaultClass and resolveAlternateClass. Both then look up a constructor by
 * parameter types and invoke it, printing a message or stack trace and returning null when a
 * caught failure occurs. Loaded classes are cached in static fields shared by all callers, and the
 * class names, property keys and messages come from the strings table built at class load.
 */
package com.bravirel.jbuddy;

import com.bravirel.messaging.AccountProfile;
import com.bravirel.messaging.MsgClient;

/*!
 * @class IClientFactory
 *
 * Creates clients for the supported client types.
 */
public final class IClientFactory {

  /**
   * Lazily filled class cache: each field is null until the first call that needs it, after which
   * the ternary pattern returns the stored Class. Types 50, 60 and 70, and the class used for
   * strings[10] in resolveDefaultClass, go through Class.forName on every call and are never
   * cached here.
   */
  static Class gatewayClientClass;
  static Class configClientClass;
  static Class msgClientClass;
  static Class defaultClientClass;
  static Class SecureClientClass;
  static Class JscClientClass;
  static Class AimClientClass;
  static Class IcqClientClass;
  static Class JabberClientClass;
  static Class LcsClientClass;

  /**
   * Built once during class initialization, before the static block below runs, because static
   * initializers run in textual order; the index comments match the strings[n] references used
   * throughout the class.
   */
  private static final String[] strings = {
    // 00
    decryptString(decryptChars("")),
    // 01
    decryptString(decryptChars("")),
    // 02
    decryptString(decryptChars("")),
    // 03
    decryptString(decryptChars("")),
    // 04
    decryptString(decryptChars("")),
    // 05
    decryptString(decryptChars("")),
    // 06
    decryptString(decryptChars("")),
    // 07
    decryptString(decryptChars("")),
    // 08
    decryptString(decryptChars("")),
    // 09
    decryptString(decryptChars("")),
    // 10
    decryptString(decryptChars("")),
    // 11
    decryptString(decryptChars("")),
    // 12
    decryptString(decryptChars("")),
    // 13
    decryptString(decryptChars("")),
    // 14
    decryptString(decryptChars("")),
    // 15
    decryptString(decryptChars("")),
    // 16
    decryptString(decryptChars("")),
    // 17
    decryptString(decryptChars("")),
    // 18
    decryptString(decryptChars("")),
    // 19
    decryptString(decryptChars("")),
    // 20
    decryptString(decryptChars("")),
    // 21
    decryptString(decryptChars("")),
    // 22
    decryptString(decryptChars("")),
    // 23
    decryptString(decryptChars("")),
    // 24
    decryptString(decryptChars("")),
    // 25
    decryptString(decryptChars("")),
    // 26
    decryptString(decryptChars("")),
    // 27
    decryptString(decryptChars("")),
    // 28
    decryptString(decryptChars("")),
    // 29
    decryptString(decryptChars("")),
    // 30
    decryptString(decryptChars("")),
    // 31
    decryptString(decryptChars("")),
  };

  static {
    // Runs once when the class is first initialized, registering three values produced by the same
    // two-step decoding as the table.
    com.bravirel.config2.UpdateManager.getInstance().register(
      decryptString(decryptChars("")),
      decryptString(decryptChars("")),
      decryptString(decryptChars(""))
    );
  }

  /**
   * Throwing here blocks instantiation even when the private constructor is reached by reflection,
   * so the class is only usable through its static methods.
   */
  private IClientFactory() throws InstantiationException {
    throw new InstantiationException(strings[18]);
  }

  /*!
   * This method is used to validate the current license configuration.
   */
  public static boolean checkLicense() {
    return com.bravirel.gui.LicenseCheck.isValid();
  }

  /*!
   * This method is used to print out the current licensing information.
   */
  public static void showLicenseInfo() {
    checkLicense();

    if(!com.bravirel.gui.LicenseCheck.isExpired()) {
      com.bravirel.gui.AppConfig.showInfo();

      System.out.println("");
    } else {
      com.bravirel.gui.AppConfig.showNotice();
    }
  }

  /*!
   * This method is used to determine if the license being tested is in fact valid, but the license
   * information is <b>not</b> saved if it is valid.
   *
   * @param version <i>int</i> licensed version
   * @param name <i>String</i> licensee
   * @param number <i>String</i> serial number used to activate
   *
   * @returns true if the license is accepted, false otherwise
   */
  public static boolean useLicense(int version, String name, String number) {
    // Same call as writeLicense except that the second flag is false; the first flag is false in
    // both.
    return com.bravirel.gui.LicenseCheck.apply(false,false,version,name,number);
  }
  
  /*!
   * This method is used to determine if the license being tested is in fact valid, and the license
   * information is saved if it is valid.
   *
   * @param version <i>int</i> licensed version
   * @param name <i>String</i> licensee
   * @param number <i>String</i> serial number used to activate
   *
   * @returns true if the license is accepted, false otherwise
   */
  public static boolean writeLicense(int version, String name, String number) {
    return com.bravirel.gui.LicenseCheck.apply(false,true,version,name,number);
  }
  
  /*!
   * Creates a new IClient object.
   *
   * @param type The client type.
   * @param screenName The name used to log on to the network.
   * @param password The password used to log on to the network.
   */
  public static IClient factory(IGateway gateway, int type, String screenName, String password) {
    // Stays null unless the reflective constructor call below succeeds, so every caught failure
    // path ends by returning null.
    IClient retval = null;

    // On a failed license check the message in strings[0] goes to standard error and no class is
    // loaded.
    if (!checkLicense()) {
      System.err.println(
        strings[0]
      );

      return null;
    }

    Class cls;
    try {
      // An unknown type makes resolveClientClass throw, and that exception is printed here and
      // turned into a null result; a null Class is also treated as failure.
      cls = resolveClientClass(type);
      if (cls == null) {
        return null;
      }
    } catch(Exception e) {
      e.printStackTrace();
      return null;
    }

    try {
      // The constructor signature has three parameter types: the gateway class from strings[5] and
      // the class from strings[1] twice. It must match the three arguments passed to newInstance
      // below.
      Class[] params = {
        gatewayClientClass == null?
          (gatewayClientClass = 
            loadClass(strings[5])):
          gatewayClientClass,
        configClientClass == null?
          (configClientClass =
            loadClass(strings[1])):
          configClientClass,
        configClientClass == null?
          (configClientClass = 
             loadClass(strings[1])):
          configClientClass
      };

      retval = (IClient)(cls.getConstructor(params).newInstance(
        gateway, screenName, password));
    } catch(com.bravirel.gui.InvalidValueException e) {
      // The message joins strings[3], the type's name from PasswordCipher, and strings[4],
      // followed by a second line from strings[2].
      System.err.println(
        strings[3]+
        com.bravirel.config2.PasswordCipher.getTypeName(type)+
        strings[4]
      );

      System.err.println(
        strings[2]
      );

      retval = null;
    } catch(Error e) {
      e.printStackTrace();
      retval = null;
    } catch(Exception e) {
      e.printStackTrace();
      retval = null;
    }

    return retval;
  }

  /*!
   * Creates a new MsgClient object.
   *
   * @param accountProfile the account to create the client for.
   */
  public static MsgClient createMsgClient(
    IGateway gateway, AccountProfile accountProfile
  ) {
    MsgClient retval = null;

    if(gateway != null) {
      if(accountProfile != null) {
        // The client type is taken from the profile's getCipherKey value, so it selects a class
        // through the same switch that factory uses.
        int type = accountProfile.getCipherKey();

        // Unlike factory, a failed license check here returns null without printing anything.
        if (!checkLicense()) {
          return null;
        }

        Class cls;
        try {
          cls = resolveClientClass(type);
          if (cls == null) {
            return null;
          }
        } catch(Exception e) {
          e.printStackTrace();
          return null;
        }

        try {
          // Two-parameter signature, gateway class then the class from strings[17], matching the
          // gateway and profile arguments passed to newInstance.
          Class[] params = {
            gatewayClientClass == null?
              (gatewayClientClass =
                loadClass(strings[5])):
              gatewayClientClass,
            msgClientClass == null?
              (msgClientClass =
                loadClass(strings[17])):
              msgClientClass
          };

          retval = (MsgClient)(cls.getConstructor(params).newInstance(
            gateway, accountProfile));
        } catch(com.bravirel.gui.InvalidValueException e) {
          System.err.println(
            strings[3]+
            com.bravirel.config2.PasswordCipher.getTypeName(type)+
            strings[4]
          );

          retval = null;
        } catch(Error e) {
          e.printStackTrace();
          retval = null;
        } catch(Exception e) {
          e.printStackTrace();
          retval = null;
        }
      }
    }

    return retval;
  }

  /**
   * Maps each supported type code to a Class: 10 and 20 depend on system properties, 30, 40 and 99
   * use cached loads, and 50, 60 and 70 load by name on every call. For example type 40 loads
   * strings[23] once, and type 15 reaches the default branch and throws.
   */
  private static Class resolveClientClass(
    int type) throws Exception
  {
    switch(type) {
      case 10:
        return resolveDefaultClass();

      case 20:
        return resolveAlternateClass();

      case 30:
        return SecureClientClass == null?
          (SecureClientClass = loadClass(strings[25])):
          SecureClientClass;

      case 50:
        return Class.forName(strings[21]);

      case 60:
        return Class.forName(strings[20]);

      case 70:
        return Class.forName(strings[24]);

      case 40:
        return JscClientClass == null?
          (JscClientClass = loadClass(strings[23])):
          JscClientClass;

      case 99:
        return defaultClientClass == null?
          (defaultClientClass = loadClass(strings[19])):
          defaultClientClass;

      default:
        throw new Exception(strings[22]);
    }
  }

  /**
   * Reads the property named by strings[6], defaulting to strings[8], and upper-cases it. A value
   * equal to strings[10] or strings[12] chooses a specific class and prints a notice. Any other
   * value except strings[8] prints a warning built from strings[16], the value and strings[7],
   * then falls through to the IcqClientClass default. A SecurityException while reading the
   * property also leads to that default.
   */
  private static Class resolveDefaultClass() throws ClassNotFoundException {
    try {
      String stringType = System.getProperty(
        strings[6],strings[8]).toUpperCase();

      if (stringType.length() != 0) {
        if (stringType.equals(strings[10])) {
          System.out.println(strings[14]);
          return Class.forName(strings[9]);
        } else if (stringType.equals(strings[12])) {
          System.out.println(strings[15]);
          return AimClientClass == null?
            (AimClientClass = loadClass(strings[11])):
            AimClientClass;
        } else if (!stringType.equals(strings[8])) {
          System.err.println(
            strings[16]+
            stringType+
            strings[7]
          );
        }
      }
    } catch (SecurityException e) {
    }

    return IcqClientClass == null?
      (IcqClientClass = loadClass(strings[13])):
      IcqClientClass;
  }

  /**
   * Uses the property named by strings[31], or when it is unset or empty chooses strings[8] if the
   * boolean system property strings[27] is true, and strings[12] otherwise. strings[12] selects
   * JabberClientClass; an unrecognised value prints a warning and, like strings[8], ends at
   * LcsClientClass.
   */
  private static Class resolveAlternateClass() {
    try {
      String stringType = System.getProperty(
        strings[31],"").toUpperCase();

      if (stringType.length() == 0) {
        stringType = Boolean.getBoolean(strings[27])?
          strings[8]:
          strings[12];
      }

      if (stringType.length() != 0) {
        if (stringType.equals(strings[12])) {
          System.out.println(strings[28]);
          return JabberClientClass == null?
            (JabberClientClass = loadClass(strings[30])):
            JabberClientClass;
        } else if (!stringType.equals(strings[8])) {
          System.err.println(
            strings[29]+
            stringType+
            strings[7]
          );
        }
      }
    } catch (SecurityException e) {
    }

    return LcsClientClass == null?
      (LcsClientClass = loadClass(strings[26])):
      LcsClientClass;
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked Error; in the factory
   * methods only the try block around the constructor call catches Error.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException ex) {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Only a one-character input is changed here: its single character is XORed with 0x43 before
   * decryptString applies its own key. For that position decryptString uses 0x38, so the combined
   * mask is 0x43 ^ 0x38 = 0x7b.
   */
  private static final char[] decryptChars(String s) {
    char[] chars = s.toCharArray();

    // Strings shorter than two characters get an extra mask on their first character
    if (chars.length > 0 && chars.length < 2) {
      chars[0] ^= 0x43;
    }

    return chars;
  }

  private static final String decryptString(char[] buffer) {
    for(
      int i = 0;
      i < buffer.length;
      ++i
    ) {
      int b;

      // The key repeats every five characters, chosen by i % 5; for example index 7 gives 7 % 5 =
      // 2 and uses 0x7a. XOR with the same key sequence applied twice restores the input.
      switch(i % 5) {
        case 0:
          b = 0x38;

          break;

        case 1:
          b = 0x0b;

          break;

        case 2:
          b = 0x7a;

          break;

        case 3:
          b = 0x50;

          break;

        default:
          b = 0x43;

          break;
      }

      buffer[i] ^= b;
    }

    // The array is modified in place before being wrapped, and interning makes equal results share
    // one String instance.
    return new String(buffer).intern();
  }
}
