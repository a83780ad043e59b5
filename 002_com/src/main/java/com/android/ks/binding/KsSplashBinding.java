/*
 * Wraps the KsAdSDK splash-screen ad behind the shared BaseAdNetwork contract. initAd stores the
 * activity, container and ids, and loadAd then resets the load state, initialises and starts the
 * SDK, and requests one splash ad for the slot. Failures go to onNoAd, and a successful load goes
 * to the listener's onAdRequest and onAdLoad. showAd, called after a successful load, builds the
 * ad view, routes its interaction callbacks to the same listener and fills the container with it.
 * The bAdNetwork object gives bidding code the price, load state and extras, and passes win and
 * loss results on to the loaded ad.
 */
package com.android.ks.binding;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.exposure.ExposureFailedReasons;
import app.exposure.NetworkStateController;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdSplashListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.ks.base.BaseAdNetwork;
import com.android.utils.KeyValueUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.SplashAdExtraData;

import java.util.HashMap;
import java.util.Map;

public class KsSplashBinding extends BaseAdNetwork {
    private static final String TAG = "KsSplashBinding";

    /**
     * Container passed to initAd; it is emptied at the start of each load and filled with the ad
     * view in showAd.
     */
    private ViewGroup mViewGroup;
    /**
     * Set only when a load succeeds and never cleared by loadAd, so it can still hold an ad from
     * an earlier request.
     */
    private KsSplashScreenAd ksSplashScreenAd;
    private IAdSplashListener listener;
    private HashMap<String, Object> extras;
    /**
     * Reset at the start of every loadAd and set only when an ad arrives before timeout; showAd
     * checks it so that an ad left over from an earlier load is not shown after a newer request
     * fails.
     */
    private boolean isSplashLoadSuccess = false;

    /**
     * Debug logging, written only when KConstant.show_log is on.
     */
    private void LogUtil(String msg) {
        if (KConstant.show_log) {
            Log.d(TAG, msg);
        }
    }


    /**
     * Runs on every loadAd. Any Throwable is logged and swallowed, so loadAd still goes on to
     * KsAdSDK.start and the request even if init failed.
     */
    public static void initKSSDK(Context context, String ksappId) {

        try {
            SdkConfig sdkConfig = new SdkConfig.Builder()
                    .appId(ksappId)
                    .appName("")
                    .showNotification(true) // 是否展示下载通知
                    .debug(true) // 是否开启调试模式
                    .customController(NetworkStateController.getInstance().setNetworkAllowed(false))
                    .build();
            // Passes the application context, which outlives the activity handed to loadAd.
            KsAdSDK.init(context.getApplicationContext(), sdkConfig);
        } catch (Throwable e) {

            LogTag.d(TAG, "initKSSDK" + e.getMessage());
        }
    }

