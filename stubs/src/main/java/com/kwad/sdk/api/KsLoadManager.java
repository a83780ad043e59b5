package com.kwad.sdk.api;

import com.android.stubs.StandIn;

import java.util.Collections;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): a load answers later on the main thread with one ad at the slot's
 * price, or with the no-fill error.
 */
public class KsLoadManager {
    public static final int NO_FILL = 40003;

    public void loadBannerAd(KsScene scene, BannerAdListener listener) {
        Integer price = StandIn.price(scene.posId);
        StandIn.post(() -> {
            if (price == null) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onBannerAdLoad(new KsBannerAd(scene, price));
            }
        });
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        Integer price = StandIn.price(scene.posId);
        StandIn.post(() -> {
            if (price == null) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(scene, price)));
            }
        });
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        Integer price = StandIn.price(scene.posId);
        StandIn.post(() -> {
            if (price == null) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onRequestResult(1);
                listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene, price)));
            }
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        Integer price = StandIn.price(scene.posId);
        StandIn.post(() -> {
            if (price == null) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene, price)));
            }
        });
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        Integer price = StandIn.price(scene.posId);
        StandIn.post(() -> {
            if (price == null) {
                listener.onError(NO_FILL, "no ad");
            } else {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene, price));
            }
        });
    }

    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(KsBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(java.util.List<KsFeedAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(java.util.List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(java.util.List<KsRewardVideoAd> ads);

        void onRewardVideoResult(java.util.List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
