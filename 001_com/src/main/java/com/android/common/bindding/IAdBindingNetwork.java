package com.android.common.bindding;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.common.IBaseAdListener;
import com.android.common.model.IData;

/**
 * One ad network taking part in a bid: BindingManager makes it from the strategy item's class path,
 * inits, loads, and shows the winner.
 */
public interface IAdBindingNetwork {
    void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId);

    void loadAd(IData data, IBaseAdListener listener);

    void showAd();

    void onDestroy();

    BAdNetwork getAdInfo();

    BAdNetworkResponse getAdResponse();

    int getEcpm();

    int getShowEcpm();

    int getDealShowEcpm(int ecpm);

    void initAdNetworkDate(IAdBindingNetwork network, IData data);

    void timeOut(boolean isTimeOut);

    default void onNoAd(String msg, IBaseAdListener listener) {
        if (listener != null) {
            listener.onNoAd(msg);
        }
    }

    /**
     * Only splash networks have anything to show or take down here.
     */
    default void splashShow() {
    }

    default void splashDestroy() {
    }
}
