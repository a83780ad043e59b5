/*
 * Adapts KsAdSDK banner ads to the app's binding interface. initAd stores the activity, container,
 * ids and a fresh extras map. loadAd resets the flags, reads dealProfit, initializes and starts
 * the SDK, and requests a banner. The banner callback stores the ad, its raw and adjusted eCPM and
 * its transaction id, then reports the ad through the listener. showAd turns the stored ad into a
 * view and adds it to the container, while adNetworkInfo exposes load state, eCPM and extras and
 * forwards win and loss results to the stored ad. initAd must run before loadAd, and loadAd before
 * showAd.
 */
package com.android.ks.binding;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import app.exposure.ExposureFailedReasons;
import app.exposure.NetworkStateController;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdBannerListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.ks.base.BaseAdNetwork;
import com.android.utils.KeyValueUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

/**
 * 快手适配器---------------banner
 */
public class KsBannerBinding extends BaseAdNetwork {
    private static final String TAG = "KsBannerBinding";

    /**
     * This container is cleared on every load and receives the banner view in showAd. If it is
     * null, showAd reports no ad instead of showing one.
     */
    private ViewGroup viewGroup;
    /**
     * Assigned only in the load callback, and only when the request has not timed out. While it is
     * null, win and loss notifications do nothing and showAd reports the ad as not loaded.
     */
    private KsBannerAd bannerAd;
    private IAdBannerListener listener;

    /**
     * Recreated only in initAd, not in loadAd, so a transaction id from an earlier load stays here
     * until a later load overwrites it.
     */
    private HashMap<String, Object> extras;

    private void LogUtil(String s) {
        LogTag.d(TAG, StringUtils.getNotNullParam(s));
    }

    /**
     * This view of the binding is handed to listener.onAdLoad and returned by getAdInfo. It reads
     * the outer fields live, so it follows later loads.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public IData getAdData() {
            return null;
        }

        @Override
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public void setBidEcpm(int ecpm) {
        }

        @Override
        public String getAdnName() {
            return "ks_sdk";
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
        public void sendLossNotification(Map<String, Object> extras) {

            if (bannerAd != null) {

                int failedReason;

                // The code is chosen in order: 2 if the ad is marked loaded (the only code for
                // which buildFailedReason adds winner data), else 5 if the timeout flag is set,
                // else 0.
                if (isAdLoaded()) {
                    //请求成功、竞价结束
                    failedReason = 2;
                } else {
                    //超时
                    if (atomicTimeOut.get()) {
                        failedReason = 5;
                    } else {
                        failedReason = 0;
                    }
                }

                AdExposureFailedReason reason = ExposureFailedReasons.buildFailedReason(failedReason, extras);
                bannerAd.reportAdExposureFailed(failedReason, reason);

                LogTag.d(TAG, StringUtils.appendString("sendLossNotification", extras.toString()));
            }
        }

        @Override
        public void sendWinNotification(Map<String, Object> extras) {
            if (bannerAd != null) {
                // Both prices come from the map passed in, not from the binding's own extras
                // field.
                int expectCostPrice = KeyValueUtils.getHashMapInt(extras, "expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(extras,"highestLossPrice");
                bannerAd.setBidEcpm(expectCostPrice,highestLossPrice);

                LogTag.d(TAG, StringUtils.appendString("sendWinNotification",extras.toString()));

            }
        }

    };

    /**
     * 初始化SDK
     */
    public static void initKSSDK(Context context, String appId) {
        // Passes the application context and a controller with network state disallowed. Any
        // Throwable from init is only logged, so the load that follows still runs. loadAd calls
        // this before every request.
        try {

            // true--通知栏消息
            KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder()
                    .appId(appId).showNotification(true).debug(KConstant.show_log).customController(NetworkStateController.getInstance().setNetworkAllowed(false)).build());
        } catch (Throwable e) {
            LogTag.d(TAG, StringUtils.appendString("initKSSDK =", e.getMessage()));
        }

    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    public int getEcpm() {
        return ecpm;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId) {
        this.activity = activity;
        this.viewGroup = viewGroup;


        this.appId = appId;
        this.adSlotId = adSlotId;

        extras = new HashMap<>();
    }

