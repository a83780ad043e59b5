package com.android.sdk.baidu.binding;

import static com.android.sdk.test.Run.idleUntil;
import static com.android.sdk.test.Run.item;
import static com.android.sdk.test.Run.strategy;
import static org.junit.Assert.assertEquals;

import com.android.sdk.test.BindingTestBase;
import com.android.stubs.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BDBindingTest extends BindingTestBase {
    @Before
    public void setUp() {
        StandIn.NOTICES.clear();
    }

    /**
     * The bid, the win and loss notices in the SDK's form, then the winner shown.
     */
    private void bidAndShow(Class<?> binding) throws InterruptedException {
        bid(binding, "3001", "3002");
        // The reports print in the key order BDReportBindingUtils puts them in, so that order is
        // part of the expected text. In the loss report, ecpm 270 is the winner's price and
        // bid_ecpm 90 is the loser's own.
        assertEquals(Arrays.asList("baidu 3001 biddingSuccess {ecpm=270, second_ecpm=90}",
                "baidu 3002 biddingFail {ecpm=270, adn_name=baidu_sdk, reason=1, bid_ecpm=90}"), StandIn.NOTICES);
        manager.show();
    }

    @Test
    public void banner() throws InterruptedException {
        bidAndShow(BDBannerBinding.class);
        click("Baidu");
        click("×");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onClick", "onAdClose"), listener.events);
    }

    @Test
    public void nativeExpress() throws InterruptedException {
        bidAndShow(BDNativeExpressBinding.class);
        click("Baidu");
        click("×");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onClick", "onAdClose"), listener.events);
    }

    @Test
    public void interstitial() throws InterruptedException {
        bidAndShow(BDInterBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onAdClose"), listener.events);
    }

    @Test
    public void rewardVideo() throws InterruptedException {
        bidAndShow(BDRewardVideoBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onVideoComplete", "onRewarded", "onAdClose"), listener.events);
    }

    @Test
    public void splash() throws InterruptedException {
        bidAndShow(BDSplashBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        click("Baidu");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onAdClose", "onClick"), listener.events);
    }

    @Test
    public void noFillEndsInOnNoAd() throws InterruptedException {
        assertNoFillEndsInOnNoAd("3009", BDBannerBinding.class, BDNativeExpressBinding.class, BDInterBinding.class,
                BDRewardVideoBinding.class, BDSplashBinding.class);
    }

    @Test
    public void loadIsHeardWithThePriceSet() throws Exception {
        assertLoadedAtItsPriceInOnAdLoad("3003", BDBannerBinding.class, BDNativeExpressBinding.class, BDInterBinding.class,
                BDRewardVideoBinding.class, BDSplashBinding.class);
    }

    @Test
    public void resultsAfterTheWaitRanOutAreDroppedAndTheLossSaysTimeout() throws InterruptedException {
        System.setProperty("stub.price.3001", "300");
        // One interstitial on slot 3001, priced 300, with a wait of only 50 for the bid.
        manager.load(activity, container, config, strategy(item(BDInterBinding.class.getName(), "3001", 0)), 50, listener);
        // the main looper stands still, so the stand-in's answer comes only after the wait ran out
        Thread.sleep(300);
        // The sleep outlasts the wait of 50; idling then delivers the late answer, which the next
        // assertion shows is dropped.
        idleUntil(() -> listener.events.contains("onNoAd"), 2000);
        assertEquals(Arrays.asList("onNoAd"), listener.events);
        // Reason 3 is BDReportBindingUtils.REASON_TIMEOUT. With no winner, the winner's fields are
        // 0 and empty, and bid_ecpm is -1.
        assertEquals(Arrays.asList("baidu 3001 biddingFail {ecpm=0, adn_name=, reason=3, bid_ecpm=-1}"), StandIn.NOTICES);
    }

    @Test
    public void dealProfitIsTakenOffRoundedToTwoPlacesThenTruncated() throws InterruptedException {
        System.setProperty("stub.price.3001", "155");
        // The item's 33 is the deal profit, taken off the 155 price.
        manager.load(activity, container, config, strategy(item(BDBannerBinding.class.getName(), "3001", 33)), 3000, listener);
        idleUntil(() -> listener.events.contains("onAdLoad"), 5000);
        // 155 less 33% is 103.85; rounding to two places keeps 103.85, and truncation leaves 103.
        assertEquals(103, listener.network.getShowEcpm());
    }
}
