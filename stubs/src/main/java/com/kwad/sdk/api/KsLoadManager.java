package com.kwad.sdk.api;

import com.android.stubs.StandIn;

import java.util.Collections;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): a load answers later on the main thread with one ad at the slot's
 * price, or with the no-fill error.
 */
public class KsLoadManager {
    public static final int NO_FILL = 40003;

    public void loadBannerAd(KsScene scene, BannerAdListener listener) {
        load(scene, price -> listener.onBannerAdLoad(new KsBannerAd(scene, price)), () -> listener.onError(NO_FILL, "no ad"));
    }

    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, price -> listener.onFeedAdLoad(Collections.singletonList(new KsFeedAd(scene, price))),
                () -> listener.onError(NO_FILL, "no ad"));
    }

    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        load(scene, price -> {
            // The ad count is fixed at 1 here; the Kuaishou SDK reports how many ads the request
            // returned.
            listener.onRequestResult(1);
            listener.onInterstitialAdLoad(Collections.singletonList(new KsInterstitialAd(scene, price)));
        }, () -> listener.onError(NO_FILL, "no ad"));
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, price -> listener.onRewardVideoAdLoad(Collections.singletonList(new KsRewardVideoAd(scene, price))),
                () -> listener.onError(NO_FILL, "no ad"));
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        load(scene, price -> {
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd(scene, price));
        }, () -> listener.onError(NO_FILL, "no ad"));
    }

    /**
     * The answer depends only on StandIn.price for the position id, with the scene's size and
     * count ignored; the Kuaishou SDK requests ads over the network.
     */
    private static void load(KsScene scene, IntConsumer fill, Runnable noFill) {
        Integer price = StandIn.price(scene.posId);
        StandIn.post(() -> {
            if (price == null) {
                noFill.run();
            } else {
                fill.accept(price);
            }
        });
    }

    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(KsBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    public interface InterstitialAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);
    }

    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
