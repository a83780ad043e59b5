/*
 * Builds a full-screen container and one banner loader for slot "banner-1". Its listener logs
 * every callback under TAG and shows the ad as soon as it loads. The activity then starts the
 * load, and destroys the loader along with itself.
 */
package com.android.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.android.common.IAdBannerListener;
import com.android.common.bindding.BAdNetwork;
import com.android.sdk.binding.banner.BBannerAdLoad;

/**
 * The example app: one banner through BBannerAdLoad, shown as soon as it loads, each callback logged.
 */
public class ExampleActivity extends Activity {
    /**
     * ExampleActivityTest reads the log lines under this tag to check the callbacks.
     */
    static final String TAG = "Example";
    BBannerAdLoad bannerAdLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        bannerAdLoad = new BBannerAdLoad(this, container, "example-app-token", "example-app-key", "banner-1", 0, null, new IAdBannerListener() {
            @Override
            public void onAdLoad(BAdNetwork network) {
                // isReady is logged here and at exposure; the tests expect true on load and false
                // once the ad is shown.
                Log.i(TAG, "onAdLoad " + network.getAdnName() + " showEcpm=" + network.getShowEcpm() + " isReady=" + bannerAdLoad.isReady());
                bannerAdLoad.showAd(ExampleActivity.this);
            }

            @Override
            public void onNoAd(String content) {
                Log.i(TAG, "onNoAd " + content);
            }

            @Override
            public void onClick() {
                Log.i(TAG, "onClick");
            }

            @Override
            public void onExposure() {
                Log.i(TAG, "onExposure isReady=" + bannerAdLoad.isReady());
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "onAdClose");
            }

            @Override
            public void onAdRequest() {
                Log.i(TAG, "onAdRequest");
            }
        });
        // bannerAdLoad is assigned before the load starts, so callbacks that read it find it set.
        bannerAdLoad.loadAd();
    }

    @Override
    protected void onDestroy() {
        // ExampleActivityTest expects the ad's view to be gone once the activity is destroyed.
        bannerAdLoad.onDestroy();
        super.onDestroy();
    }
}
