package com.android.ks.binding;

import static com.android.sdk.test.Run.idleUntil;
import static com.android.sdk.test.Run.item;
import static com.android.sdk.test.Run.strategy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.appsdk.util.KConstant;
import com.android.sdk.test.BindingTestBase;
import com.android.stubs.StandIn;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.exposure.ExposureFailedReasons;
import app.exposure.NetworkStateController;

@RunWith(RobolectricTestRunner.class)
public class KsBindingTest extends BindingTestBase {
    @Before
    public void setUp() {
        // StandIn.NOTICES is static, so it is cleared to keep the exact-list asserts to this
        // test's own calls.
        StandIn.NOTICES.clear();
    }

    /**
     * The bid, the win and loss notices in the SDK's form, then the winner shown.
     */
    private void bidAndShow(Class<?> binding) throws InterruptedException {
        // Slot 1001 is priced 300 and 1002 is priced 100, both with dealProfit 10, so 1001 wins at
        // 270.
        bid(binding, "1001", "1002");
        assertTrue(String.valueOf(listener.network.getExtras().get(KConstant.AdExtras.TRANS_ID)).startsWith("ks-req-"));
        // The winner gets setBidEcpm 270 and 90, which matches the loser's 100 after the same cut
        // as 300 to 270; the loser gets reportAdExposureFailed code 2 naming the winner's 270.
        assertEquals(Arrays.asList("ks 1001 setBidEcpm 270 90", "ks 1002 reportAdExposureFailed 2 winEcpm=270 adnName=null adnType=2"),
                StandIn.NOTICES);
        manager.show();
    }

    @Test
    public void banner() throws InterruptedException {
        bidAndShow(KsBannerBinding.class);
        // Clicks by visible text: first the ad's label, then the close mark.
        click("Kuaishou");
        click("×");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onClick", "onAdClose"), listener.events);
    }

    @Test
    public void expressNative() throws InterruptedException {
        bidAndShow(KsExpressNativeBinding.class);
        click("Kuaishou");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onClick"), listener.events);
    }

    @Test
    public void interstitial() throws InterruptedException {
        bidAndShow(KsInterBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onAdClose"), listener.events);
    }

    @Test
    public void rewardVideo() throws InterruptedException {
        bidAndShow(KsRewardVideoBinding.class);
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        // Completion and the reward must come between the exposure and the close, in that order.
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onVideoComplete", "onRewarded", "onAdClose"), listener.events);
    }

    @Test
    public void splash() throws InterruptedException {
        bidAndShow(KsSplashBinding.class);
        // The splash closes by itself first, and a click after that still reaches the caller.
        idleUntil(() -> listener.events.contains("onAdClose"), 2000);
        click("Kuaishou");
        assertEquals(Arrays.asList("onAdLoad", "onExposure", "onAdClose", "onClick"), listener.events);
    }

    @Test
    public void noFillEndsInOnNoAd() throws InterruptedException {
        assertNoFillEndsInOnNoAd("1009", KsBannerBinding.class, KsExpressNativeBinding.class, KsInterBinding.class,
                KsRewardVideoBinding.class, KsSplashBinding.class);
    }

    @Test
    public void malformedSlotIdEndsInOnNoAdAndLeavesTheNextLoadFree() throws InterruptedException {
        // A non-numeric slot id must also end in onNoAd rather than hanging until the wait runs
        // out.
        assertNoFillEndsInOnNoAd("abc", KsBannerBinding.class, KsExpressNativeBinding.class, KsInterBinding.class,
                KsRewardVideoBinding.class, KsSplashBinding.class);
        System.setProperty("stub.price.1001", "300");
        // The same instance is reused: the failed "abc" load must not block the 1001 load that
        // follows, so onNoAd comes before onAdLoad.
        KsInterBinding binding = new KsInterBinding();
        binding.initAd(activity, container, "app", "token", "abc");
        binding.loadAd(strategy(), listener);
        binding.initAd(activity, container, "app", "token", "1001");
        binding.loadAd(strategy(), listener);
        idleUntil(() -> listener.events.contains("onAdLoad"), 2000);
        assertEquals(Arrays.asList("onNoAd", "onAdLoad"), listener.events);
    }

    @Test
    public void lossReasonFollowsLoadAndTimeoutAndALateResultIsDropped() throws InterruptedException {
        // Traces the loss code through three states: after a finished load it is 2, during a load
        // it is 0, and after timeOut(true) it is 5. With an empty map, winEcpm is 0 and the
        // missing adnReasonId gives adnType -9999 under code 2, while codes 0 and 5 give adnType
        // 0.
        KsBannerBinding binding = new KsBannerBinding();
        binding.initAd(activity, container, "app", "token", "1001");
        binding.loadAd(strategy(item(KsBannerBinding.class.getName(), "1001", 0)), listener);
        idleUntil(() -> listener.events.contains("onAdLoad"), 2000);
        Map<String, Object> loss = new HashMap<>();
        binding.getAdInfo().sendLossNotification(loss);

        binding.loadAd(strategy(item(KsBannerBinding.class.getName(), "1001", 0)), listener);
        binding.getAdInfo().sendLossNotification(loss);
        binding.timeOut(true);
        binding.getAdInfo().sendLossNotification(loss);
        // Runs anything the second load posted, so a late answer would show up in the events
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ks 1001 reportAdExposureFailed 2 winEcpm=0 adnName=null adnType=-9999",
                "ks 1001 reportAdExposureFailed 0 winEcpm=0 adnName=null adnType=0",
                "ks 1001 reportAdExposureFailed 5 winEcpm=0 adnName=null adnType=0"), StandIn.NOTICES);
        // The second load adds no events; only the first load's onAdRequest and onAdLoad are
        // heard.
        assertEquals(Arrays.asList("onAdRequest", "onAdLoad"), listener.events);
        // The abandoned load leaves the binding not loaded, even though the first load had
        // succeeded.
        assertFalse(binding.getAdInfo().isAdLoaded());
    }

    @Test
    public void exposureFailedReasonNamesTheWinnerOnlyForALoadedLoser() {
        Map<String, Object> loss = new HashMap<>();
        loss.put("winPrice", 450);
        loss.put("adnReasonId", 3);
        loss.put("winAdnName", "tengxun_sdk");
        // Code 2 keeps 450 as winEcpm, translates the winner's adn name into the SDK's own
        // spelling, and passes adnReasonId 3 through as adnType.
        AdExposureFailedReason reason = ExposureFailedReasons.buildFailedReason(2, loss);
        assertEquals(450, reason.winEcpm);
        assertEquals("guangdiantong", reason.adnName);
        assertEquals(3, reason.adnType);

        // Reason id 7 has no match and becomes adnType -9999.
        loss.put("adnReasonId", 7);
        loss.put("winAdnName", "baidu_sdk");
        reason = ExposureFailedReasons.buildFailedReason(2, loss);
        assertEquals("baidu", reason.adnName);
        assertEquals(-9999, reason.adnType);

        // Code 5 ignores the map, giving winEcpm 0 and no adn name.
        reason = ExposureFailedReasons.buildFailedReason(5, loss);
        assertEquals(0, reason.winEcpm);
        assertNull(reason.adnName);
    }

    @Test
    public void networkStateIsDeniedUntilAllowed() {
        // Initialising the SDK leaves network-state access denied; setNetworkAllowed returns the
        // controller, so the check can be chained after it.
        KsSplashBinding.initKSSDK(activity, "app");
        assertFalse(NetworkStateController.getInstance().canUseNetworkState());
        assertTrue(NetworkStateController.getInstance().setNetworkAllowed(true).canUseNetworkState());
    }
}
