/*
 * The Builder's setters other than the listener's ignore their arguments, and init calls success
 * at once and never fail, unlike Baidu's real set-up.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): its set-up, which always succeeds.
 */
public class BDAdConfig {
    private final BDAdInitListener initListener;

    private BDAdConfig(BDAdInitListener initListener) {
        this.initListener = initListener;
    }

    public void preInit() {
    }

    public void init() {
        if (initListener != null) {
            initListener.success();
        }
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    public static class Builder {
        private BDAdInitListener initListener;

        public Builder setAppsid(String appsid) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            initListener = listener;
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(initListener);
        }
    }
}
