/*
 * A mutable bean of one network's bid figures, with one getter and one setter per field and no
 * checks or derived values.
 */
package com.android.sdk.binding.bean;

/**
 * A network's prices in the result report.
 */
public class MediaRespPDInfo {
    private int dealProfit;
    private String tSlotId;
    private int bidType;
    private int finalDealPrice;
    private int bidPrice;

    public int getDealProfit() {
        return dealProfit;
    }

    public void setDealProfit(int dealProfit) {
        this.dealProfit = dealProfit;
    }

    /**
     * Keeps the lower-case t of the field tSlotId after "get".
     */
    public String gettSlotId() {
        return tSlotId;
    }

    public void settSlotId(String tSlotId) {
        this.tSlotId = tSlotId;
    }

    public int getBidType() {
        return bidType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public int getFinalDealPrice() {
        return finalDealPrice;
    }

    public void setFinalDealPrice(int finalDealPrice) {
        this.finalDealPrice = finalDealPrice;
    }

    public int getBidPrice() {
        return bidPrice;
    }

    public void setBidPrice(int bidPrice) {
        this.bidPrice = bidPrice;
    }
}
