package com.welvalix.ggame.util;

import java.security.MessageDigest;

/**
 * Encodes a password the way the server stores it: the 16-character (middle) form of its MD5,
 * upper-case hex.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        try {
            // UTF-8 is fixed, so the result does not depend on the device's default charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two upper-case hex digits per byte, so the 16-byte digest gives 32 characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            // Keeps characters 8 to 23 of the 32, the middle 16. Any other range no longer matches
            // what the server stores.
            return hex.substring(8, 24);
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
