package com.qq.e.comm.util;

import com.android.stubs.StandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the GDT ad SDK (not the SDK): one ad's price, request id ("request_id") and bidding notices, or no
 * fill when its slot has no price.
 */
public class GdtBid {
    public static final int BLUE = 0xFF0D47A1;
    private final String posId;
    public final Integer price;
    private final Map<String, Object> extraInfo = new HashMap<>();

    public GdtBid(String posId) {
        this.posId = posId;
        price = StandIn.price(posId);
        extraInfo.put("request_id", StandIn.requestId("gdt"));
    }

    public AdError noFill() {
        return new AdError(AdError.NO_FILL, "no ad");
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public int getECPM() {
        return price == null ? -1 : price;
    }

    public void sendWinNotification(Map<String, Object> map) {
        StandIn.notice("gdt " + posId + " sendWinNotification " + new TreeMap<>(map));
    }

    public void sendLossNotification(Map<String, Object> map) {
        StandIn.notice("gdt " + posId + " sendLossNotification " + new TreeMap<>(map));
    }
}
