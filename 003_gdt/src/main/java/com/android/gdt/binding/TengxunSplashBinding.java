/*
 * Wraps the GDT SDK splash ad for the app's shared ad-network base class. initAd must run first:
 * it stores the activity, container, app id and slot id, and creates the extras map. loadAd resets
 * the load and timeout flags and starts the SDK. When the SDK starts, initSplashAD fetches an ad
 * without showing it. If the ad loads before the timeout flag is set, its eCPM and request id are
 * recorded and adNetworkInfo goes to the listener; showAd then draws into the stored container,
 * and adNetworkInfo passes bid win/loss notices on to that ad.
 */
package com.android.gdt.binding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdSplashListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.gdt.base.AdNetworkBase;
import com.android.utils.KeyValueUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class TengxunSplashBinding extends AdNetworkBase {
    private static final String TAG = "TengxunSplashBinding";
    /**
     * Created anew on each successful SDK start; while it is null, the bid notifications and
     * showAd do nothing.
     */
    private SplashAD splashAD;
    /**
     * Created in initAd, so getExtras returns null before that; after a load it holds the SDK
     * request id under TRANS_ID.
     */
    private HashMap<String, Object> extras;
    private ViewGroup viewGroup;
    private IAdSplashListener listener;
    /**
     * 广告加载成功标记
     */
    private boolean isSplashLoadSuccess = false;

    /**
     * Handed to the splash listener on load; its getters read the binding's fields live, so they
     * show the latest load rather than a snapshot.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public String getAdnName() {
            return "tengxun_sdk";
        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public IData getAdData() {
            return null;
        }

        @Override
        public Map<String, Object> getExtras() {
            return extras;
        }

        @Override
        public void sendWinNotification(Map<String, Object> map) {
            if (null == splashAD) {
                return;
            }

            HashMap<String, Object> gdtAdapterBestNotifyInfo = new HashMap<>();
            // Missing keys are read through KeyValueUtils and passed on to the SDK as ints under
            // the same names.
            int expectCostPrice = KeyValueUtils.getHashMapInt(map, "expectCostPrice");
            int highestLossPrice = KeyValueUtils.getHashMapInt(map, "highestLossPrice");
            gdtAdapterBestNotifyInfo.put("expectCostPrice", expectCostPrice);
            gdtAdapterBestNotifyInfo.put("highestLossPrice", highestLossPrice);
            splashAD.sendWinNotification(gdtAdapterBestNotifyInfo);
            LogTag.d(TAG, StringUtils.appendString("sendWinNotification", gdtAdapterBestNotifyInfo.toString()));
        }

        @Override
        public void sendLossNotification(Map<String, Object> map) {
            if (null == splashAD) {
                return;
            }

            int winPrice = KeyValueUtils.getHashMapInt(map, "winPrice");
            int adnReasonId = KeyValueUtils.getHashMapInt(map, "adnReasonId");
            int lossReason = KeyValueUtils.getHashMapInt(map, "lossReason");
            HashMap<String, Object> gdtAdapterBestNotifyInfo = new HashMap<>();
            gdtAdapterBestNotifyInfo.put("winPrice", winPrice);
            gdtAdapterBestNotifyInfo.put("lossReason", lossReason);
            // The caller's adnReasonId is sent to the SDK under the key adnId.
            gdtAdapterBestNotifyInfo.put("adnId", adnReasonId);
            splashAD.sendLossNotification(gdtAdapterBestNotifyInfo);
            LogTag.d(TAG, StringUtils.appendString("sendLossNotification", gdtAdapterBestNotifyInfo.toString()));
        }

        @Override
        public void setBidEcpm(int bidEcpm) {

        }
    };

    /**
     * Writes only when KConstant.show_log is on, and substitutes a non-null string for msg.
     */
    private void LogUtil(String msg) {
        if (KConstant.show_log) {
            LogTag.d(TAG, StringUtils.getNotNullParam(msg));
        }
    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.appId = appId;
        this.adSlotId = adSlotId;

        extras = new HashMap<>();
    }

    /**
     * Runs from the SDK start callback and replaces both splashAD and listener; the callbacks
     * below use the splashListener argument, not the field.
     */
    public void initSplashAD(String sid, final IAdSplashListener splashListener) {
        listener = splashListener;
        splashAD = new SplashAD(
                activity.getApplicationContext(),
                sid, new SplashADListener() {
                    @Override
                    public void onADDismissed() {
                        LogUtil("onADDismissed");
                        splashListener.onAdClose();
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        LogUtil("adError---" + error.toString() + "---" + error.getErrorCode() + " : " + error.getErrorMsg());
                        onNoAd(error.getErrorCode() + " : " + error.getErrorMsg(), splashListener);
                    }

                    @Override
                    public void onADPresent() {
                        LogUtil("onADPresent--");
                        splashListener.onExposure();
                    }

                    @Override
                    public void onADClicked() {
                        LogUtil("onADClicked--");
                        splashListener.onClick();
                    }

                    @Override
                    public void onADTick(long l) {
                    }

                    @Override
                    public void onADExposure() {
                        LogUtil("onADExposure--");
                    }

                    @Override
                    public void onADLoaded(long l) {
                        LogUtil("onADLoaded--");
                        // An ad that loads after the timeout flag is set is dropped: the flags
                        // stay false and the listener is not told, so showAd will not display it.
                        if (atomicTimeOut.get()) {
                            LogTag.d(TAG, "onADLoaded--" + "timeout");
                            return;
                        }
                        // Together with requestTime from loadAd, this records how long the fetch
                        // took.
                        responseTime = System.currentTimeMillis();
                        splashListener.onAdRequest();

                        if (splashAD.getExtraInfo() != null && splashAD.getExtraInfo().containsKey("request_id")) {
                            extras.put(KConstant.AdExtras.TRANS_ID, splashAD.getExtraInfo().get("request_id"));
                        }
                        ecpm = splashAD.getECPM();
                        // ecpm keeps the raw SDK value, and showEcpm holds its getDealShowEcpm
                        // conversion, which adNetworkInfo reports.
                        showEcpm = getDealShowEcpm(splashAD.getECPM());
                        atomicIsLoaded.set(true);
                        isSplashLoadSuccess = true;
                        LogUtil("onSplashAdLoa-" + "请求成功");
                        // Called last so the listener reads eCPM, extras and the loaded flag
                        // already set.
                        splashListener.onAdLoad(adNetworkInfo);
                    }
                }, 4000);
        splashAD.fetchAdOnly();
    }

    @Override
    public void loadAd(IData data, IBaseAdListener listener) {
        try {
            // Base-class setup from the request data runs before this binding's own fields are
            // reset.
            initAdNetworkDate(this, data);
            requestTime = System.currentTimeMillis();
            // Clearing these flags keeps a previous request's load from letting showAd display an
            // ad or isAdLoaded report true.
            atomicIsLoaded.set(false);
            isSplashLoadSuccess = false;
            atomicTimeOut.set(false);
            LogUtil("s--" + appId + "--s1-a-" + adSlotId);
            // A listener that is not an IAdSplashListener throws here and is reported through the
            // outer catch with the original listener.
            this.listener = (IAdSplashListener) listener;
            try {
                // Empties the container of any previous splash view before the new fetch.
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
            } catch (Throwable throwable) {
                LogUtil("load Ad error--" + throwable.getMessage());
            }
            // The ad is only created once the SDK start succeeds; a failed start goes straight to
            // onNoAd.
            GDTAdSdk.initWithoutStart(activity.getApplicationContext(), appId);
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                    onNoAd("onStartFailed " + e.getMessage(), TengxunSplashBinding.this.listener);
                }

                @Override
                public void onStartSuccess() {
                    initSplashAD(adSlotId, TengxunSplashBinding.this.listener);
                }
            });
        } catch (Throwable e) {
            LogUtil("Throwable--" + e.getMessage());
            // Any exception during setup is reported to the caller as no ad.
            onNoAd("暂无广告", listener);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void showAd() {
        try {
            LogTag.d(TAG, "onSplashAdLoa-" + "展示");
            // Shows only after a successful load for the current request; otherwise the call does
            // nothing, with no callback.
            if (splashAD != null && listener != null && isSplashLoadSuccess) {
                LogTag.d(TAG, "onSplashAdLoa-" + "展示1");
                splashAD.showAd(viewGroup);
            }
        } catch (Throwable throwable) {
            LogTag.d(TAG, "show" + throwable.getMessage());
        }
    }

    @Override
    public void splashDestroy() {
        try {
            if (splashAD != null) {
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
            }
        } catch (Throwable throwable) {
            LogTag.d(TAG, "destroy" + throwable.getMessage());
        }
    }
}
