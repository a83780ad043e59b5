package com.android.appsdk.helper;

import android.util.Log;

import com.android.appsdk.util.StringUtils;

public class LogTag {
    private static final int PIECE = 3000;

    /**
     * Always logs, whatever show_log says.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, StringUtils.getNotNullParam(msg));
    }

    /**
     * Logs text longer than one log line allows in pieces.
     */
    public static void logLongMessage(String tag, String msg) {
        String text = StringUtils.getNotNullParam(msg);
        for (int i = 0; i < text.length(); i += PIECE) {
            Log.d(tag, text.substring(i, Math.min(text.length(), i + PIECE)));
        }
    }
}
