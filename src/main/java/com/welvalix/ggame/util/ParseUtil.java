package com.welvalix.ggame.util;

/**
 * Number parsing that gives 0 instead of throwing.
 */
public class ParseUtil {

    /**
     * Never throws: null, blank, non-numeric or out-of-int-range input all give 0, so a 0 result
     * cannot be told apart from a real "0". Example: " 42 " gives 42, while "4.2" and "3000000000"
     * give 0.
     */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
