package com.android.sdk.baidu.binding;

import static com.android.sdk.test.Run.find;
import static com.android.sdk.test.Run.idleUntil;
import static com.android.sdk.test.Run.item;
import static com.android.sdk.test.Run.strategy;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.common.config.SDKAdConfig;
import com.android.sdk.test.Run;
import com.android.stubs.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ads.binding.BindingManager;

@RunWith(RobolectricTestRunner.class)
public class BDBindingTest {
    private final SDKAdConfig config = new SDKAdConfig.Builder().setAppToken("token").build();
    private final BindingManager manager = new BindingManager();
    private final Run.Recorder listener = new Run.Recorder();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        StandIn.NOTICES.clear();
        System.setProperty("stub.price.3001", "300");
        System.setProperty("stub.price.3002", "100");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Bids the binding at 300 on slot 3001 against itself at 100 on slot 3002, with dealProfit 10, and shows the
     * winner.
     */
    private void bidAndShow(Class<?> binding) throws InterruptedException {
        manager.load(activity, container, config, strategy(item(binding.getName(), "3001", 10), item(binding.getName(), "3002", 10)), 3000, listener);
        idleUntil(() -> listener.events.contains("onAdLoad"), 5000);
        assertEquals("3001", listener.network.getAdSlotId());
        assertEquals(270, listener.network.getShowEcpm());
        assertEquals(Arrays.asList("baidu 3001 biddingSuccess {ecpm=270, second_ecpm=90}",
                "baidu 3002 biddingFail {ecpm=270, adn_name=baidu_sdk, reason=1, bid_ecpm=90}"), StandIn.NOTICES);
        manager.show();
    }

    private void click(String text) {
        find(container, text).performClick();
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
        System.clearProperty("stub.price.3009");
        for (Class<?> binding : Arrays.asList(BDBannerBinding.class, BDNativeExpressBinding.class, BDInterBinding.class,
                BDRewardVideoBinding.class, BDSplashBinding.class)) {
            Run.Recorder recorder = new Run.Recorder();
            new BindingManager().load(activity, container, config, strategy(item(binding.getName(), "3009", 0)), 10000, recorder);
            // well before the 10 s wait runs out, so the binding itself answered
            idleUntil(() -> recorder.events.contains("onNoAd"), 3000);
        }
    }

    @Test
    public void resultsAfterTheWaitRanOutAreDroppedAndTheLossSaysTimeout() throws InterruptedException {
        manager.load(activity, container, config, strategy(item(BDInterBinding.class.getName(), "3001", 0)), 50, listener);
        // the main looper stands still, so the stand-in's answer comes only after the wait ran out
        Thread.sleep(300);
        idleUntil(() -> listener.events.contains("onNoAd"), 2000);
        assertEquals(Arrays.asList("onNoAd"), listener.events);
        assertEquals(Arrays.asList("baidu 3001 biddingFail {ecpm=0, adn_name=, reason=3, bid_ecpm=-1}"), StandIn.NOTICES);
    }

    @Test
    public void dealProfitIsTakenOffRoundedToTwoPlacesThenTruncated() throws InterruptedException {
        System.setProperty("stub.price.3001", "155");
        manager.load(activity, container, config, strategy(item(BDBannerBinding.class.getName(), "3001", 33)), 3000, listener);
        idleUntil(() -> listener.events.contains("onAdLoad"), 5000);
        assertEquals(103, listener.network.getShowEcpm());
    }
}
