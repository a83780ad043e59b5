package com.android.sdk.binding.bean;

/**
 * The result report's answer, carried on by later display and click tracking.
 */
public class SdkReportInfo {
    private String extInfo;
    private int l;

    public String getExtInfo() {
        return extInfo;
    }

    public int getL() {
        return l;
    }
}
