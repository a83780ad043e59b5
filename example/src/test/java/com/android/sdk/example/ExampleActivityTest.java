package com.android.sdk.example;

import static com.android.sdk.test.Run.find;
import static com.android.sdk.test.Run.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.sdk.test.Run;
import com.android.stubs.AdServiceStub;
import com.android.stubs.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the example app against the ad service stand-in, with the SDK stand-ins' prices from the pom, and prints its
 * callbacks and the requests the service received.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    /**
     * Collects the messages Robolectric's ShadowLog captured under ExampleActivity.TAG, in the
     * order they were logged.
     */
    private static List<String> exampleLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExampleActivity.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void highestPricedBannerIsShownAndTheBidReported() throws Exception {
        AdServiceStub service = new AdServiceStub("strategy.json");
        Run.pointSdkAt(service.start());
        StandIn.NOTICES.clear();
        try {
            ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
            // The two log lines it waits for are onAdLoad and onExposure.
            idleUntil(() -> exampleLog().size() >= 2 && service.requests.size() >= 3, 10000);
            View content = controller.get().findViewById(android.R.id.content);
            find(content, "GDT").performClick();
            find(content, "×").performClick();
            for (String line : exampleLog()) {
                System.out.println("[example] " + line);
            }

            // GDT wins at 450; isReady is true in onAdLoad and false by exposure.
            assertEquals(Arrays.asList("onAdLoad tengxun_sdk showEcpm=450 isReady=true", "onExposure isReady=false",
                    "onClick", "onAdClose"), exampleLog());
            // containsAll leaves the order and any other notices free. 360 is the highest losing
            // price, which is Baidu's own bid.
            assertTrue(StandIn.NOTICES.containsAll(Arrays.asList(
                    "gdt 2001 sendWinNotification {expectCostPrice=450, highestLossPrice=360}",
                    "ks 1001 reportAdExposureFailed 2 winEcpm=450 adnName=guangdiantong adnType=2",
                    "baidu 3001 biddingFail {ecpm=450, adn_name=tengxun_sdk, reason=1, bid_ecpm=360}")));
            assertTrue(service.requests.get(0).startsWith("/sdk/policy {"));
            // The win notice goes to GDT's nUrl with the price 450, and no win URL is called for
            // the losing ks.
            assertTrue(service.requests.toString().contains("/win/gdt?req_id="));
            assertTrue(service.requests.toString().contains("&price=450&time="));
            assertTrue(service.requests.toString().contains("/sdk/report {"));
            assertFalse(service.requests.toString().contains("/win/ks"));

            controller.destroy();
            // find gives null once the destroyed activity's ad view is gone.
            assertNull(find(content, "GDT"));
        } finally {
            service.stop();
        }
    }
}
