package com.kwad.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsAdSDK {
    private static SdkConfig config;
    static Context context;
    private static final KsLoadManager loadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig sdkConfig) {
        KsAdSDK.context = context;
        config = sdkConfig;
    }

    public static void start() {
        if (config != null && config.startCallback != null) {
            config.startCallback.onSuccess();
        }
    }

    /**
     * Null until init has run.
     */
    public static KsLoadManager getLoadManager() {
        return config == null ? null : loadManager;
    }
}
