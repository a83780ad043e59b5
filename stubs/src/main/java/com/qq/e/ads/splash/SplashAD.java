package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.android.stubs.StandIn;
import com.qq.e.comm.util.GdtBid;

/**
 * Stand-in for the GDT ad SDK (not the SDK): a splash fetched first and shown later in the given container, where it
 * is seen and then dismissed by itself.
 */
public class SplashAD extends GdtBid {
    private final Context context;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        super(posId);
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.post(() -> {
            if (price == null) {
                listener.onNoAD(noFill());
            } else {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            }
        });
    }

    public void showAd(ViewGroup container) {
        container.addView(StandIn.view(context, "GDT", BLUE, () -> {
            listener.onADPresent();
            listener.onADExposure();
            StandIn.post(listener::onADDismissed);
        }, listener::onADClicked, null));
    }
}
