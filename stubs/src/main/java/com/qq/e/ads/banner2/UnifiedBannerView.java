package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.android.stubs.StandIn;
import com.qq.e.comm.util.GdtBid;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK (not the SDK): the banner view, which fills itself with the ad once it loads.
 */
public class UnifiedBannerView extends FrameLayout {
    private final GdtBid bid;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        bid = new GdtBid(posId);
        this.listener = listener;
    }

    /**
     * Ignored here, so the banner never refreshes; the GDT SDK reloads the banner every given
     * number of seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (bid.price == null) {
                listener.onNoAD(bid.noFill());
                return;
            }
            addView(StandIn.view(getContext(), "GDT", GdtBid.BLUE, listener::onADExposure, listener::onADClicked, listener::onADClosed));
            listener.onADReceive();
        });
    }

    public Map<String, Object> getExtraInfo() {
        return bid.getExtraInfo();
    }

    public int getECPM() {
        return bid.getECPM();
    }

    public void sendWinNotification(Map<String, Object> map) {
        bid.sendWinNotification(map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        bid.sendLossNotification(map);
    }

    public void destroy() {
        removeAllViews();
    }
}
