package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class SdkConfig {
    final KsInitCallback startCallback;

    private SdkConfig(Builder builder) {
        startCallback = builder.startCallback;
    }

    public static class Builder {
        private KsInitCallback startCallback;

        /**
         * Ignored, like all settings but the start callback; the Kuaishou SDK needs an app id.
         */
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder customController(KsCustomController controller) {
            return this;
        }

        public Builder setStartCallback(KsInitCallback callback) {
            startCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
