package com.kwad.sdk.api;

import com.kwad.sdk.api.model.SplashAdExtraData;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsScene {
    final String posId;

    private KsScene(long posId) {
        this.posId = String.valueOf(posId);
    }

    public static class Builder {
        private final long posId;

        public Builder(long posId) {
            this.posId = posId;
        }

        /**
         * Ignored here, like every setter below; the Kuaishou SDK uses them in its request.
         */
        public Builder screenOrientation(int orientation) {
            return this;
        }

        public Builder width(int width) {
            return this;
        }

        public Builder height(int height) {
            return this;
        }

        public Builder adNum(int adNum) {
            return this;
        }

        public Builder setSplashExtraData(SplashAdExtraData extraData) {
            return this;
        }

        public KsScene build() {
            return new KsScene(posId);
        }
    }
}
