package com.kwad.sdk.api;

import android.view.View;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsFeedAd extends KsAd {
    private AdInteractionListener listener;

    KsFeedAd(KsScene scene, int ecpm) {
        super(scene, ecpm);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    /**
     * Renders the ad's view later on the main thread.
     */
    public void render(AdRenderListener renderListener) {
        // Rendering always succeeds here and never calls onAdRenderFailed, unlike the Kuaishou
        // SDK, whose render can fail.
        StandIn.post(() -> {
            View view = StandIn.view(KsAdSDK.context, "Kuaishou", ORANGE,
                    () -> listener.onAdShow(), () -> listener.onAdClicked(), () -> listener.onDislikeClicked());
            renderListener.onAdRenderSuccess(view);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {
        void onAdRenderFailed(int code, String msg);

        void onAdRenderSuccess(View view);
    }
}
