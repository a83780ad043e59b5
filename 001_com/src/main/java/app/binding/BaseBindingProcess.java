/*
 * Runs one bidding round for a list of ad networks. Subclasses supply the prepare, bidding and
 * cleanup steps. waitForBidResult blocks a pool thread until the latch opens or times out. It then
 * marks timed-out networks, picks the network with the highest show eCPM as the winner and keeps
 * the best lower price in lossHighPrice. It reports the outcome through onBidResult and then the
 * listener. bidStartTime, lossHighPrice and networks are inherited fields shared between these
 * steps.
 */
package app.binding;

import android.app.Activity;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.appsdk.util.ThreadPoolUtil;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.config.SDKAdConfig;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BaseBindingProcess extends BindingProcess {

    /**
     * The list is stored as given, not copied.
     */
    public BaseBindingProcess(List<IAdBindingNetwork> networks) {
        super.networks = networks;
    }

    public abstract void onBidPrepare();

    public abstract void onBidding(final Activity activity, SDKAdConfig config, final GetHeadVData data, final int maxTimeOut, final CountDownLatch latch, final IBaseAdListener listener);

    public abstract void onBidCleanup();

    /**
     * Waits for whichever comes first, the latch reaching zero or the timeout, so the caller's
     * thread is not blocked. Each network in the inherited list is read once after the wait.
     */
    protected void waitForBidResult(final Activity activity, final SDKAdConfig config, final GetHeadVData data, final int maxTimeOut, final CountDownLatch latch, final IBaseAdListener listener) {
        ThreadPoolUtil.getInstance().submit(new Callable<IAdBindingNetwork>() {
            @Override
            public IAdBindingNetwork call() {
                IAdBindingNetwork bidNetwork = null;
                try {
                    LogTag.d("BaseBindingProcess", "bid waiting maxTimeOut=" + maxTimeOut);
                    // A non-positive timeout is replaced by 6 s.
                    int maxWaitTime = maxTimeOut <= 0 ? 6000 : maxTimeOut;
                    // false means the wait timed out. Only then is a network still at NO_ECPM
                    // marked as timed out; every other network is marked not timed out.
                    boolean awaitResult = latch.await(maxWaitTime, TimeUnit.MILLISECONDS);
                    bidStartTime = System.currentTimeMillis();
                    LogTag.d("BaseBindingProcess", "bid start");
                    int ecpm = KConstant.NO_ECPM;
                    for (IAdBindingNetwork network : networks) {
                        if (!awaitResult && network.getShowEcpm() == KConstant.NO_ECPM) {
                            LogTag.d("BaseBindingProcess", StringUtils.appendString("have network time out,adn name = ",
                                    network.getAdInfo().getAdnName()));

                            network.timeOut(true);
                        } else {
                            network.timeOut(false);
                        }

                        // There is a 20 ms pause before each price read, so N networks add at
                        // least N × 20 ms after the wait.
                        Thread.sleep(20);
                        int networkEcpm = network.getShowEcpm();
                        // For example, with prices 50, 80 and 60, and 50 above NO_ECPM: 50 leads,
                        // 80 takes the lead and sets lossHighPrice to 50, then 60 raises
                        // lossHighPrice to 60. A price equal to the leader changes nothing, and a
                        // price equal to NO_ECPM can never lead.
                        if (networkEcpm > ecpm) {
                            lossHighPrice = ecpm;
                            bidNetwork = network;
                            ecpm = networkEcpm;
                        } else if (networkEcpm > lossHighPrice && networkEcpm < ecpm) {
                            lossHighPrice = networkEcpm;
                        }
                        LogTag.d("BaseBindingProcess", StringUtils.appendString("bid price = ", String.valueOf(networkEcpm),
                                ",price = " + network.getEcpm(),
                                ", adn name = ", network.getAdInfo().getAdnName()));
                    }
                    LogTag.d("BaseBindingProcess", StringUtils.appendString("bid price end", ",lossHighPrice = ", String.valueOf(lossHighPrice)));
                    // The result is null when no network's price beat NO_ECPM. A Throwable also
                    // yields null.
                    return bidNetwork;
                } catch (Throwable t) {
                    LogTag.d("BaseBindingProcess", StringUtils.appendString("biding failed Throwable = ", t.getMessage()));
                    return null;
                }
            }
        }, new ThreadPoolUtil.OnTaskCompleted<IAdBindingNetwork>() {
            @Override
            public void onCompleted(IAdBindingNetwork bidNetwork) {
                try {
                    // onBidResult always runs before the listener is told. A winner leads to
                    // onAdLoad, while no winner or an error leads to onBidResult with null and
                    // then onNoAd.
                    if (bidNetwork != null) {
                        LogTag.d("BaseBindingProcess", StringUtils.appendString("bid result ecpm = ", String.valueOf(bidNetwork.getShowEcpm()),
                                ",adnName = ", bidNetwork.getAdInfo().getAdnName()));
                        onBidResult(activity, config, data, bidNetwork);
                        listener.onAdLoad(getLoadedAd());
                    } else {
                        LogTag.d("BaseBindingProcess", "暂无广告");
                        onBidResult(activity, config, data, null);
                        listener.onNoAd("暂无广告");
                    }
                } catch (Throwable t) {
                    onBidResult(activity, config, data, null);
                    listener.onNoAd("暂无广告" + t.getMessage());
                    LogTag.d("BaseBindingProcess", StringUtils.appendString("onCompleted Throwable = ", t.getMessage()));
                }
            }
        });

    }

}
