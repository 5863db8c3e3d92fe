package com.bravirel.jbuddy.aim.session;

import com.aol.acc.AccImSession;
import com.aol.acc.AccResult;
import com.bravirel.config2.Logger;

import java.util.Random;

/**
 * Helpers of the ACC-based AIM client.
 */
class AimUtils {

  static void logError (Throwable e) {
    Logger.getLogger (ImClient.class).error (e);
  }

  /**
   * Keeps only the letters (lowercased) and digits of the name.
   */
  static String safeName (String name) {
    StringBuffer sb = new StringBuffer (name.length ());
    for (int i = 0; i < name.length (); i++) {
      char c = name.charAt (i);
      if (Character.isLetter (c)) {
        sb.append (Character.toLowerCase (c));
      } else if (Character.isDigit (c)) {
        sb.append (c);
      }
    }
    return sb.toString ();
  }

  /**
   * A random room name: a letter and then letters and digits.
   */
  static String randomName () {
    synchronized (random) {
      StringBuffer sb = new StringBuffer (16);
      sb.append ((char) ('a' + random.nextInt (26)));
      while (sb.length () < 16) {
        sb.append (Character.forDigit (random.nextInt (36), 36));
      }
      return sb.toString ();
    }
  }

  static boolean sameSession (AccImSession a, AccImSession b) {
    return a != null && a == b;
  }

  static String describe (AccResult result) {
    return String.valueOf (result);
  }

  private static Random random = new Random ();
}