    @Override
    public void loadAd(IData adData, IBaseAdListener baseAdListener) {
        this.listener = (IAdBannerListener) baseAdListener;
        try {
            // Runs before the request so dealProfit is current when getDealShowEcpm runs in the
            // load callback.
            initAdNetworkDate(this, adData);

            requestTime = System.currentTimeMillis();
            // Both flags are reset, because a timeout flagged for an earlier request would
            // otherwise make the callback drop this one's ad.
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);

            LogTag.d(TAG, StringUtils.appendString("s = ", this.appId, ",s1-a-", this.adSlotId));

            // Removes any previously shown banner. A failure here is only logged and does not stop
            // the load.
            try {
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
            } catch (Throwable e) {
                LogTag.d(TAG, StringUtils.appendString("load = ", e.getMessage()));
            }

            // 初始化SDK
            initKSSDK(activity, this.appId);

            // 启动SDK
            KsAdSDK.start();

            //横竖屏：1--竖屏，2--横屏
            int orientation = Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation ? 2 : 1;

            // A non-numeric adSlotId makes Long.parseLong throw. The outer catch then reports no
            // ad.
            KsScene bannerScene = new KsScene.Builder(Long.parseLong(adSlotId)).screenOrientation(orientation).build();
            // 加载广告
            if (KsAdSDK.getLoadManager() != null) {
                KsAdSDK.getLoadManager().loadBannerAd(bannerScene, new KsLoadManager.BannerAdListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        LogTag.d(TAG, StringUtils.appendString("adError banner广告请求失败", String.valueOf(errorCode), message,adSlotId));
                        onNoAd("banner广告请求失败" + errorCode + message, listener);
                    }

                    @Override
                    public void onBannerAdLoad(KsBannerAd ks_bannerAd) {
                        LogTag.d(TAG, "onADLoaded--onBannerAdLoad");
                        // 交易超时
                        if (atomicTimeOut.get()) {
                            LogTag.d(TAG, "onADLoaded--timeout");
                            return;
                        }

                        bannerAd = ks_bannerAd;
                        responseTime = System.currentTimeMillis();
                        if (bannerAd != null) {

                            if (ks_bannerAd != null) {
                                //获取banner广告 ECPM 值
                                ecpm = ks_bannerAd.getECPM();
                                showEcpm = getDealShowEcpm(ecpm);
                                if (ks_bannerAd.getMediaExtraInfo() != null) {
                                    if (ks_bannerAd.getMediaExtraInfo()
                                            .containsKey("llsid")) {
                                        // The llsid value is copied under TRANS_ID only when the
                                        // extra info contains that key.
                                        extras.put(KConstant.AdExtras.TRANS_ID,
                                                ks_bannerAd.getMediaExtraInfo().get("llsid"));
                                    }
                                }
                            }
                            // The loaded flag is set before the listener callbacks, so isAdLoaded
                            // is already true inside onAdLoad and a later loss report uses code 2.
                            atomicIsLoaded.set(true);
                            listener.onAdRequest();
                            listener.onAdLoad(adNetworkInfo);
                        } else {
                            onNoAd("暂无广告", listener);
                        }
                    }
                });
            } else {
                // With no load manager, no request is made and no ad is reported right away.
                onNoAd("暂无广告", listener);
            }
        } catch (Exception e) {
            LogTag.d(TAG, StringUtils.appendString("Throwable", e.getMessage()));
            onNoAd("暂无广告", listener);
        }
    }

    @Override
    public void showAd() {

        // A play config with sound enabled is built for every show and passed to getView.
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder().build();
        videoPlayConfig.setVideoSoundEnable(true);

        if (bannerAd != null) {
            View bannerView = bannerAd.getView(activity.getApplicationContext(), new KsBannerAd.BannerAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil("banner onAdClicked");
                    listener.onClick();
                }

                @Override
                public void onAdShow() {
                    LogUtil("banner onAdShow");
                    listener.onExposure();
                }

                @Override
                public void onAdClose() {
                    LogUtil("banner onAdClose");
                    listener.onAdClose();
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    // A show error goes through onNoAd, which also overwrites both eCPM fields
                    // with NO_ECPM_AD.
                    onNoAd("banner广告展示失败" + extra, listener);
                }
            }, videoPlayConfig);
            // A missing view and a missing container both end in the same no-ad report, and
            // nothing is added to the screen.
            if (bannerView != null) {
                if (viewGroup != null) {
                    viewGroup.addView(bannerView);
                } else {
                    onNoAd("暂无广告,view = null", listener);
                }
            } else {
                onNoAd("暂无广告,view = null", listener);
            }
        } else {
            // Reached when showAd is called before a successful load, or after a timed-out first
            // load.
            onNoAd("广告未加载", listener);
        }
    }
}
