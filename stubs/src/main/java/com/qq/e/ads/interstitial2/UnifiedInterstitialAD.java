package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.android.stubs.StandIn;
import com.qq.e.comm.util.GdtBid;

/**
 * Stand-in for the GDT ad SDK (not the SDK): an interstitial shown on the SDK's own screen, which opens, is seen and
 * closes.
 */
public class UnifiedInterstitialAD extends GdtBid {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (price == null) {
                listener.onNoAD(noFill());
            } else {
                listener.onADReceive();
            }
        });
    }

    public void show(Activity activity) {
        StandIn.post(listener::onADOpened, listener::onADExposure, listener::onADClosed);
    }

    public void destroy() {
    }
}
