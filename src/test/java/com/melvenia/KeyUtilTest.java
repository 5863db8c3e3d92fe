/*
 * KeyUtil's static initialiser fails: the first call gets ExceptionInInitializerError wrapping a
 * RuntimeException, and the JVM then reports every later use of the class as NoClassDefFoundError.
 */
package com.melvenia;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeyUtilTest {
    // The algorithm names are masked (""): the class cannot initialise.
    @Test
    void maskedAlgorithmStopsTheClassLoading() {
        Error e = assertThrows(ExceptionInInitializerError.class, KeyUtil::generateKeyPair);
        assertTrue(e.getCause() instanceof RuntimeException);
        assertThrows(NoClassDefFoundError.class, () -> KeyUtil.parsePublicKey(new byte[0]));
    }
}
