package com.android.stubs;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in: what the ad SDK stand-ins (Kuaishou, GDT, Baidu) share. They are not those SDKs, only enough of them for
 * the bindings to run. A slot's price is the run's input, the system property "stub.price.&lt;slot id&gt;"; a slot
 * without one has no fill.
 */
public final class StandIn {
    /**
     * Every bidding notice the stand-ins got, one line each in the SDK's own form, e.g. "ks 1001 setBidEcpm 270 100".
     */
    public static final List<String> NOTICES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger requests = new AtomicInteger();

    private StandIn() {
    }

    public static Integer price(String slotId) {
        return Integer.getInteger("stub.price." + slotId);
    }

    public static String requestId(String network) {
        return network + "-req-" + requests.incrementAndGet();
    }

    public static void notice(String line) {
        NOTICES.add(line);
    }

    /**
     * Runs the steps in order later on the main thread, where the SDKs deliver their callbacks.
     */
    public static void post(final Runnable... steps) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable step : steps) {
                step.run();
            }
        });
    }

    /**
     * The ad's view: the network's name in white on its colour, and a grey "×" where the format can be closed. It
     * reports exposure when it is attached to a window, and a click when the name is clicked.
     */
    public static View view(Context context, String name, int colour, final Runnable shown, final Runnable clicked, final Runnable closed) {
        LinearLayout layout = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText(name);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(colour);
        label.setOnClickListener(v -> clicked.run());
        layout.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (closed != null) {
            TextView close = new TextView(context);
            close.setText("×");
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(Color.DKGRAY);
            close.setOnClickListener(v -> closed.run());
            layout.addView(close);
        }
        layout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return layout;
    }
}
