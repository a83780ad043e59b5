package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): an interstitial on the SDK's own screen, seen and then closed.
 */
public class ExpressInterstitialAd extends BaiduAd {
    private ExpressInterstitialListener listener;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        super(adPlaceId);
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void setDialogFrame(boolean dialogFrame) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void load() {
        StandIn.post(() -> {
            if (price == null) {
                listener.onNoAd(NO_FILL, "no ad");
            } else {
                listener.onADLoaded();
            }
        });
    }

    public void show(Activity activity) {
        StandIn.post(listener::onADExposed, listener::onAdClose);
    }

    public void destroy() {
    }
}
