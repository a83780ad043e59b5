/*
 * Small string helpers for joining, null checks and null-to-empty.
 */
package com.android.appsdk.util;

public class StringUtils {

    public static String appendString(String... parts) {
        StringBuilder builder = getStringBuilder();
        for (String part : parts) {
            // A null part is appended as the text "null", e.g. appendString("a", null) gives
            // "anull".
            builder.append(part);
        }
        return builder.toString();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static StringBuilder getStringBuilder() {
        return new StringBuilder();
    }

    public static String getNotNullParam(String text) {
        return text == null ? "" : text;
    }
}
