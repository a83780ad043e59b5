/*
 * Reads the screen's width and height in pixels from the context's display metrics, keeping no
 * state of its own.
 */
package com.android.sdk.baidu.util;

import android.content.Context;

/**
 * The device's screen size in px.
 */
public class SizeSet {

    public static int getDeviceWidthInPixel(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeightInPixel(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
