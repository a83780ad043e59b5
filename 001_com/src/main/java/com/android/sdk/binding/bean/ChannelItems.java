/*
 * Holds one network's line of the report, filled through one setter per field, with no getters and
 * no logic.
 */
package com.android.sdk.binding.bean;

/**
 * One network's line in the result report; status 1 marks the winner, -1 the others.
 */
public class ChannelItems {
    private String requestId;
    private String adSlotId;
    private long tTime;
    private long cTime;
    private String date;
    private int status;
    private String reqPackageName;
    private String platformId;
    private String thirdSlotId;
    private String thirdAppId;
    /**
     * The network's price figures for this line.
     */
    private MediaRespPDInfo pdInfo;

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    /**
     * The lower-case letter after "set" keeps the field names tTime and cTime as they stand.
     */
    public void settTime(long tTime) {
        this.tTime = tTime;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * No range check: any int is stored, not only the 1 and -1 the class comment names.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setReqPackageName(String reqPackageName) {
        this.reqPackageName = reqPackageName;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setThirdSlotId(String thirdSlotId) {
        this.thirdSlotId = thirdSlotId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setPdInfo(MediaRespPDInfo pdInfo) {
        this.pdInfo = pdInfo;
    }
}
