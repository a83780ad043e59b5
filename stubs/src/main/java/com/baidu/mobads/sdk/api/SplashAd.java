package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): a splash shown in the given container, where it is seen and then
 * dismissed by itself.
 */
public class SplashAd extends BaiduAd {
    private final Context context;
    private final SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        super(adPlaceId);
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        StandIn.post(() -> {
            if (price == null) {
                listener.onAdFailed("no ad");
            } else {
                listener.onADLoaded();
            }
        });
    }

    public void show(ViewGroup container) {
        container.addView(StandIn.view(context, "Baidu", GREEN, () -> {
            listener.onAdPresent();
            listener.onAdExposed();
            StandIn.post(listener::onAdDismissed);
        }, listener::onAdClick, null));
    }

    public void destroy() {
    }
}
