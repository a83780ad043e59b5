/*
 * Turns a policy answer into a bid: load builds one binding per strategy item by reflection,
 * initialises it, and hands the list that survives to a ParallelBindingProcess, which is first
 * prepared and then run. The process is kept in a field, so show and destroy act on the last bid
 * and do nothing before load.
 */
package ads.binding;

import android.app.Activity;
import android.view.ViewGroup;

import app.binding.ParallelBindingProcess;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.StringUtils;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.config.SDKAdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Makes the strategy's networks and runs the bid between them.
 */
public class BindingManager {
    private static final String TAG = "BindingManager";
    private ParallelBindingProcess process;

    /**
     * One network per strategy item, made from its class path; an item whose class can't be made, such as "API",
     * is left out.
     */
    public void load(Activity activity, ViewGroup viewGroup, SDKAdConfig config, GetHeadVData data, int maxTimeOut, IBaseAdListener listener) {
        List<IAdBindingNetwork> networks = new ArrayList<>();
        for (GetHeadVData.SdkBean item : data.getStrategyItems()) {
            try {
                IAdBindingNetwork network = (IAdBindingNetwork) Class.forName(item.getClassPath()).getDeclaredConstructor().newInstance();
                network.initAd(activity, viewGroup, item.getAppId(), config.getAppToken(), item.getAdslotId());
                networks.add(network);
            } catch (Throwable e) {
                // Catching Throwable also drops an item whose initAd throws or whose class isn't
                // an IAdBindingNetwork, so one bad entry doesn't stop the others.
                LogTag.d(TAG, StringUtils.appendString("network left out: ", item.getClassPath(), " ", e.toString()));
            }
        }
        process = new ParallelBindingProcess(networks);
        process.onBidPrepare();
        // The latch is sized after failed items are dropped, so each remaining network counts it
        // down once; with no networks it starts at zero.
        process.onBidding(activity, config, data, maxTimeOut, new CountDownLatch(networks.size()), listener);
    }

    public void show() {
        if (process != null) {
            process.showAd();
        }
    }

    public void destroy() {
        if (process != null) {
            process.onBidCleanup();
        }
    }
}
