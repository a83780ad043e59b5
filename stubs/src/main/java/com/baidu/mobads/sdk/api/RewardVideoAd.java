package com.baidu.mobads.sdk.api;

import android.content.Context;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): a rewarded video on the SDK's own screen, played to its end.
 */
public class RewardVideoAd extends BaiduAd {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        super(adPlaceId);
        this.listener = listener;
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void setShowDialogOnSkip(boolean showDialog) {
    }

    public void load() {
        StandIn.post(() -> {
            if (price == null) {
                listener.onAdFailed("no ad");
            } else {
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        // This stub always reports a full play, a verified reward and play scale 1; the Baidu SDK
        // reports what was actually watched.
        StandIn.post(listener::onAdShow, listener::playCompletion, () -> listener.onRewardVerify(true), () -> listener.onAdClose(1f));
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerified);
    }
}
