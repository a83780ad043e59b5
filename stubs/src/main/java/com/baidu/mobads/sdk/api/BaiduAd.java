package com.baidu.mobads.sdk.api;

import com.android.stubs.StandIn;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): what its ads share, the price as an ECPM level text and the bidding
 * notices, each answered as taken.
 */
public abstract class BaiduAd {
    static final int GREEN = 0xFF1B5E20;
    static final int NO_FILL = 201000;
    final String adPlaceId;
    final Integer price;

    BaiduAd(String adPlaceId) {
        this.adPlaceId = adPlaceId;
        price = StandIn.price(adPlaceId);
    }

    public String getECPMLevel() {
        return price == null ? "" : String.valueOf(price);
    }

    public void biddingSuccess(Map<String, Object> report, BiddingListener listener) {
        StandIn.notice("baidu " + adPlaceId + " biddingSuccess " + report);
        listener.onBiddingResult(true, "win taken", new HashMap<String, Object>());
    }

    public void biddingFail(Map<String, Object> report, BiddingListener listener) {
        StandIn.notice("baidu " + adPlaceId + " biddingFail " + report);
        listener.onBiddingResult(true, "loss taken", new HashMap<String, Object>());
    }
}
