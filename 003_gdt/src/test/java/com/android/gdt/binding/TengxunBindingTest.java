package com.android.gdt.binding;

import static com.android.sdk.test.Run.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.appsdk.util.KConstant;
import com.android.sdk.test.BindingTestBase;
import com.android.stubs.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TengxunBindingTest extends BindingTestBase {
    @Before
    public void setUp() {
        // NOTICES is static and keeps filling across tests, so it is emptied first; otherwise the
        // exact-list assertion would see earlier tests' notices.
        StandIn.NOTICES.clear();
    }

    /**
     * The bid, the win and loss notices in the SDK's form, then the winner shown.
     */
    private void bidAndShow(Class<?> binding) throws InterruptedException {
        bid(binding, "2001", "2002");
        // Only the prefix of the winner's transaction id is asserted, so whatever follows it may
        // vary.
        assertTrue(String.valueOf(listener.network.getExtras().get(KConstant.AdExtras.TRANS_ID)).startsWith("gdt-req-"));
        // Slot 2001 wins at 270 against 2002's 90. The win notice names both prices, and the loss
        // notice names the win price and loss reason 1.
        assertEquals(Arrays.asList("gdt 2001 sendWinNotification {expectCostPrice=270, highestLossPrice=90}",
                "gdt 2002 sendLossNotification {adnId=2, lossReason=1, winPrice=270}"), StandIn.NOTICES);
        manager.show();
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
        // Nothing here clicks, so the close has to come from the ad on its own within 2000 ms.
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
        // The splash is closed before this click, and the expected order shows the click is still
        // heard after onAdClose.
        click("GDT");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onAdClose", "onClick"), listener.events);
    }

    @Test
    public void noFillEndsInOnNoAd() throws InterruptedException {
        assertNoFillEndsInOnNoAd("2009", TengxunBannerBinding.class, TengxunNativeExpressBinding.class,
                TengxunInterBinding.class, TengxunRewardBinding.class, TengxunSplashBinding.class);
    }

    @Test
    public void loadIsHeardWithThePriceSet() throws Exception {
        assertLoadedAtItsPriceInOnAdLoad("2003", TengxunBannerBinding.class, TengxunNativeExpressBinding.class,
                TengxunInterBinding.class, TengxunRewardBinding.class, TengxunSplashBinding.class);
    }

}
