package com.android.sdk.example;

import static com.android.sdk.test.Run.idleUntil;
import static com.android.sdk.test.Run.item;
import static com.android.sdk.test.Run.strategy;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.common.config.SDKAdConfig;
import com.android.ks.binding.KsBannerBinding;
import com.android.sdk.test.Run;
import com.android.stubs.AdServiceStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.binding.AdBindingReportHelper;

/**
 * The result report and the tracking that carries its answer, against the ad service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void displayAndClickCarryTheAnswerOfTheLastResultReport() throws Exception {
        AdServiceStub service = new AdServiceStub("strategy.json");
        Run.pointSdkAt(service.start());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            KsBannerBinding network = new KsBannerBinding();
            network.initAd(activity, null, "ks-app", "token", "1001");
            AdBindingReportHelper helper = new AdBindingReportHelper();

            // No report has been answered yet, so this display carries try=null and l=0.
            helper.reportDisplayTask("imp-0");
            helper.reportBindingResult(activity, new SDKAdConfig.Builder().setAdSlotId("banner-1").build(),
                    strategy(item(KsBannerBinding.class.getName(), "1001", 10)), Collections.singletonList(network), 120, network);
            helper.reportDisplayTask("imp-1");
            helper.reportClickTask(activity, "clk-1");
            // Four requests: the two displays, the report and the click.
            idleUntil(() -> service.requests.size() == 4, 5000);

            String requests = String.join("\n", service.requests);
            assertTrue(requests.contains("/track/show?url=imp-0&try=null&l=0"));
            assertTrue(requests.contains("\"requestId\":\"req-1\",\"adSlotId\":\"banner-1\",\"tTime\":120"));
            assertTrue(requests.contains("\"status\":1"));
            assertTrue(requests.contains("/track/show?url=imp-1&try=req-1&l=1"));
            // Matched with a regex because the ts and ts_end timestamps vary from run to run.
            assertTrue(requests.matches("(?s).*/track/click\\?url=clk-1&p_x_d=1&p_y_d=1&p_x_u=1&p_y_u=1&ts=\\d+&ts_end=\\d+&try=req-1&l=1.*"));
        } finally {
            service.stop();
        }
    }
}
