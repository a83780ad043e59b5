/*
 * Two static readers that never throw on a null map.
 */
package com.android.utils;

import java.util.Map;

/**
 * Reads notice parameters: a missing key gives 0 or "".
 */
public class KeyValueUtils {

    public static int getHashMapInt(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        // Any Number is narrowed with intValue, so a Double is truncated; a numeric String still
        // gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static String getHashMapString(Map<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
