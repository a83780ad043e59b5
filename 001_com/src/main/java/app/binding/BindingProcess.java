package app.binding;

import android.app.Activity;

import com.android.appsdk.bean.GetHeadVData;
import com.android.common.bindding.BAdNetwork;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.config.SDKAdConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of one bid: its networks, the winner, the runner-up's price and its times, and the reports of its outcome.
 */
public abstract class BindingProcess {
    protected List<IAdBindingNetwork> networks;
    /**
     * When the networks were asked, and when the wait for their answers ended.
     */
    protected volatile long bidRequestTime;
    protected volatile long bidStartTime;
    protected volatile int lossHighPrice;
    protected volatile IAdBindingNetwork winNetwork;
    private final AdBindingReportHelper reportHelper = new AdBindingReportHelper();

    /**
     * Keeps the winner and reports the outcome: the win and loss notices, or loss notices to every network when none
     * won, then the result report.
     */
    public void onBidResult(Activity activity, SDKAdConfig config, GetHeadVData data, IAdBindingNetwork winNetwork) {
        this.winNetwork = winNetwork;
        if (winNetwork != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("expectCostPrice", winNetwork.getShowEcpm());
            params.put("highestLossPrice", lossHighPrice);
            reportHelper.reportBidding(data, networks, params, winNetwork);
        } else {
            reportHelper.reportBiddingLoss(networks, new HashMap<>());
        }
        reportHelper.reportBindingResult(activity, config, data, networks, bidStartTime - bidRequestTime, winNetwork);
    }

    public BAdNetwork getLoadedAd() {
        return winNetwork == null ? null : winNetwork.getAdInfo();
    }
}
