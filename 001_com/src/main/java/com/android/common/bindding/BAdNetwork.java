package com.android.common.bindding;

import com.android.common.model.IData;

import java.util.Map;

/**
 * What a network tells about its ad, and how it hears the bid's outcome.
 */
public interface BAdNetwork {
    IData getAdData();

    boolean isAdLoaded();

    String getAdSlotId();

    void setBidEcpm(int ecpm);

    String getAdnName();

    Map<String, Object> getExtras();

    int getShowEcpm();

    void sendWinNotification(Map<String, Object> params);

    void sendLossNotification(Map<String, Object> params);
}
