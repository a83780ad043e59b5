package com.android.sdk.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.common.bindding.BAdNetwork;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.config.SDKAdConfig;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.binding.BindingManager;

/**
 * What the tests of the network modules share: an Activity whose content is the container, a bid through
 * BindingManager between a binding at 300 and the same binding at 100, both with dealProfit 10, and loads without fill.
 */
public abstract class BindingTestBase {
    protected final SDKAdConfig config = new SDKAdConfig.Builder().setAppToken("token").build();
    protected final BindingManager manager = new BindingManager();
    protected final Run.Recorder listener = new Run.Recorder();
    protected Activity activity;
    protected FrameLayout container;

    @Before
    public void setUpActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Bids the binding on winSlot at 300 against itself on loseSlot at 100; the caller hears onAdLoad of the winner at
     * 270.
     */
    protected void bid(Class<?> binding, String winSlot, String loseSlot) throws InterruptedException {
        System.setProperty("stub.price." + winSlot, "300");
        System.setProperty("stub.price." + loseSlot, "100");
        manager.load(activity, container, config, Run.strategy(Run.item(binding.getName(), winSlot, 10),
                Run.item(binding.getName(), loseSlot, 10)), 3000, listener);
        Run.idleUntil(() -> listener.events.contains("onAdLoad"), 5000);
        assertEquals(winSlot, listener.network.getAdSlotId());
        assertEquals(270, listener.network.getShowEcpm());
    }

    protected void click(String text) {
        Run.find(container, text).performClick();
    }

    /**
     * Each binding loaded on its own at 300: inside onAdLoad the caller already sees the ad loaded at its price.
     */
    protected void assertLoadedAtItsPriceInOnAdLoad(String slotId, Class<?>... bindings) throws Exception {
        System.setProperty("stub.price." + slotId, "300");
        for (Class<?> type : bindings) {
            IAdBindingNetwork binding = (IAdBindingNetwork) type.getDeclaredConstructor().newInstance();
            List<String> seen = new CopyOnWriteArrayList<>();
            Run.Recorder recorder = new Run.Recorder() {
                @Override
                public void onAdLoad(BAdNetwork network) {
                    seen.add(network.isAdLoaded() + " " + network.getShowEcpm());
                }
            };
            binding.initAd(activity, container, "app", "token", slotId);
            binding.loadAd(Run.strategy(Run.item(type.getName(), slotId, 0)), recorder);
            Run.idleUntil(() -> !seen.isEmpty(), 3000);
            assertEquals(type.getSimpleName(), Arrays.asList("true 300"), seen);
        }
    }

    /**
     * Each binding alone on a slot without fill makes the caller hear onNoAd well before its 10 s wait runs out, so
     * the binding itself answered.
     */
    protected void assertNoFillEndsInOnNoAd(String slotId, Class<?>... bindings) throws InterruptedException {
        System.clearProperty("stub.price." + slotId);
        for (Class<?> binding : bindings) {
            Run.Recorder recorder = new Run.Recorder();
            new BindingManager().load(activity, container, config, Run.strategy(Run.item(binding.getName(), slotId, 0)), 10000, recorder);
            Run.idleUntil(() -> recorder.events.contains("onNoAd"), 3000);
        }
    }
}
