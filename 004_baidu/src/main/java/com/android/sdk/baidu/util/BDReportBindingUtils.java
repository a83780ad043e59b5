package com.android.sdk.baidu.util;

import com.android.utils.KeyValueUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the bid's notice parameters into the reports the Baidu ads' biddingSuccess and biddingFail take.
 */
public class BDReportBindingUtils {
    /**
     * The loss reason of a network that had not answered when the bid was decided.
     */
    public static final int REASON_TIMEOUT = 3;

    /**
     * ecpm is the price the winner pays, second_ecpm the highest losing price.
     */
    public static LinkedHashMap<String, Object> getWinBindingReport(Map<String, Object> params) {
        LinkedHashMap<String, Object> report = new LinkedHashMap<>();
        report.put("ecpm", KeyValueUtils.getHashMapInt(params, "expectCostPrice"));
        report.put("second_ecpm", KeyValueUtils.getHashMapInt(params, "highestLossPrice"));
        return report;
    }

    /**
     * ecpm and adn_name are the winner's, reason the loss reason (REASON_TIMEOUT after a timeout), bid_ecpm this
     * network's own price.
     */
    public static LinkedHashMap<String, Object> getLossBindingReport(Map<String, Object> params, boolean timedOut, int showEcpm) {
        LinkedHashMap<String, Object> report = new LinkedHashMap<>();
        report.put("ecpm", KeyValueUtils.getHashMapInt(params, "winPrice"));
        report.put("adn_name", KeyValueUtils.getHashMapString(params, "winAdnName"));
        report.put("reason", timedOut ? REASON_TIMEOUT : KeyValueUtils.getHashMapInt(params, "lossReason"));
        report.put("bid_ecpm", showEcpm);
        return report;
    }
}
