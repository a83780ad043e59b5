/*
 * Runs a bid in which every network loads at the same time. onBidding gives each network its own
 * NetworkListener, all sharing one latch, and then calls waitForBidResult. Once onBidResult has
 * stored a winner in winNetwork, that field decides whose events reach the caller's listener.
 * onBidPrepare must run first, since it resets the runner-up price and stamps the request time
 * before any load starts. showAd shows only the winner, while onBidCleanup tears down every
 * network.
 */
package app.binding;

import android.app.Activity;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.util.KConstant;
import com.android.common.IAdBannerListener;
import com.android.common.IAdInterListener;
import com.android.common.IAdNativeListener;
import com.android.common.IAdRewardVideoListener;
import com.android.common.IAdSplashListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.config.SDKAdConfig;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads every network at once and lets the first answer of each count down the latch.
 */
public class ParallelBindingProcess extends BaseBindingProcess {

    public ParallelBindingProcess(List<IAdBindingNetwork> networks) {
        super(networks);
    }

    @Override
    public void onBidPrepare() {
        // NO_ECPM (-1) means no losing price is known; onBidResult reports it as highestLossPrice
        // if it is not changed.
        lossHighPrice = KConstant.NO_ECPM;
        // Start of the span that onBidResult reports as bidStartTime - bidRequestTime.
        bidRequestTime = System.currentTimeMillis();
    }

    @Override
    public void onBidding(Activity activity, SDKAdConfig config, GetHeadVData data, int maxTimeOut, CountDownLatch latch, IBaseAdListener listener) {
        for (IAdBindingNetwork network : networks) {
            // A fresh listener per network keeps the once-only answer flag per network while the
            // latch is shared.
            network.loadAd(data, new NetworkListener(network, latch, listener));
        }
        // Called after every loadAd has been issued, whether or not any network has answered yet.
        waitForBidResult(activity, config, data, maxTimeOut, latch, listener);
    }

    @Override
    public void onBidCleanup() {
        for (IAdBindingNetwork network : networks) {
            network.onDestroy();
            // Both teardown calls go to each network, whether it won, lost or never loaded.
            network.splashDestroy();
        }
    }

    public void showAd() {
        if (winNetwork != null) {
            winNetwork.showAd();
        }
    }

    /**
     * One network's listener, of every format's type since each binding casts it to its own. After the bid, the
     * winner's events go on to the caller's listener where it is of the matching type; the others' are dropped.
     */
    private class NetworkListener implements IAdBannerListener, IAdSplashListener, IAdInterListener, IAdNativeListener, IAdRewardVideoListener {
        private final IAdBindingNetwork network;
        private final CountDownLatch latch;
        private final IBaseAdListener listener;
        /**
         * Guards the latch: a network that calls back twice, e.g. onAdLoad then onNoAd, counts
         * down only once.
         */
        private final AtomicBoolean answered = new AtomicBoolean(false);

        NetworkListener(IAdBindingNetwork network, CountDownLatch latch, IBaseAdListener listener) {
            this.network = network;
            this.latch = latch;
            this.listener = listener;
        }

        /**
         * Counts the latch down on the network's first answer; false for any later one.
         */
        private boolean answer() {
            // compareAndSet lets only the first answer count, even when callbacks arrive on
            // different threads.
            if (answered.compareAndSet(false, true)) {
                latch.countDown();
                return true;
            }
            return false;
        }

        private boolean isWinner() {
            // Reference comparison with the volatile winNetwork; while no winner is stored it is
            // null and nothing is forwarded.
            return network == winNetwork;
        }

        @Override
        public void onAdLoad(BAdNetwork adNetwork) {
            // A load only counts as the bid answer; the caller's listener hears nothing from it.
            answer();
        }

        @Override
        public void onNoAd(String content) {
            // The first no-ad is the network's bid answer and is kept from the caller; a later one
            // from the winner, e.g. during showing, is passed on.
            if (!answer() && isWinner()) {
                listener.onNoAd(content);
            }
        }

        @Override
        public void onClick() {
            if (isWinner()) {
                listener.onClick();
            }
        }

        @Override
        public void onExposure() {
            if (isWinner()) {
                listener.onExposure();
            }
        }

        @Override
        public void onAdClose() {
            if (isWinner()) {
                listener.onAdClose();
            }
        }

        @Override
        public void onAdRequest() {
            // Banner is checked before splash, so a listener that is both gets the call once.
            if (isWinner() && listener instanceof IAdBannerListener) {
                ((IAdBannerListener) listener).onAdRequest();
            } else if (isWinner() && listener instanceof IAdSplashListener) {
                ((IAdSplashListener) listener).onAdRequest();
            }
        }

        @Override
        public void onVideoComplete() {
            if (isWinner() && listener instanceof IAdRewardVideoListener) {
                ((IAdRewardVideoListener) listener).onVideoComplete();
            }
        }

        @Override
        public void onRewarded(String reward) {
            if (isWinner() && listener instanceof IAdRewardVideoListener) {
                ((IAdRewardVideoListener) listener).onRewarded(reward);
            }
        }
    }
}
