/*
 * Holds one shared key-pair generator and one key factory, both set up once when the class loads.
 * Static methods create new key pairs and rebuild public and private keys from their encoded
 * bytes. The algorithm names come from decode. If either algorithm is unavailable, class
 * initialisation fails with a RuntimeException that carries only the original message.
 */
package com.melvenia;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyUtil {
    private static KeyPairGenerator keyPairGenerator;
    private static KeyFactory keyFactory;
    public static int mode;

    static {
        try {
            keyPairGenerator = java.security.KeyPairGenerator.getInstance(decode(""));

            SecureRandom sr = new SecureRandom();
            // A second SecureRandom is seeded with 64 bytes from generateSeed and is used only to
            // initialise the generator for 2048-bit keys.
            byte[] seed = sr.generateSeed(64);
            SecureRandom sr2 = new SecureRandom(seed);
            keyPairGenerator.initialize(2048, sr2);

            keyFactory = KeyFactory.getInstance(decode(""));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    // Reverses the XOR masking of the embedded algorithm names.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 115;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static PublicKey parsePublicKey(byte[] bytes) throws InvalidKeySpecException {
        // Expects X.509-encoded public key bytes; bytes of the wrong format or algorithm raise
        // InvalidKeySpecException.
        return keyFactory.generatePublic(new X509EncodedKeySpec(bytes));
    }

    public static PrivateKey parsePrivateKey(byte[] bytes) throws InvalidKeySpecException {
        // Expects PKCS#8-encoded private key bytes, with the same exception on mismatch.
        return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(bytes));
    }

    public static KeyPair generateKeyPair() {
        return keyPairGenerator.genKeyPair();
    }
}
