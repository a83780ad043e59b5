package com.baidu.mobads.sdk.api;

import android.content.Context;

import com.android.stubs.StandIn;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): loads one express ad.
 */
public class BaiduNativeManager {
    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /**
     * The parameters are ignored and at most one ad is returned; the Baidu SDK sends them with a
     * network request.
     */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        ExpressResponse response = new ExpressResponse(context, adPlaceId);
        StandIn.post(() -> {
            if (response.price == null) {
                listener.onNoAd(BaiduAd.NO_FILL, "no ad", null);
            } else {
                listener.onNativeLoad(Collections.singletonList(response));
            }
        });
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
