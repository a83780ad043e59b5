/*
 * Builds the AdExposureFailedReason that the banner binding passes to reportAdExposureFailed. Only
 * failure code 2 fills in winner data, read from the request map: the win eCPM, a mapped ADN name
 * and an ADN type. Every other code gets a reason with nothing set.
 */
package app.exposure;

import com.android.utils.KeyValueUtils;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

public class ExposureFailedReasons {
    /**
     * failedReason is the code that is also passed to reportAdExposureFailed. Any value other
     * than 2 returns a reason with nothing set.
     */
    public static AdExposureFailedReason buildFailedReason(int failedReason, Map<String, Object> requestObject) {
        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
        // 只有竞价失败（2）时才填充竞胜方信息
        if (failedReason != 2){
            return adExposureFailedReason;
        }
        // 转化快手需要的参数
        int winPrice = KeyValueUtils.getHashMapInt(requestObject,"winPrice");
        int adnReasonId = KeyValueUtils.getHashMapInt(requestObject,"adnReasonId");
        String winAdnName = KeyValueUtils.getHashMapString(requestObject,"winAdnName");


        // winPrice becomes the win eCPM as given. It is set before the name mapping, so it is kept
        // even when the name matches no case.
        adExposureFailedReason.setWinEcpm(winPrice);
        // Only the four listed keys set an ADN name. Any other winAdnName leaves the name unset
        // and carries on.
        switch (winAdnName){
            case "baidu_sdk":
                adExposureFailedReason.setAdnName("baidu");
                break;
            case "tengxun_sdk":
                adExposureFailedReason.setAdnName("guangdiantong");
                break;
            case "chuanshanjia_sdk":
                adExposureFailedReason.setAdnName("chuanshanjia");
                break;
            case "other":
                adExposureFailedReason.setAdnName("other");
                break;
        }
        // adnReasonId 为 2、3 时原样作为 adnType，其余为 -9999
        if (adnReasonId == 2){
            adExposureFailedReason.setAdnType(2);
        }else if (adnReasonId == 3){
            adExposureFailedReason.setAdnType(3);
        }else {
            adExposureFailedReason.setAdnType(-9999);
        }
        return adExposureFailedReason;
    }
}
