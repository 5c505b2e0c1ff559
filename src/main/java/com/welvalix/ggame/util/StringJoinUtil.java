/*
 * String helpers: one joins a list while skipping null and empty items, and one appends text
 * wrapped in an HTML font tag chosen by a colour code.
 */
package com.welvalix.ggame.util;

import java.util.List;

public class StringJoinUtil {

    public static String joinNonEmpty(List<String> strings, char separator) {
        String result = null;
        if (strings.size() == 0) {
            result = "";
        } else {
            StringBuilder sb = new StringBuilder();
            for (String s : strings) {
                // Skipping null and empty items keeps doubled separators out of the result.
                if (s == null || "".equals(s)) {
                    continue;
                }
                sb.append(separator).append(s);
            }
            if (sb.toString().length() != 0) {
                // Each kept item was prefixed with the separator, so the leading one is dropped.
                // For example, [a, "", null, b] with ',' builds ",a,b" and returns "a,b"; if every
                // item is skipped, the result is "".
                sb.deleteCharAt(0);
            }

            result = sb.toString();
        }
        return result;
    }

    /**
     * 拼接字符串
     *
     * @param prefix
     * @param coloredText
     * @param color
     * @return
     */
    public static String formatWithColor(String prefix, String coloredText, int color) {
        StringBuffer result = new StringBuffer();
        // A null prefix is left out, but a null coloredText under codes 1 or 2 is appended as the
        // text null.
        if (prefix != null) {
            result.append(prefix);
        }
        // Only colour codes 1 and 2 wrap coloredText; any other code drops coloredText entirely
        // and returns prefix alone.
        if (color == 1) {
            result.append("<font color='#999999'>");
            result.append(coloredText);
            result.append("</font>");
        } else if (color == 2) {
            result.append("<font color='#FF4B66'>");
            result.append(coloredText);
            result.append("</font>");
        }
        return result.toString();
    }
}
