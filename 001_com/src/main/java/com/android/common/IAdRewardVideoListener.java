/*
 * Reward video listener: the shared callbacks plus video completion and a reward string.
 */
package com.android.common;

public interface IAdRewardVideoListener extends IBaseAdListener {
    void onVideoComplete();

    void onRewarded(String reward);
}