    public KsSplashBinding() {
    }

    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId) {
        this.activity = activity;
        mViewGroup = viewGroup;
        this.appId = appId;
        this.adSlotId = adSlotId;

        this.extras = new HashMap<>();
    }

    @Override
    public void loadAd(IData adData, IBaseAdListener listener) {

        try {
            initAdNetworkDate(this,adData);
            requestTime = System.currentTimeMillis();

            // Cleared before the request so the load callback accepts the result; a result that
            // arrives after the flag becomes true is dropped.
            atomicTimeOut.set(false);

            LogUtil("s--" + appId + "--s1-a-" + adSlotId);
            // Errors while clearing the container are logged here, so they don't abort the load.
            try {
                atomicIsLoaded.set(false);
                isSplashLoadSuccess = false;
                if (mViewGroup != null) {
                    mViewGroup.removeAllViews();
                }
            } catch (Throwable e) {
                LogUtil("Throwable" + e.getMessage());
            }

            initKSSDK(activity, appId);
            KsAdSDK.start();


            SplashAdExtraData splashAdExtraData = new SplashAdExtraData();
            splashAdExtraData.setDisableShakeStatus(true);

            // The listener is stored first, so that the no-ad reports below reach this caller.
            this.listener = (IAdSplashListener) listener;
            // The slot id must be numeric: "abc" throws NumberFormatException, the outer catch
            // gets it, and the listener receives onNoAd("暂无广告").
            KsScene scene = new KsScene.Builder(Long.parseLong(adSlotId))
                    .setSplashExtraData(splashAdExtraData)
                    .build();


            // With no load manager the request cannot be made, so this is reported as no ad.
            if (KsAdSDK.getLoadManager() == null) {
                onNoAd("暂无广告", this.listener);
                return;
            }
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int i, String s) {
                    LogUtil("adError" + "开屏广告请求失败" + i + s);
                    onNoAd("开屏广告请求失败" + i + s, KsSplashBinding.this.listener);
                }

                @Override
                public void onRequestResult(int i) {
                    LogUtil("onRequestResult" + "开屏广告广告填充" + i);
                }


                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                    // A late ad is ignored: neither load flag is set, so showAd does nothing and a
                    // later loss report uses reason 5.
                    if (atomicTimeOut.get()) {
                        LogTag.d(TAG, "onADLoaded--timeout");


                        return;
                    }
                    responseTime = System.currentTimeMillis();

                    LogUtil("onADLoaded--" + "开始数据返回成功" + ad.getMediaExtraInfo());
                    // onAdRequest fires before any state changes, while onAdLoad comes last, after
                    // ecpm, showEcpm, extras and atomicIsLoaded are all set, so the listener sees
                    // a complete ad.
                    KsSplashBinding.this.listener.onAdRequest();
                    isSplashLoadSuccess = true;
                    ksSplashScreenAd = ad;

                    ecpm = ad.getECPM();

                    showEcpm = getDealShowEcpm(ecpm);

                    if (ksSplashScreenAd != null) {
                        if (ksSplashScreenAd.getMediaExtraInfo() != null) {
                            // The ad's llsid is copied as the transaction id only when present;
                            // otherwise extras lack TRANS_ID.
                            if (ksSplashScreenAd.getMediaExtraInfo().containsKey("llsid")) {
                                extras.put(KConstant.AdExtras.TRANS_ID, ksSplashScreenAd.getMediaExtraInfo().get("llsid"));
                            }
                        }
                    }

                    atomicIsLoaded.set(true);
                    KsSplashBinding.this.listener.onAdLoad(bAdNetwork);
                }
            });

        } catch (Throwable e) {
            // Any failure in the load path, including the SDK calls, ends as a single no-ad report
            // to the stored listener.
            LogUtil("Throwable--" + e.getMessage());
            onNoAd("暂无广告", this.listener);


        }

    }

    @Override
    public void onDestroy() {


    }

    @Override
    public void showAd() {

        try {
            LogUtil("onSplashAdLoa-" + "展示");
            // Shows nothing unless a load has succeeded and a listener is stored.
            if (ksSplashScreenAd == null || listener == null) return;
            if (!isSplashLoadSuccess) return;
            LogUtil("onSplashAdLoa-" + "展示1");

            // The view is built with the application context, and its callbacks report to the
            // listener stored by loadAd.
            View view = ksSplashScreenAd.getView(activity.getApplicationContext(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    LogUtil("onADClicked--");
                    listener.onClick();
                }

                @Override
                public void onAdShowError(int code, String extra) {
                    LogUtil("onADPresent" + "-" + "开屏广告显示错误" + code + " extra " + extra);
                    // A display error is reported through the same no-ad path as a load failure.
                    onNoAd("开屏广告显示错误" + code + " extra " + extra, listener);
                }

                @Override
                public void onAdShowStart() {
                    LogUtil("onADPresent" + "--" + "开屏广告显示开始");

                    listener.onExposure();
                }

                @Override
                public void onAdShowEnd() {
                    LogUtil("onADPresent" + "--" + "开屏广告显示结束");
                    // Both a natural end and a user skip reach onAdClose, so the listener cannot
                    // tell them apart.
                    listener.onAdClose();
                }

                @Override
                public void onSkippedAd() {
                    LogUtil("onADPresent" + "--" + "用户跳过开屏广告");
                    listener.onAdClose();

                }

                @Override
                public void onDownloadTipsDialogShow() {
                    LogUtil("onADPresent" + "--" + "开屏广告显示下载合规弹窗");
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    LogUtil("onADPresent" + "--" + "开屏广告关闭下载合规弹窗");
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                    LogUtil("onADPresent" + "--" + "开屏广告取消下载合规弹窗");
                }
            });
            // The view is built before this check, but it is not attached if the activity is
            // finishing.
            if (activity.isFinishing()) {
                return;
            }

            // Any earlier child is removed so the ad alone fills the container at MATCH_PARENT in
            // both directions.
            mViewGroup.removeAllViews();
            view.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewGroup.addView(view);
        } catch (Throwable e) {
            LogTag.d(TAG, "showAd" + e.getMessage());
        }
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    /**
     * Bidding-side view of this binding, handed to the listener in onAdLoad; it reads the same
     * fields as the outer class, so it reflects the latest load.
     */
    private final BAdNetwork bAdNetwork = new BAdNetwork() {

        @Override
        public void setBidEcpm(int curBidEcpm) {

        }

        @Override
        public void sendWinNotification(Map<String, Object> map) {
            if (ksSplashScreenAd != null) {
                // The winning prices from the map go to the ad as expected cost and highest losing
                // price; nothing is sent if no ad has loaded.
                int expectCostPrice = KeyValueUtils.getHashMapInt(map, "expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(map, "highestLossPrice");
                ksSplashScreenAd.setBidEcpm(expectCostPrice, highestLossPrice);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification", map.toString()));
            }
        }

        @Override
        public void sendLossNotification(Map<String, Object> map) {

            if (ksSplashScreenAd != null) {
                // Reason is 2 when the ad loaded, else 5 when the request timed out, else 0. For
                // example, an ad that arrived after timeout left isAdLoaded false and the timeout
                // flag true, so it reports 5.
                int failedReason = 0;
                if (isAdLoaded()) {
                    failedReason = 2;//竞胜失败
                } else if (atomicTimeOut.get()) {
                    failedReason = 5;//竞胜超时
                }
                ksSplashScreenAd.reportAdExposureFailed(failedReason, ExposureFailedReasons.buildFailedReason(failedReason, map));
                LogTag.d(TAG, StringUtils.appendString("sendLossNotification", map.toString()));
            }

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
        public IData getAdData() {
            return null;
        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }
    };

    @Override
    public BAdNetwork getAdInfo() {
        return bAdNetwork;
    }
}
