/*
 * Holds an ad served through the API in two parts: ReportInfo names the third-party platform, app
 * id, slot id and PD info that reports are keyed by, and AdRes carries the request id and, through
 * BidResInfo, the nUrl that receives the win notice. Every class here exposes getters only, so
 * each value comes from however the object was filled.
 */
package com.android.appsdk.bean;

import com.android.common.model.IData;
import com.android.sdk.binding.bean.MediaRespPDInfo;

/**
 * An ad served by the mediation service's own API, with what its reports need.
 */
public class AdBindingBean implements IData {
    private ReportInfo reportInfo;
    private AdRes adRes;

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    public AdRes getAdRes() {
        return adRes;
    }

    public static class ReportInfo {
        private String platformId;
        private String thirdSlotId;
        private String thirdAppId;
        private MediaRespPDInfo pdInfo;

        public String getPlatformId() {
            return platformId;
        }

        public String getThirdSlotId() {
            return thirdSlotId;
        }

        public String getThirdAppId() {
            return thirdAppId;
        }

        public MediaRespPDInfo getPdInfo() {
            return pdInfo;
        }
    }

    public static class AdRes {
        private String requestId;
        private BidResInfo bidResInfo;

        public String getRequestId() {
            return requestId;
        }

        public BidResInfo getBidResInfo() {
            return bidResInfo;
        }
    }

    public static class BidResInfo {
        private String nUrl;

        public String getnUrl() {
            return nUrl;
        }
    }
}
