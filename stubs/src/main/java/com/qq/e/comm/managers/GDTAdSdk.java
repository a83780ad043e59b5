package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the GDT ad SDK (not the SDK): only what the bindings call.
 */
public class GDTAdSdk {

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(OnStartListener listener) {
        listener.onStartSuccess();
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
