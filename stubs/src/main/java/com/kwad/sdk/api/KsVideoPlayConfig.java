package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public class KsVideoPlayConfig {

    public static class Builder {

        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder showLandscape(boolean landscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
