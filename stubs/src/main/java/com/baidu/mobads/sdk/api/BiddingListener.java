package com.baidu.mobads.sdk.api;

import java.util.HashMap;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): only what the bindings call.
 */
public interface BiddingListener {
    void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras);
}
