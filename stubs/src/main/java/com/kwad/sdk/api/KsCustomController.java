package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): only what the bindings call.
 */
public abstract class KsCustomController {

    /**
     * Whether the SDK may read the network state; by default it may.
     */
    public boolean canUseNetworkState() {
        return true;
    }
}
