package com.kwad.sdk.api;

import android.app.Activity;

import com.android.stubs.StandIn;

import java.util.Map;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsRewardVideoAd extends KsAd {
    private RewardAdInteractionListener listener;
    private boolean shown;

    KsRewardVideoAd(KsScene scene, int ecpm) {
        super(scene, ecpm);
    }

    /**
     * An ad plays once.
     */
    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK's own screen: the video plays to its end, the reward is granted, then the page closes.
     */
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        shown = true;
        StandIn.post(listener::onVideoPlayStart, listener::onVideoPlayEnd, listener::onRewardVerify, listener::onPageDismiss);
    }

    public interface RewardAdInteractionListener {
        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoPlayError(int code, int extra);

        void onVideoSkipToEnd(long playDuration);

        void onPageDismiss();

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extraInfo);

        void onAdClicked();

        void onExtraRewardVerify(int extraRewardType);

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
