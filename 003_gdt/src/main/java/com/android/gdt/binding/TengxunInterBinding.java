/*
 * Loads and shows a Tencent GDT unified interstitial on top of the shared binding base. initAd
 * keeps the activity and ids and ignores the view group argument. loadAd resets the flags and
 * starts the GDT SDK, and only on start success calls initUnifiedInterstitialAD to create and
 * request the ad. The receive callback fills in the eCPMs, the request id and the loaded flag
 * before telling the listener, and showAd then displays the ad over the stored activity. onDestroy
 * releases and clears the ad object, after which showAd and bid notifications skip it.
 */
package com.android.gdt.binding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdInterListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.gdt.base.AdNetworkBase;
import com.android.utils.KeyValueUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class TengxunInterBinding extends AdNetworkBase {
    private static final String TAG = "TengxunInterBinding";

    /**
     * Logs only when KConstant.show_log is set.
     */
    private void LogUtil(String msg) {
        if (KConstant.show_log)
            LogTag.d(TAG, msg);
    }

    private UnifiedInterstitialAD interstitialAD;
    private HashMap<String, Object> extras;
    private IAdInterListener listener;

    /**
     * Handed to callers by getAdInfo and onAdLoad. Each getter reads the live binding fields, so
     * the values change as the load proceeds.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public IData getAdData() {
            return null;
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
        public Map<String, Object> getExtras() {
            return extras;
        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        @Override
        public void sendLossNotification(Map<String, Object> info) {
            // Does nothing until the ad exists, or after onDestroy has cleared it. The caller's
            // adnReasonId reaches the SDK as adnId.
            if (interstitialAD != null) {
                int winPrice = KeyValueUtils.getHashMapInt(info, "winPrice");
                int adnId = KeyValueUtils.getHashMapInt(info, "adnReasonId");
                int lossReason = KeyValueUtils.getHashMapInt(info, "lossReason");
                Map<String, Object> map = new HashMap<>();
                map.put("winPrice", winPrice);
                map.put("lossReason", lossReason);
                map.put("adnId", adnId);
                interstitialAD.sendLossNotification(map);
                LogTag.d(TAG, StringUtils.appendString("sendLossNotification", map.toString()));
            }
        }

        @Override
        public void sendWinNotification(Map<String, Object> info) {
            // Passes only expectCostPrice and highestLossPrice on to the SDK, under the same
            // names.
            if (interstitialAD != null) {
                Map<String, Object> map = new HashMap<>();
                int expectCostPrice = KeyValueUtils.getHashMapInt(info, "expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(info, "highestLossPrice");
                map.put("expectCostPrice", expectCostPrice);
                map.put("highestLossPrice", highestLossPrice);
                interstitialAD.sendWinNotification(map);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification", map.toString()));
            }
        }

        @Override
        public void setBidEcpm(int ecpm) {
        }
    };

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String token, String codeId) {
        this.activity = activity;
        this.appId = appId;
        this.adSlotId = codeId;
        this.extras = new HashMap<>();
    }

    public void initUnifiedInterstitialAD(String posId, final IAdInterListener adListener) {
        LogUtil("initUnifiedInterstitialAD");
        // The callbacks capture adListener, so they report to the listener passed in for this load
        // even if the field changes later.
        interstitialAD = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                //广告加载
                if (atomicTimeOut.get()) {
                    // A response that arrives after timeOut(true) is ignored: no loaded flag, no
                    // responseTime and no listener call.
                    LogTag.d(TAG, "onADLoaded--timeout");
                    return;
                }
                responseTime = System.currentTimeMillis();
                LogUtil("initUnifiedInterstitialAD onADReceive 广告加载成功");
                //获取透传的信息
                if (interstitialAD.getExtraInfo() != null && interstitialAD.getExtraInfo().containsKey("request_id"))
                    extras.put(KConstant.AdExtras.TRANS_ID, interstitialAD.getExtraInfo().get("request_id"));
                // ecpm keeps the raw SDK price while showEcpm gets the deal cut; for example, 800
                // with dealProfit 25 gives 600.
                ecpm = interstitialAD.getECPM();
                showEcpm = getDealShowEcpm(interstitialAD.getECPM());
                atomicIsLoaded.set(true);
                // adListener can be null because loadAd passes the listener field straight
                // through; the other listener calls below check for null the same way.
                if (adListener != null)
                    adListener.onAdLoad(adNetworkInfo);
            }

            // Render results, opening, leaving the app and video caching are only logged and never
            // reach the listener.
            @Override
            public void onRenderSuccess() {
                LogUtil("initUnifiedInterstitialAD onRenderSuccess 渲染成功");
            }

            @Override
            public void onRenderFail() {
                LogUtil("initUnifiedInterstitialAD onRenderFail 渲染失败");
            }

            @Override
            public void onADOpened() {
                LogUtil("initUnifiedInterstitialAD onADOpened");
            }

            @Override
            public void onADLeftApplication() {
                LogUtil("initUnifiedInterstitialAD onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                LogUtil("initUnifiedInterstitialAD onADClosed");
                if (adListener != null)
                    adListener.onAdClose();
            }

            @Override
            public void onADExposure() {
                LogUtil("initUnifiedInterstitialAD onADExposure");
                if (adListener != null)
                    adListener.onExposure();
            }

            @Override
            public void onADClicked() {
                LogUtil("initUnifiedInterstitialAD onADClicked");
                if (adListener != null)
                    adListener.onClick();
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil("initUnifiedInterstitialAD onNoAD adError = " + adError.getErrorMsg());
                // Routed through the base onNoAd, which marks both eCPMs as no-ad and stamps
                // responseTime before notifying a non-null listener.
                onNoAd("暂无广告：" + adError.getErrorMsg() + " " + adError.getErrorCode(), adListener);
            }

            @Override
            public void onVideoCached() {
                LogUtil("initUnifiedInterstitialAD onVideoCached");
            }
        });
        // The request starts right after construction, with the callback listener already
        // attached.
        interstitialAD.loadAD();
    }

    @Override
    public void loadAd(IData iData, IBaseAdListener baseAdListener) {
        try {
            initAdNetworkDate(this, iData);
            // Timing and flags are fresh for each load, so an earlier timeout or success does not
            // carry over.
            requestTime = System.currentTimeMillis();
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            // A listener of another type throws here, and the catch reports no ad to the
            // previously stored listener, which may be null.
            this.listener = (IAdInterListener) baseAdListener;
            LogUtil("topup app_id = " + appId + " pos_id = " + adSlotId);
            // The ad object is created only in onStartSuccess; a failed start becomes a no-ad
            // report.
            GDTAdSdk.initWithoutStart(activity.getApplicationContext(), appId);
            LogUtil("topup GDTAdSdk.initWithoutStart");
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                    onNoAd("onStartFailed start失败", listener);
                }

                @Override
                public void onStartSuccess() {
                    LogUtil("GDTAdSdk.start onStartSuccess:");
                    initUnifiedInterstitialAD(adSlotId, listener);
                }
            });
            LogUtil("topup GDTAdSdk.start");
        } catch (Throwable e) {
            LogUtil("Throwable--" + e);
            onNoAd("暂无广告", listener);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (interstitialAD != null) {
                // Clearing the field makes later showAd calls and win/loss notifications skip the
                // released ad; a second call only logs.
                interstitialAD.destroy();
                interstitialAD = null;
            } else {
                LogUtil("destroyAd iad = null");
            }
        } catch (Exception e) {
            LogUtil("destroyAd 异常");
        }
    }

    /**
     * 显示
     */
    @Override
    public void showAd() {
        LogUtil("showAd");
        try {
            // Shows the ad over the activity stored by initAd. Failures are only logged, and no
            // listener call reports them.
            if (interstitialAD != null)
                interstitialAD.show(activity);
            else
                LogUtil("showAd iad = null");
        } catch (Exception ex) {
            LogUtil("showAd 异常");
        }
    }
}
