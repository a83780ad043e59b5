package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsSplashScreenAd extends KsAd {

    KsSplashScreenAd(KsScene scene, int ecpm) {
        super(scene, ecpm);
    }

    /**
     * The splash view: shown when attached, and it ends by itself.
     */
    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        return StandIn.view(context, "Kuaishou", ORANGE, () -> {
            listener.onAdShowStart();
            StandIn.post(listener::onAdShowEnd);
        }, listener::onAdClicked, null);
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowStart();

        void onAdShowEnd();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
