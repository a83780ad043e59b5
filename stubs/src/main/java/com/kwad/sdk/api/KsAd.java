package com.kwad.sdk.api;

import com.android.stubs.StandIn;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Kuaishou ad SDK (not the SDK): what its ads share, their price, their request id ("llsid") and the
 * bidding notices they get.
 */
public abstract class KsAd {
    static final int ORANGE = 0xFFBF360C;
    final String posId;
    private final int ecpm;
    private final Map<String, Object> extraInfo = new HashMap<>();

    KsAd(KsScene scene, int ecpm) {
        posId = scene.posId;
        this.ecpm = ecpm;
        extraInfo.put("llsid", StandIn.requestId("ks"));
    }

    public int getECPM() {
        return ecpm;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extraInfo;
    }

    public void setBidEcpm(int ecpm, int highestLossEcpm) {
        StandIn.notice("ks " + posId + " setBidEcpm " + ecpm + " " + highestLossEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        StandIn.notice("ks " + posId + " reportAdExposureFailed " + status + " winEcpm=" + reason.winEcpm
                + " adnName=" + reason.adnName + " adnType=" + reason.adnType);
    }
}
