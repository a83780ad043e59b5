/*
 * Reads the display width in pixels from the activity's resources.
 */
package com.android.appsdk.util;

import android.app.Activity;

public class KUtils {

    /**
     * The window's width in px.
     */
    public static int getWindowWithIntage(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
