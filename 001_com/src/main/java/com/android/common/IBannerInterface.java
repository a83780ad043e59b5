package com.android.common;

import android.content.Context;

/**
 * What an app calls on a banner loader.
 */
public interface IBannerInterface {
    void loadAd();

    void setImplement(IBannerInterface iBannerInterface);

    boolean isReady();

    void onReset();

    void showAd(Context context);

    void onDestroy();

    void onStop();
}
