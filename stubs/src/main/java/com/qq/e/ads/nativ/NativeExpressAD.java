package com.qq.e.ads.nativ;

import android.content.Context;

import com.android.stubs.StandIn;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the GDT ad SDK (not the SDK): loads one native express ad view.
 */
public class NativeExpressAD {
    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
    }

    /**
     * The count is ignored and at most one view is returned, whereas the GDT SDK can return up to
     * count ads.
     */
    public void loadAD(int count) {
        NativeExpressADView view = new NativeExpressADView(context, posId, listener);
        StandIn.post(() -> {
            if (view.bid.price == null) {
                listener.onNoAD(view.bid.noFill());
            } else {
                listener.onADLoaded(Collections.singletonList(view));
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }
}
