package com.android.common.model;

/**
 * Marker for the data a network reads when it loads: the strategy (GetHeadVData) or an API ad (AdBindingBean).
 */
public interface IData {
}
