package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.android.stubs.StandIn;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): an express ad and its view.
 */
public class ExpressResponse extends BaiduAd {
    private final Context context;
    private ExpressInteractionListener interactionListener;
    private ExpressCloseListener closeListener;
    private View view;

    ExpressResponse(Context context, String adPlaceId) {
        super(adPlaceId);
        this.context = context;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    public void setAdCloseListener(ExpressCloseListener listener) {
        closeListener = listener;
    }

    public void render() {
        view = StandIn.view(context, "Baidu", GREEN, () -> interactionListener.onAdExposed(),
                () -> interactionListener.onAdClick(), () -> closeListener.onAdClose(this));
        // Success always comes with width and height 0 here, whereas the Baidu SDK reports the
        // rendered size.
        StandIn.post(() -> interactionListener.onAdRenderSuccess(view, 0, 0));
    }

    public void bindInteractionActivity(Activity activity) {
    }

    /**
     * Fixed at 0 in this stub, whatever the ad.
     */
    public int getStyleType() {
        return 0;
    }

    public View getExpressAdView() {
        return view;
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String reason, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }
}
