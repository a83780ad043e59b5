package com.kwad.sdk.api.model;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class SplashAdExtraData {

    public void setDisableShakeStatus(boolean disable) {
    }
}
