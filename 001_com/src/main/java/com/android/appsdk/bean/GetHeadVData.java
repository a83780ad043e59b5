package com.android.appsdk.bean;

import com.android.common.model.IData;

import java.util.List;

/**
 * The policy server's answer: the bidding strategy for one ad slot.
 */
public class GetHeadVData implements IData {
    private String reqId;
    private String ip;
    private Scdi scdi;
    private int code;
    private List<SdkBean> strategyItems;
    private int baseEcpm;

    public String getReqId() {
        return reqId;
    }

    public String getIp() {
        return ip;
    }

    public Scdi getScdi() {
        return scdi;
    }

    public int getCode() {
        return code;
    }

    public List<SdkBean> getStrategyItems() {
        return strategyItems;
    }

    public void setBaseEcpm(int baseEcpm) {
        this.baseEcpm = baseEcpm;
    }

    /**
     * Switches the server gives the SDK; edl 1 turns debug logging on.
     */
    public static class Scdi {
        private int edl;

        public int getEdl() {
            return edl;
        }
    }

    /**
     * One network of the strategy: the binding's class name (or "API"), its app and slot ids and how long to wait.
     */
    public static class SdkBean {
        private String adslotId;
        private String appId;
        private String classPath;
        private int timeOutMs;
        private SdkBidInfo sdkBidInfo;

        public String getAdslotId() {
            return adslotId;
        }

        public String getAppId() {
            return appId;
        }

        public String getClassPath() {
            return classPath;
        }

        public int getTimeOutMs() {
            return timeOutMs;
        }

        public void setTimeOut(int timeOutMs) {
            this.timeOutMs = timeOutMs;
        }

        public SdkBidInfo getSdkBidInfo() {
            return sdkBidInfo;
        }
    }

    /**
     * dealProfit is the percentage taken off the network's price; nUrl gets the win notice.
     */
    public static class SdkBidInfo {
        private int dealProfit;
        private String nUrl;

        public int getDealProfit() {
            return dealProfit;
        }

        public String getnUrl() {
            return nUrl;
        }
    }
}
