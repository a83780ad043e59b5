package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsBannerAd extends KsAd {

    KsBannerAd(KsScene scene, int ecpm) {
        super(scene, ecpm);
    }

    public View getView(Context context, BannerAdInteractionListener listener, KsAdVideoPlayConfig config) {
        return StandIn.view(context, "Kuaishou", ORANGE, listener::onAdShow, listener::onAdClicked, listener::onAdClose);
    }

    public interface BannerAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClose();

        void onAdShowError(int code, String extra);
    }
}
