package com.android.sdk.example;

import static com.android.sdk.test.Run.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.sdk.binding.banner.BBannerAdLoad;
import com.android.sdk.test.Run;
import com.android.stubs.AdServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The banner job's error paths, through BBannerAdLoad against the ad service and SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerJobTest {
    private final Run.Recorder listener = new Run.Recorder();
    private AdServiceStub service;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        service = new AdServiceStub("strategy.json");
        Run.pointSdkAt(service.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        service.stop();
    }

    private BBannerAdLoad banner(String adSlotId) {
        return new BBannerAdLoad(activity, container, "token", "key", adSlotId, 0, null, listener);
    }

    private long policyRequests() {
        return service.requests.stream().filter(line -> line.startsWith("/sdk/policy")).count();
    }

    @Test
    public void unknownSlotGivesOnNoAdAndALaterLoadGoesThrough() throws InterruptedException {
        BBannerAdLoad banner = banner("no-such-slot");
        banner.showAd(activity);
        // Showing before any load still adds one wrapper to the container, but the wrapper holds
        // no ad view.
        assertEquals(1, container.getChildCount());
        assertEquals(0, ((FrameLayout) container.getChildAt(0)).getChildCount());

        banner.loadAd();
        idleUntil(() -> listener.events.contains("onNoAd"), 5000);
        // A failure does not block a second load, which again reaches the service: two onNoAd and
        // two policy requests.
        banner.loadAd();
        idleUntil(() -> listener.events.size() == 2, 5000);
        assertEquals(Arrays.asList("onNoAd", "onNoAd"), listener.events);
        assertEquals(2, policyRequests());
        assertFalse(banner.isReady());
    }

    @Test
    public void loadWhileOneIsInFlightIsDropped() throws InterruptedException {
        BBannerAdLoad banner = banner("banner-1");
        banner.loadAd();
        // This load is sent while the first is still in flight and is dropped, so only one policy
        // request arrives.
        banner.loadAd();
        idleUntil(() -> listener.events.contains("onAdLoad"), 10000);
        assertEquals(1, policyRequests());
        assertTrue(banner.isReady());
    }

    @Test
    public void noNetworkWithFillGivesOnNoAd() throws InterruptedException {
        BBannerAdLoad banner = banner("banner-empty");
        banner.loadAd();
        idleUntil(() -> listener.events.contains("onNoAd"), 10000);
        assertEquals(Arrays.asList("onNoAd"), listener.events);
        assertFalse(banner.isReady());
    }
}
