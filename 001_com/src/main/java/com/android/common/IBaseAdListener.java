/*
 * Root of the format listeners: onAdLoad hands over a network's BAdNetwork, and onNoAd hands over
 * a text.
 */
package com.android.common;

import com.android.common.bindding.BAdNetwork;

/**
 * Callbacks every ad format shares.
 */
public interface IBaseAdListener {
    void onAdLoad(BAdNetwork network);

    void onNoAd(String content);

    void onClick();

    void onExposure();

    void onAdClose();
}
