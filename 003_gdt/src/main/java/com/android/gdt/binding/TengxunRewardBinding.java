/*
 * Wraps the Tencent GDT rewarded video SDK behind the shared AdNetworkBase contract. initAd stores
 * the activity, app id and slot, then loadAd starts the GDT SDK asynchronously and, once it
 * starts, initRewardVideoAD creates and loads a RewardVideoAD. The SDK callbacks record the eCPM,
 * request id and loaded flag, then forward load, exposure, reward, click, completion and close
 * events to the listener. adNetworkInfo exposes that state for bidding, and showAd plays the ad
 * only if it is still unshown and valid.
 */
package com.android.gdt.binding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdRewardVideoListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.gdt.base.AdNetworkBase;
import com.android.utils.KeyValueUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class TengxunRewardBinding extends AdNetworkBase {
    private final static String TAG = "TengxunRewardBinding";
    private RewardVideoAD rewardVideoAD;
    private IAdRewardVideoListener iAdRewardVideoListener;
    private HashMap<String, Object> extras;
    /**
     * Bidding-facing view over this binding's live fields, read at call time; win and loss notices
     * go to the current rewardVideoAD.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        // Intentionally empty: a bid price pushed by the caller is discarded.
        @Override
        public void setBidEcpm(int ecpm) {
        }

        // No-op before a RewardVideoAD exists; only expectCostPrice and highestLossPrice are
        // forwarded, read through KeyValueUtils.getHashMapInt.
        @Override
        public void sendWinNotification(Map<String, Object> map) {
            if (rewardVideoAD != null){
                HashMap<String, Object> winmap = new HashMap<>();
                int expectCostPrice =  KeyValueUtils.getHashMapInt(map,"expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(map,"highestLossPrice");
                winmap.put("expectCostPrice",expectCostPrice);
                winmap.put("highestLossPrice",highestLossPrice);
                rewardVideoAD.sendWinNotification(winmap);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification",winmap.toString()));
            }
        }

        // The incoming "adnReasonId" is re-keyed as "adnId"; for example {winPrice=300,
        // adnReasonId=4, lossReason=2} is sent as {winPrice=300, lossReason=2, adnId=4}.
        @Override
        public void sendLossNotification(Map<String, Object> map) {
            if (rewardVideoAD != null){
                int winPrice = KeyValueUtils.getHashMapInt(map,"winPrice");
                int adnId = KeyValueUtils.getHashMapInt(map,"adnReasonId");
                int lossReason = KeyValueUtils.getHashMapInt(map,"lossReason");
                HashMap<String, Object> lossmap = new HashMap<>();
                lossmap.put("winPrice",winPrice);
                lossmap.put("lossReason",lossReason);
                lossmap.put("adnId",adnId);
                rewardVideoAD.sendLossNotification(lossmap);
                LogTag.d(TAG, StringUtils.appendString("sendLossNotification",lossmap.toString()));
            }
        }

        @Override
        public IData getAdData() {
            return null;
        }

        @Override
        public String getAdnName() {
            return "tengxun_sdk";
        }

        @Override
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        @Override
        public Map<String, Object> getExtras() {
            return extras;
        }

    };

    private void LogUtil(String value) {
        if (KConstant.show_log) LogTag.d(TAG, value);
    }

    /**
     * The container is ignored because the rewarded video is shown by the SDK itself; extras is
     * reset to an empty map on every call and must exist before a load completes.
     */
    @Override
    public void initAd(Activity activity, ViewGroup container, String appid, String taAppKey, String adSlotId) {
        this.activity = activity;
        this.appId = appid;
        this.adSlotId = adSlotId;
        this.extras = new HashMap<>();
    }

    /**
     * Clears the loaded and timeout flags for the new request; a synchronous exception, such as a
     * failed listener cast, becomes an onNoAd call.
     */
    @Override
    public void loadAd(IData adNetworkDate, IBaseAdListener listener) {
        try {
            initAdNetworkDate(this,adNetworkDate);
            requestTime = System.currentTimeMillis();
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            LogUtil("absReward");
            iAdRewardVideoListener = (IAdRewardVideoListener) listener;
            GDTAdSdk.initWithoutStart(activity, appId);
            // Nothing is requested until the SDK reports a successful start; a start failure goes
            // to onNoAd with the exception message.
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                    onNoAd("onStartFailed " + e.getMessage(), iAdRewardVideoListener);
                }

                @Override
                public void onStartSuccess() {
                    initRewardVideoAD(adSlotId, iAdRewardVideoListener);
                }
            });
        } catch (Throwable e) {
            LogUtil("Throwable--" + e.getMessage());
            onNoAd("暂无广告", iAdRewardVideoListener);
        }
    }

    /**
     * If no load has created rewardVideoAD yet, the resulting exception is caught here and only
     * logged, so the listener hears nothing.
     */
    @Override
    public void showAd() {
        try {
            LogUtil("rewardShow---" + rewardVideoAD.hasShown());
            if (!rewardVideoAD.hasShown()) {
                //仅展示尚未展示过且仍然有效的广告
                if (rewardVideoAD.isValid()) {
                    rewardVideoAD.showAD();
                    LogUtil("rewardShow---" + "show");
                } else {
                    // Both the expired and already-shown cases report onNoAd with an empty
                    // message; the reason only goes to the log.
                    onNoAd("", iAdRewardVideoListener);
                    Log.d("reward", "激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                onNoAd("", iAdRewardVideoListener);
                Log.d("reward", "此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        } catch (Exception e) {
            LogUtil("rewardShow---" + e.getMessage());
        }
    }

    /**
     * Empty: this binding releases nothing on destroy.
     */
    @Override
    public void onDestroy() {
    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    public int getEcpm(){
        return ecpm;
    }

    /**
     * Each call builds a new RewardVideoAD that replaces the previous one. The field is assigned
     * before loadAD runs, which onADLoad relies on when it reads rewardVideoAD.
     */
    private void initRewardVideoAD(String slotId, IAdRewardVideoListener iAdRewardVideoListener) {
        LogTag.d(TAG, "initRewardVideoAD");
        rewardVideoAD = new RewardVideoAD(activity, slotId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // Results arriving after the timeout flag was set are dropped without notifying
                // the listener.
                if (atomicTimeOut.get()){
                    LogTag.d(TAG,"onADLoaded--timeout");
                    return;
                }
                responseTime = System.currentTimeMillis();
                if (rewardVideoAD.getExtraInfo() != null&&rewardVideoAD.getExtraInfo().containsKey("request_id")){
                    extras.put(KConstant.AdExtras.TRANS_ID,rewardVideoAD.getExtraInfo().get("request_id"));
                }
                LogUtil("onADLoad" + rewardVideoAD.hasShown());
                // ecpm keeps the raw SDK value, while showEcpm is the value processed by
                // getDealShowEcpm.
                ecpm = rewardVideoAD.getECPM();
                showEcpm = getDealShowEcpm(rewardVideoAD.getECPM());
                // Set before onAdLoad so isAdLoaded is already true when the listener runs.
                atomicIsLoaded.set(true);
                iAdRewardVideoListener.onAdLoad(adNetworkInfo);
            }

            @Override
            public void onVideoCached() {
                LogUtil("onVideoCached");
            }

            @Override
            public void onADShow() {
                LogUtil("onADShow");
            }

            @Override
            public void onADExpose() {
                LogUtil("onADExpose");
                iAdRewardVideoListener.onExposure();
            }

            @Override
            public void onReward(Map<String, Object> map) {
                LogUtil("onReward");
                // The SDK's reward map is discarded; the listener always receives an empty string.
                iAdRewardVideoListener.onRewarded("");
            }

            @Override
            public void onADClick() {
                LogUtil("onADClick");
                iAdRewardVideoListener.onClick();
            }

            @Override
            public void onVideoComplete() {
                LogUtil("onVideoComplete");
                iAdRewardVideoListener.onVideoComplete();
            }

            @Override
            public void onADClose() {
                LogUtil("onADClose");
                iAdRewardVideoListener.onAdClose();
            }

            @Override
            public void onError(AdError adError) {
                LogUtil("onError" + adError.getErrorCode() + "--" + adError.getErrorMsg());
                // Only the message reaches onNoAd; the error code is logged but not forwarded.
                onNoAd(adError.getErrorMsg(), iAdRewardVideoListener);
            }
        });
        // Loading is asynchronous, and results arrive in the listener above.
        rewardVideoAD.loadAD();
    }

}
