/*
 * Holds per-slot settings that are set through the nested Builder and then fixed. build() hands
 * the Builder to the private constructor, which copies each value into a final field. Nothing is
 * checked, so unset strings stay null and baseEcpm stays 0.
 */
package com.android.common.config;

import java.util.Map;

/**
 * The app's settings for one ad slot.
 */
public class SDKAdConfig {
    private final String adSlotId;
    private final String appKey;
    private final String appToken;
    private final int baseEcpm;
    private final Map<Object, Object> extras;

    /**
     * Private, so instances come only from Builder.build(); the extras map is shared by reference,
     * so changing that map later also changes what this config holds.
     */
    private SDKAdConfig(Builder builder) {
        adSlotId = builder.adSlotId;
        appKey = builder.appKey;
        appToken = builder.appToken;
        baseEcpm = builder.baseEcpm;
        extras = builder.extras;
    }

    public String getAdSlotId() {
        return adSlotId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public int getBaseEcpm() {
        return baseEcpm;
    }

    public static class Builder {
        private String adSlotId;
        private String appKey;
        private String appToken;
        private int baseEcpm;
        private Map<Object, Object> extras;

        public Builder setAdSlotId(String adSlotId) {
            this.adSlotId = adSlotId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppToken(String appToken) {
            this.appToken = appToken;
            return this;
        }

        public Builder setBaseEcpm(int baseEcpm) {
            this.baseEcpm = baseEcpm;
            return this;
        }

        public Builder setExtras(Map<Object, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * May be called more than once; each call makes a new config from the Builder's current
         * values.
         */
        public SDKAdConfig build() {
            return new SDKAdConfig(this);
        }
    }
}
