/*
 * Runs BindingManager end to end against FakeNetwork instances whose slot ids script their
 * answers. Each test loads a strategy, pumps the main looper until the caller hears onAdLoad or
 * onNoAd, and then checks which network won, the win, loss and timeout notices each network got,
 * and what reached the caller. The fakes' static ALL and NOTICES lists are the shared state, so
 * they are reset before every test.
 */
package app.binding;

import static com.android.sdk.test.Run.idleUntil;
import static com.android.sdk.test.Run.item;
import static com.android.sdk.test.Run.strategy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.common.config.SDKAdConfig;
import com.android.sdk.test.Run;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import ads.binding.BindingManager;

@RunWith(RobolectricTestRunner.class)
public class BindingProcessTest {
    /**
     * Class names used as the items' classPath, so the manager builds these fakes by name.
     */
    private static final String FAKE = FakeNetwork.class.getName();
    private static final String FAKE_API = FakeApiNetwork.class.getName();
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh manager and recorder.
     */
    private final BindingManager manager = new BindingManager();
    private final Run.Recorder listener = new Run.Recorder();
    private Activity activity;

    @Before
    public void setUp() {
        // Both lists are static, so without clearing them one test's networks and notices would
        // leak into the next test's asserts.
        FakeNetwork.ALL.clear();
        FakeNetwork.NOTICES.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load(int maxTimeOut, String... items) throws InterruptedException {
        manager.load(activity, null, new SDKAdConfig.Builder().setAppToken("token").setAdSlotId("slot").build(),
                strategy(items), maxTimeOut, listener);
        // load returns before the networks answer, because the fakes post their answers to the
        // main looper; this waits for either outcome.
        idleUntil(() -> listener.events.contains("onAdLoad") || listener.events.contains("onNoAd"), 5000);
    }

    @Test
    public void highestPriceWinsAndOnlyTheWinnersEventsReachTheCaller() throws InterruptedException {
        // The "API" item makes no FakeNetwork, which is why ALL ends with 4. p300 wins, each loser
        // is told winPrice 300, and p200, the best loser, becomes the winner's highestLossPrice;
        // "none" had no ad and gets lossReason 2 instead of 1.
        load(3000, item(FAKE, "p100", 0), item(FAKE, "p300", 0), item("API", "api", 0), item(FAKE, "p200", 0), item(FAKE, "none", 0));

        assertEquals("p300", listener.network.getAdSlotId());
        assertTrue(FakeNetwork.NOTICES.containsAll(Arrays.asList(
                "p300 win {expectCostPrice=300, highestLossPrice=200}",
                "p100 loss {adnReasonId=2, lossReason=1, winAdnName=fake, winPrice=300}",
                "p200 loss {adnReasonId=2, lossReason=1, winAdnName=fake, winPrice=300}",
                "none loss {adnReasonId=2, lossReason=2, winAdnName=fake, winPrice=300}")));
        // "none" answered with onNoAd, so it is not told it timed out.
        assertFalse(FakeNetwork.NOTICES.contains("none timeOut true"));
        assertEquals(4, FakeNetwork.ALL.size());

        manager.show();
        // A click from the first network made must not reach the caller; only the winner's
        // onExposure from show() follows onAdLoad.
        FakeNetwork.ALL.get(0).listener.onClick();
        assertEquals(Arrays.asList("onAdLoad", "onExposure"), listener.events);
    }

    @Test
    public void silentNetworkTimesOutWhenTheWaitRunsOut() throws InterruptedException {
        // With a 200 ms wait, "silent" is told timeOut true and the two that answered are told
        // false; FakeApiNetwork wins at 500 under the adn name "API".
        load(200, item(FAKE, "silent", 0), item(FAKE_API, "p500", 0), item(FAKE, "p100", 0));

        assertEquals("p500", listener.network.getAdSlotId());
        assertTrue(FakeNetwork.NOTICES.containsAll(Arrays.asList(
                "silent timeOut true", "p500 timeOut false", "p100 timeOut false",
                "p100 loss {adnReasonId=3, lossReason=1, winAdnName=API, winPrice=500}",
                "silent loss {adnReasonId=3, lossReason=2, winAdnName=API, winPrice=500}")));
    }

    @Test
    public void noTimeoutInTheStrategyStillWaitsForALateAnswer() throws InterruptedException {
        // A maxTimeOut of 0 does not end the bid at once: d300 answers 100 ms later, still wins,
        // and is told it did not time out.
        load(0, item(FAKE, "d300", 0));

        assertEquals("d300", listener.network.getAdSlotId());
        assertTrue(FakeNetwork.NOTICES.contains("d300 timeOut false"));
    }

    @Test
    public void noPriceGivesOnNoAdAndEveryNetworkALoss() throws InterruptedException {
        // With no price at all there is no win, and every loss notice carries an empty map.
        load(200, item(FAKE, "none", 0), item(FAKE, "silent", 0));

        assertEquals(Arrays.asList("onNoAd"), listener.events);
        assertTrue(FakeNetwork.NOTICES.containsAll(Arrays.asList("none loss {}", "silent loss {}")));
        assertFalse(FakeNetwork.NOTICES.toString().contains(" win "));
    }
}
