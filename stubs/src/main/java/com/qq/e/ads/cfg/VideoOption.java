package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT ad SDK (not the SDK): only what the bindings call.
 */
public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
