/*
 * Splash listener: the shared callbacks plus onAdRequest, as banners have.
 */
package com.android.common;

public interface IAdSplashListener extends IBaseAdListener {
    void onAdRequest();
}
