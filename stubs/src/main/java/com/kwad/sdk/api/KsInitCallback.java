package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
