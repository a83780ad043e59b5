package com.android.gdt.binding;

import static com.android.sdk.test.Run.find;
import static com.android.sdk.test.Run.idleUntil;
import static com.android.sdk.test.Run.item;
import static com.android.sdk.test.Run.strategy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.appsdk.util.KConstant;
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
public class TengxunBindingTest {
    private final SDKAdConfig config = new SDKAdConfig.Builder().setAppToken("token").build();
    private final BindingManager manager = new BindingManager();
    private final Run.Recorder listener = new Run.Recorder();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        StandIn.NOTICES.clear();
        System.setProperty("stub.price.2001", "300");
        System.setProperty("stub.price.2002", "100");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Bids the binding at 300 on slot 2001 against itself at 100 on slot 2002, with dealProfit 10, and shows the
     * winner.
     */
    private void bidAndShow(Class<?> binding) throws InterruptedException {
        manager.load(activity, container, config, strategy(item(binding.getName(), "2001", 10), item(binding.getName(), "2002", 10)), 3000, listener);
        idleUntil(() -> listener.events.contains("onAdLoad"), 5000);
        assertEquals("2001", listener.network.getAdSlotId());
        assertEquals(270, listener.network.getShowEcpm());
        assertTrue(String.valueOf(listener.network.getExtras().get(KConstant.AdExtras.TRANS_ID)).startsWith("gdt-req-"));
        assertEquals(Arrays.asList("gdt 2001 sendWinNotification {expectCostPrice=270, highestLossPrice=90}",
                "gdt 2002 sendLossNotification {adnId=2, lossReason=1, winPrice=270}"), StandIn.NOTICES);
        manager.show();
    }

    private void click(String text) {
        find(container, text).performClick();
    }

    @Test
    public void banner() throws InterruptedException {
        bidAndShow(TengxunBannerBinding.class);
        click("GDT");
        click("×");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onClick", "onAdClose"), listener.events);
    }

    @Test
    public void nativeExpress() throws InterruptedException {
        bidAndShow(TengxunNativeExpressBinding.class);
        click("GDT");
        click("×");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onClick", "onAdClose"), listener.events);
    }

    @Test
    public void interstitial() throws InterruptedException {
        bidAndShow(TengxunInterBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onAdClose"), listener.events);
    }

    @Test
    public void reward() throws InterruptedException {
        bidAndShow(TengxunRewardBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onVideoComplete", "onRewarded", "onAdClose"), listener.events);
    }

    @Test
    public void splash() throws InterruptedException {
        bidAndShow(TengxunSplashBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        click("GDT");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onAdClose", "onClick"), listener.events);
    }

    @Test
    public void noFillEndsInOnNoAd() throws InterruptedException {
        System.clearProperty("stub.price.2009");
        for (Class<?> binding : Arrays.asList(TengxunBannerBinding.class, TengxunNativeExpressBinding.class,
                TengxunInterBinding.class, TengxunRewardBinding.class, TengxunSplashBinding.class)) {
            Run.Recorder recorder = new Run.Recorder();
            new BindingManager().load(activity, container, config, strategy(item(binding.getName(), "2009", 0)), 10000, recorder);
            // well before the 10 s wait runs out, so the binding itself answered
            idleUntil(() -> recorder.events.contains("onNoAd"), 3000);
        }
    }
}
