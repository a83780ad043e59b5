package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.android.stubs.StandIn;
import com.qq.e.comm.util.GdtBid;

import java.util.Map;

/**
 * Stand-in for the GDT ad SDK (not the SDK): a native express ad's view, filled when it renders.
 */
public class NativeExpressADView extends FrameLayout {
    final GdtBid bid;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        bid = new GdtBid(posId);
        this.listener = listener;
    }

    /**
     * Rendering always succeeds here and never calls onRenderFail, unlike the GDT SDK, where
     * rendering can fail.
     */
    public void render() {
        addView(StandIn.view(getContext(), "GDT", GdtBid.BLUE, () -> listener.onADExposure(this),
                () -> listener.onADClicked(this), () -> listener.onADClosed(this)));
        StandIn.post(() -> listener.onRenderSuccess(this));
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
