package com.android.appsdk.util;

import android.view.ViewGroup;

public class CommonFilter {

    /**
     * Clears an earlier ad out of the container before a new one loads.
     */
    public static void removeViewNoKD(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }
}
