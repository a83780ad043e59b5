package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK (not the SDK): only what the bindings call.
 */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onRenderSuccess();

    void onRenderFail();

    void onADOpened();

    void onADLeftApplication();

    void onADClosed();

    void onADExposure();

    void onADClicked();

    void onNoAD(AdError adError);

    void onVideoCached();
}
