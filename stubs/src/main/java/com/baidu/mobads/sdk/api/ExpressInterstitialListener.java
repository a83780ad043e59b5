package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): only what the bindings call.
 */
public interface ExpressInterstitialListener {
    void onADLoaded();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int code, String msg);

    void onNoAd(int code, String msg);

    void onADExposed();

    void onADExposureFailed();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();
}
