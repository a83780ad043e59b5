/*
 * Provides the helpers every module's tests share. idleUntil drives Robolectric's main looper,
 * where networks and the manager post their work, until a condition holds. item and strategy build
 * a policy answer as JSON and parse it with the SDK's own Gson, so tests feed BindingManager the
 * same type it gets from the server. pointSdkAt rewrites the SDK's static endpoint fields, find
 * locates a view by its text for clicks, and Recorder logs every callback by name in order for
 * asserts.
 */
package com.android.sdk.test;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.NativeNotificationUtil;
import com.android.common.IAdBannerListener;
import com.android.common.IAdInterListener;
import com.android.common.IAdNativeListener;
import com.android.common.IAdRewardVideoListener;
import com.android.common.IAdSplashListener;
import com.android.common.bindding.BAdNetwork;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the tests of every module share: waiting on the main looper, strategies, and a listener that records.
 */
public final class Run {

    private Run() {
    }

    /**
     * Runs the main looper until the condition holds; fails after the given time.
     */
    public static void idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is checked before the deadline, so one that already holds passes even when
        // millis is 0.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("not reached in " + millis + " ms");
            }
            // Robolectric runs posted main-looper work only when idled; the short sleep lets other
            // threads, such as a delayed answer, post before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Points the SDK's server addresses at a service, as the setting "ad.server" does at start.
     */
    public static void pointSdkAt(String address) {
        // These are static fields, so the change lasts for later tests in the same JVM; each value
        // is the base plus a path, e.g. "X" gives "X/track/click?url=".
        KConstant.getClickReport = address + "/track/click?url=";
        KConstant.getShowReport = address + "/track/show?url=";
        KConstant.AdBindingApi.getSdkOrApi = address + "/sdk/policy?t=";
        KConstant.AdBindingApi.bindingResultReport = address + "/sdk/report?t=";
    }

    /**
     * A strategy item as the policy server sends it.
     */
    public static String item(String classPath, String slotId, int dealProfit) {
        // Built by plain concatenation, so values must not contain quotes or backslashes; appId is
        // "app-" plus the slot id, and timeOutMs is always 3000.
        return "{\"classPath\":\"" + classPath + "\",\"appId\":\"app-" + slotId + "\",\"adslotId\":\"" + slotId
                + "\",\"timeOutMs\":3000,\"sdkBidInfo\":{\"dealProfit\":" + dealProfit + "}}";
    }

    public static GetHeadVData strategy(String... items) {
        // Uses a fixed reqId "req-1" and code 0; with no items the strategy's item list is empty.
        return NativeNotificationUtil.gson.fromJson("{\"reqId\":\"req-1\",\"code\":0,\"strategyItems\":["
                + String.join(",", items) + "]}", GetHeadVData.class);
    }

    /**
     * The view under root that shows the text, or null.
     */
    public static View find(View root, String text) {
        // contentEquals compares characters, so a styled text with the same characters also
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first in child index order, so the first match in that order is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A listener of every format that records each callback by name.
     */
    public static class Recorder implements IAdBannerListener, IAdSplashListener, IAdInterListener, IAdNativeListener, IAdRewardVideoListener {
        /**
         * Copy-on-write and volatile so the test thread can read what callbacks write.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();
        public volatile BAdNetwork network;

        @Override
        public void onAdLoad(BAdNetwork network) {
            // Keeps the last network heard, which after a bid is the one the caller was given.
            this.network = network;
            events.add("onAdLoad");
        }

        @Override
        public void onNoAd(String content) {
            events.add("onNoAd");
        }

        @Override
        public void onClick() {
            events.add("onClick");
        }

        @Override
        public void onExposure() {
            events.add("onExposure");
        }

        @Override
        public void onAdClose() {
            events.add("onAdClose");
        }

        @Override
        public void onAdRequest() {
            events.add("onAdRequest");
        }

        @Override
        public void onVideoComplete() {
            events.add("onVideoComplete");
        }

        @Override
        public void onRewarded(String reward) {
            events.add("onRewarded");
        }
    }
}
