package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.android.stubs.StandIn;
import com.qq.e.comm.util.GdtBid;

import java.util.HashMap;

/**
 * Stand-in for the GDT ad SDK (not the SDK): a rewarded video on the SDK's own screen, played once to its end.
 */
public class RewardVideoAD extends GdtBid {
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (price == null) {
                listener.onError(noFill());
            } else {
                listener.onADLoad();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public boolean isValid() {
        return true;
    }

    public void showAD() {
        shown = true;
        StandIn.post(listener::onADShow, listener::onADExpose, listener::onVideoComplete,
                () -> listener.onReward(new HashMap<String, Object>()), listener::onADClose);
    }
}
