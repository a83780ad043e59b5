package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): only what the bindings call.
 */
public interface SplashInteractionListener {
    void onLpClosed();

    void onAdPresent();

    void onAdExposed();

    void onAdDismissed();

    void onAdSkip();

    void onAdClick();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADLoaded();

    void onAdFailed(String reason);
}
