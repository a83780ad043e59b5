/*
 * Banner listener: the shared ad callbacks plus onAdRequest.
 */
package com.android.common;

public interface IAdBannerListener extends IBaseAdListener {
    void onAdRequest();
}
