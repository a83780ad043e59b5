/*
 * Wraps the Tencent GDT native express ad SDK behind the shared AdNetworkBase contract. The host
 * calls initAd to store the activity, container and slot, then loadAd, which starts the GDT SDK
 * asynchronously and, on success, builds a NativeExpressAD whose callbacks fill adView, the eCPM
 * fields and extras before handing adNetworkInfo to the listener. adNetworkInfo is the
 * bidding-facing view of that same state, forwarding win and loss notices to the current adView.
 * showAd renders the loaded view into the container, and onDestroy releases it.
 */
package com.android.gdt.binding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdNativeListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.gdt.base.AdNetworkBase;
import com.android.utils.KeyValueUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TengxunNativeExpressBinding extends AdNetworkBase {
    private final String TAG = "TengxunNativeExpressBinding";
    private ViewGroup viewGroup;
    private NativeExpressADView adView;
    private IAdNativeListener listener;
    private HashMap<String, Object> extras;
    /**
     * Bidding-facing view over this binding's live fields; it reads adSlotId, showEcpm,
     * atomicIsLoaded and extras at call time rather than copying them.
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

        // Does nothing until an ad has loaded; only the two price keys are copied into a fresh
        // map, so any other entries in map are not forwarded to the SDK.
        @Override
        public void sendWinNotification(Map<String, Object> map) {
            if (adView != null){
                HashMap<String, Object> winmap = new HashMap<>();
                int expectCostPrice =  KeyValueUtils.getHashMapInt(map,"expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(map,"highestLossPrice");
                winmap.put("expectCostPrice",expectCostPrice);
                winmap.put("highestLossPrice",highestLossPrice);
                adView.sendWinNotification(winmap);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification",winmap.toString()));
            }
        }

        // The caller's "adnReasonId" value is sent under the key "adnId"; for example
        // {winPrice=500, adnReasonId=2, lossReason=1} becomes {winPrice=500, lossReason=1,
        // adnId=2}.
        @Override
        public void sendLossNotification(Map<String, Object> map) {
            if (adView != null){
                int winPrice = KeyValueUtils.getHashMapInt(map,"winPrice");
                int adnId = KeyValueUtils.getHashMapInt(map,"adnReasonId");
                int lossReason = KeyValueUtils.getHashMapInt(map,"lossReason");
                HashMap<String, Object> lossmap = new HashMap<>();
                lossmap.put("winPrice",winPrice);
                lossmap.put("lossReason",lossReason);
                lossmap.put("adnId",adnId);
                adView.sendLossNotification(lossmap);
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
     * Must run before loadAd: loadAd needs activity and appId, and onADLoaded writes into extras,
     * which stays null (and throws on put) without this call. Each call starts a fresh, empty
     * extras map.
     */
    @Override
    public void initAd(Activity activity, ViewGroup container, String appid, String taAppKey, String adSlotId) {
        this.activity = activity;
        this.viewGroup = container;
        this.appId = appid;
        this.adSlotId = adSlotId;
        this.extras = new HashMap<>();
    }

    /**
     * Silently does nothing if no ad has loaded or no container was given.
     */
    @Override
    public void showAd() {
        if (adView != null) {
            if(viewGroup != null){
                adView.render();//调用render方法后sdk才会开始展示广告
                viewGroup.removeAllViews();
                viewGroup.addView(adView);
            }
        }
    }

    /**
     * Resets the loaded and timeout flags before each request so an earlier result cannot make
     * isAdLoaded true. Any exception thrown synchronously here, including a failed listener cast,
     * is reported through onNoAd instead of propagating.
     */
    @Override
    public void loadAd(IData data,IBaseAdListener adListener) {
        try{
            initAdNetworkDate(this,data);
            requestTime = System.currentTimeMillis();
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            this.listener = (IAdNativeListener) adListener;
            // Clears whatever the container showed before the new request starts.
            if(viewGroup != null){
                viewGroup.removeAllViews();
            }
            LogUtil("nativeExpressAd");
            GDTAdSdk.initWithoutStart(activity, appId);
            // SDK start is asynchronous; the ad request is only built once onStartSuccess fires,
            // using the field values current at that moment.
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:",e.toString());
                    onNoAd("onStartFailed "+e.getMessage(),TengxunNativeExpressBinding.this.listener);
                }

                @Override
                public void onStartSuccess() {
                    initNativeExpressAD(viewGroup,adSlotId,listener);
                }
            });
        }catch (Throwable e){
            LogUtil("nativeExpressAd e "+e.getMessage());
            onNoAd("暂无广告 gdt初始化失败",listener);
        }
    }

    /**
     * Exceptions from the SDK's destroy are only logged so teardown never throws.
     */
    @Override
    public void onDestroy() {
        try{
            if (adView != null) {
                adView.destroy();
            }
        }catch (Throwable e){
            LogUtil(StringUtils.appendString("onDestroy --",e.getMessage()));
        }
    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    public int getEcpm(){
        return ecpm;
    }

    /**
     * Requests a single full-width, auto-height express ad for slotId; every result and event is
     * routed to the given listener or to onNoAd.
     */
    public void initNativeExpressAD(ViewGroup container,String slotId,  IAdNativeListener listener){
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH,ADSize.AUTO_HEIGHT), slotId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                LogUtil("adError---"+adError.toString()+"---"+adError.getErrorCode()+" : "+adError.getErrorMsg());
                onNoAd(adError.getErrorCode()+" : "+adError.getErrorMsg(),listener);
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A result arriving after the timeout flag was set is dropped without notifying
                // the listener.
                if (atomicTimeOut.get()){
                    LogTag.d(TAG,"onADLoaded--timeout");
                    return;
                }
                responseTime = System.currentTimeMillis();
                LogUtil("onADLoaded" + list.size());
                if (null != container) {
                    // The earlier ad view, if any, is destroyed before it is replaced.
                    if (adView != null) {
                        adView.destroy();
                    }
                    // loadAD(1) asks for one ad, so only the first list entry is used.
                    adView = list.get(0);
                    if (adView.getExtraInfo() != null&&adView.getExtraInfo().containsKey("request_id")){
                        extras.put(KConstant.AdExtras.TRANS_ID,adView.getExtraInfo().get("request_id"));
                    }
                    // The raw SDK eCPM is kept in ecpm, while showEcpm holds the value passed
                    // through getDealShowEcpm.
                    ecpm = adView.getECPM();
                    showEcpm = getDealShowEcpm(adView.getECPM());
                    // Set before onAdLoad so isAdLoaded already reports true inside the listener
                    // callback.
                    atomicIsLoaded.set(true);
                    listener.onAdLoad(adNetworkInfo);
                }else {
                    onNoAd( "viewGroup null",listener);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtil("onRenderFail" + nativeExpressADView.toString());
                onNoAd("渲染失败",listener);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                LogUtil("onRenderSuccess");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtil("onADExposure");
                listener.onExposure();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                listener.onClick();
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                listener.onAdClose();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });

        // Video express ads start muted under auto-play policy 0.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }
}
