package com.kwad.sdk.api;

import android.app.Activity;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsInterstitialAd extends KsAd {
    private AdInteractionListener listener;

    KsInterstitialAd(KsScene scene, int ecpm) {
        super(scene, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK's own screen: shown, then closed.
     */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        StandIn.post(listener::onAdShow, listener::onPageDismiss, listener::onAdClosed);
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();

        void onAdClosed();
    }
}
