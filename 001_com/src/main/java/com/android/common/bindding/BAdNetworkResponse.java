package com.android.common.bindding;

/**
 * When a network's request went out and when its answer came, in milliseconds.
 */
public interface BAdNetworkResponse {
    long getRequestTime();

    long getResponseTime();
}
