/*
 * A scripted IAdBindingNetwork for the manager tests. initAd stores the slot id and registers the
 * instance. loadAd keeps the listener and, depending on the slot id's first letter, posts onAdLoad
 * or onNoAd to the main looper, or stays silent. The inner BAdNetwork exposes this instance's
 * price and loaded flag and records win and loss notices as strings in NOTICES, and timeOut
 * records its flag the same way. Both static lists are shared by every instance, which is why
 * tests clear them first.
 */
package app.binding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.appsdk.util.KConstant;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.bindding.BAdNetworkResponse;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.model.IData;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A network of the tests, answering on the main thread as its slot id says: "p300" loads an ad at 300, "d300" the same
 * 100 ms later, "none" has no ad, "silent" never answers. Every instance and every notice it gets is recorded.
 */
public class FakeNetwork implements IAdBindingNetwork {
    /**
     * Copy-on-write lists let the test read them while callbacks add to them.
     */
    static final List<FakeNetwork> ALL = new CopyOnWriteArrayList<>();
    static final List<String> NOTICES = new CopyOnWriteArrayList<>();
    String slotId;
    IBaseAdListener listener;
    /**
     * Stays NO_ECPM until an answer arrives; "none" sets NO_ECPM_AD, and "silent" keeps NO_ECPM.
     */
    private volatile int showEcpm = KConstant.NO_ECPM;
    private volatile boolean loaded;

    private final BAdNetwork info = new BAdNetwork() {
        @Override
        public IData getAdData() {
            return null;
        }

        @Override
        public boolean isAdLoaded() {
            return loaded;
        }

        @Override
        public String getAdSlotId() {
            return slotId;
        }

        @Override
        public void setBidEcpm(int ecpm) {
        }

        @Override
        public String getAdnName() {
            // FakeApiNetwork shares all of this code, so only this check tells the two kinds
            // apart; the tests' winAdnName values come from here.
            return FakeNetwork.this instanceof FakeApiNetwork ? "API" : "fake";
        }

        @Override
        public Map<String, Object> getExtras() {
            return null;
        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public void sendWinNotification(Map<String, Object> params) {
            // TreeMap sorts the keys so the recorded text is stable, as in "p300 win
            // {expectCostPrice=300, highestLossPrice=200}".
            NOTICES.add(slotId + " win " + new TreeMap<>(params));
        }

        @Override
        public void sendLossNotification(Map<String, Object> params) {
            NOTICES.add(slotId + " loss " + new TreeMap<>(params));
        }
    };

    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId) {
        slotId = adSlotId;
        ALL.add(this);
    }

    @Override
    public void loadAd(IData data, IBaseAdListener listener) {
        this.listener = listener;
        Handler main = new Handler(Looper.getMainLooper());
        Runnable load = () -> {
            // The price is the slot id after its first letter, so "p300" gives 300; it is set
            // before onAdLoad so the listener already sees a loaded ad at that price.
            showEcpm = Integer.parseInt(slotId.substring(1));
            loaded = true;
            listener.onAdLoad(info);
        };
        // Any other id, such as "silent", gets no answer, which leaves the outcome to the
        // manager's wait.
        if (slotId.startsWith("p")) {
            main.post(load);
        } else if (slotId.startsWith("d")) {
            // The delay runs on its own thread so the main looper stays free, and the answer is
            // still posted to the main looper.
            new Thread(() -> {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                }
                main.post(load);
            }).start();
        } else if (slotId.equals("none")) {
            main.post(() -> {
                showEcpm = KConstant.NO_ECPM_AD;
                listener.onNoAd("no ad");
            });
        }
    }

    @Override
    public void showAd() {
        // Uses the listener kept by the last loadAd, so showAd must come after loadAd.
        listener.onExposure();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public BAdNetwork getAdInfo() {
        return info;
    }

    @Override
    public BAdNetworkResponse getAdResponse() {
        return null;
    }

    @Override
    public int getEcpm() {
        return showEcpm;
    }

    @Override
    public int getShowEcpm() {
        return showEcpm;
    }

    @Override
    public int getDealShowEcpm(int ecpm) {
        // No deal cut: the price shown is the price bid.
        return ecpm;
    }

    @Override
    public void initAdNetworkDate(IAdBindingNetwork network, IData data) {
    }

    @Override
    public void timeOut(boolean isTimeOut) {
        NOTICES.add(slotId + " timeOut " + isTimeOut);
    }
}
