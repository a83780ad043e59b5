/*
 * Holds one Gson instance shared across the whole process.
 */
package com.android.appsdk.util;

import com.google.gson.Gson;

public class NativeNotificationUtil {
    public static final Gson gson = new Gson();
}
