/*
 * Returns a random UUID string with each hyphen replaced by an underscore.
 */
package com.welvalix.ggame.util;

import java.util.UUID;

public class UuidUtil {

    public static String generateUuid() {
        UUID uid = UUID.randomUUID();
        return uid.toString().replace("-", "_");
    }
}
