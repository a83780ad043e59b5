/*
 * Adapts the KsAdSDK interstitial ad to the app's BaseAdNetwork contract. initAd stores the
 * activity, app id and slot id and creates the extras map; loadAd initialises and starts the SDK
 * and requests one interstitial; showAd plays the ad that was kept. Load results and display
 * events go to the IAdInterListener held in a field. The anonymous BAdNetwork in adNetworkInfo
 * reports slot, price, load state and extras, and passes win or loss bidding results to the loaded
 * ad. The load flags, prices and timestamps are inherited fields shared by loadAd's callbacks and
 * adNetworkInfo, so initAd must run before loadAd, and a load must succeed before showAd has an ad
 * to play.
 */
package com.android.ks.binding;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import app.exposure.ExposureFailedReasons;
import app.exposure.NetworkStateController;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdInterListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.ks.base.BaseAdNetwork;
import com.android.utils.KeyValueUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsInterBinding extends BaseAdNetwork {
    private final String TAG = "KsInterBinding";
    /**
     * Holds the first ad of the latest successful load. loadAd sets it to null before each new
     * request, so showAd and the bidding notifications see null until a fresh ad arrives.
     */
    private KsInterstitialAd mKsInterstitialAd;
    private IAdInterListener iAdInterListener;
    /**
     * Created anew by initAd and returned by adNetworkInfo.getExtras. Loads only ever add the
     * TRANS_ID entry and never remove it, so a value from an earlier load stays when a later ad
     * carries no llsid.
     */
    private HashMap<String, Object> extras;


    /**
     * Writes debug output only when KConstant.show_log is on, so these messages are absent when
     * logging is switched off.
     */
    private void LogUtil(String msg) {
        if (KConstant.show_log) {
            LogTag.d(TAG, msg);
        }
    }

    /**
     * Anything thrown during init is caught and only logged, so loadAd still goes on to
     * KsAdSDK.start and the request. SDK debug mode follows the same show_log switch as this
     * class's logging.
     */
    private void initKSSDK(Context context, String appId) {

        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true)
                    .debug(KConstant.show_log)
                    .customController(NetworkStateController.getInstance().setNetworkAllowed(false))
                    .build());
        } catch (Throwable e) {
            LogUtil(StringUtils.appendString("initKSSDK", e.getMessage()));
        }


    }


    /**
     * 初始化广告
     */
    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId) {
        // Must run before loadAd, which uses this Activity for SDK init and showing, and parses
        // adSlotId as a long. The viewGroup and appToken arguments are not kept.
        this.activity = activity;
        this.appId = appId;
        this.adSlotId = adSlotId;
        extras = new HashMap<>();

    }

    /**
     * 获取上报对象
     *
     * @return BAdNetwork
     */
    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    /**
     * 获取ecpm
     *
     * @return ecpm
     */
    @Override
    public int getEcpm() {
        return ecpm;
    }

    /**
     * Returned to listeners by onAdLoad. Its methods read the binding's fields on every call, so
     * the slot, price, load state and extras they report follow later loads.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public String getAdnName() {
            return "ks_sdk";
        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public IData getAdData() {
            // Always returns null, so callers get no IData from this network.
            return null;
        }

        @Override
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        @Override
        public void setBidEcpm(int ecpm) {
        }

        @Override
        public void sendLossNotification(Map<String, Object> defaultParams) {
            // Nothing is reported when no ad is held, which is the case while a new load is
            // pending, because loadAd clears the field first.
            if (mKsInterstitialAd != null) {
                // Picks the code sent to the SDK: a loaded ad gives 2, an ad that is not loaded
                // but timed out gives 5, and any other case gives 0. For example, a request still
                // running and not timed out sends 0.
                int failedReason = isAdLoaded() ? 2 : (atomicTimeOut.get() ? 5 : 0);
                mKsInterstitialAd.reportAdExposureFailed(failedReason, ExposureFailedReasons.buildFailedReason(failedReason, defaultParams));
                LogTag.d(TAG, StringUtils.appendString("sendLossNotification", defaultParams.toString()));
            }
        }

        @Override
        public void sendWinNotification(Map<String, Object> defaultParams) {
            if (mKsInterstitialAd != null) {
                // Both prices are read from the caller's map by key and passed to the ad's own
                // setBidEcpm, together with the reported winning and highest losing price.
                int expectCostPrice = KeyValueUtils.getHashMapInt(defaultParams, "expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(defaultParams, "highestLossPrice");
                mKsInterstitialAd.setBidEcpm(expectCostPrice, highestLossPrice);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification", defaultParams.toString()));
            }
        }

        @Override
        public Map<String, Object> getExtras() {
            return extras;
        }
    };

    /**
     * 请求广告
     */
    @Override
    public void loadAd(IData adData, IBaseAdListener listener) {
        // The listener and timeout flag are reset, and the SDK is initialised and started, before
        // the in-flight check. A call made while a request is pending therefore replaces the
        // listener that the pending callbacks report to, but starts no second request.
        requestTime = System.currentTimeMillis();
        this.iAdInterListener = (IAdInterListener) listener;
        atomicTimeOut.set(false);
        initKSSDK(activity, appId);
        KsAdSDK.start();
        if (isAdRequesting) {
            return;
        }
        isAdRequesting = true;
        // Drops any earlier ad, so neither showAd nor the bid notifications can act on an ad from
        // a previous round.
        mKsInterstitialAd = null;
        try {
            // 广告参数透出逻辑
            initAdNetworkDate(this, adData);
            atomicIsLoaded.set(false);
            // 构建广告请求⽅式信息对象
            KsScene scene = new KsScene.Builder(Long.parseLong(adSlotId))
                    .build();

            // With no load manager, no request is made and the listener gets onNoAd.
            if (KsAdSDK.getLoadManager() != null) {
                // 请求插屏⼴告
                KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // Clearing the in-flight flag here lets the next loadAd start a new
                        // request after a failure.
                        isAdRequesting = false;
                        LogUtil("KsInterBindingonError 插屏广告请求失败" + code + msg);
                        onNoAd("error meggage" + code + msg, iAdInterListener);
                    }

                    @Override
                    public void onRequestResult(int adNumber) {
                        LogUtil("插屏广告请求填充个数" + adNumber);
                    }

                    @Override
                    public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                        // A response that arrives after the timeout flag was set is dropped
                        // without touching the ad, prices or listener.
                        if (atomicTimeOut.get()) {
                            LogTag.d(TAG, "onADLoaded--timeout");
                            return;
                        }
                        isAdRequesting = false;
                        responseTime = System.currentTimeMillis();
                        // 拿到KsInterstitialAd对象
                        if (list == null || list.isEmpty()) {
                            // A null or empty list ends the request with onNoAd.
                            onNoAd("暂无广告", iAdInterListener);
                            return;
                        }
                        // Only the first ad in the list is kept and the rest are ignored. showEcpm
                        // is derived from this ad's ecpm by the inherited getDealShowEcpm.
                        mKsInterstitialAd = list.get(0);
                        ecpm = mKsInterstitialAd.getECPM();
                        showEcpm = getDealShowEcpm(ecpm);

                        // When the ad's media extra info has an llsid value, it is exposed through
                        // getExtras as the TRANS_ID entry.
                        if (mKsInterstitialAd != null && mKsInterstitialAd.getMediaExtraInfo() != null &&
                                mKsInterstitialAd.getMediaExtraInfo().containsKey("llsid")) {
                            extras.put(KConstant.AdExtras.TRANS_ID, mKsInterstitialAd.getMediaExtraInfo().get("llsid"));
                        }
                        // The loaded flag is set before onAdLoad, so isAdLoaded already returns
                        // true inside the listener's callback.
                        atomicIsLoaded.set(true);
                        LogUtil("插屏广告请求成功");
                        if (iAdInterListener != null) {
                            iAdInterListener.onAdLoad(adNetworkInfo);
                        }
                    }
                });
            } else {
                isAdRequesting = false;
                onNoAd("暂无广告", iAdInterListener);
            }
        } catch (Throwable e) {
            // Covers the slot-id parse and any other throw inside the try block. Exceptions thrown
            // later inside the SDK callbacks do not reach this catch.
            LogUtil("Throwable--" + e.getMessage());
            isAdRequesting = false;
            onNoAd("暂无广告", iAdInterListener);
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * 展示广告
     */
    @Override
    public void showAd() {
        try {
            if (mKsInterstitialAd != null) {
                // Landscape is requested only when the activity's requested orientation is exactly
                // SCREEN_ORIENTATION_LANDSCAPE. Values such as sensor or reverse landscape give
                // false.
                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                        .videoSoundEnable(true)
                        .showLandscape(activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                        .build();
                // Attached before showInterstitialAd so events raised during display reach it.
                // Only click, show and close are forwarded to iAdInterListener; the video and
                // page-dismiss events are only logged.
                mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

                    /**
                     * 广告点击回调
                     */
                    @Override
                    public void onAdClicked() {
                        LogUtil("onADExposure");
                        if (iAdInterListener != null) {
                            iAdInterListener.onClick();
                        }
                    }

                    /**
                     * 广告展示回调
                     */
                    @Override
                    public void onAdShow() {
                        LogUtil("onAdShow");
                        if (iAdInterListener != null) {
                            iAdInterListener.onExposure();
                        }
                    }

                    /**
                     * 广告页面关闭回调
                     */
                    @Override
                    public void onPageDismiss() {
                        LogUtil("插屏广告关闭");
                    }

                    /**
                     * 视频播放Error
                     */
                    @Override
                    public void onVideoPlayError(int errorCode, int percent) {
                        LogUtil("插屏广告播放出错--" + errorCode + "---" + percent);
                    }

                    /**
                     * 视频播放完毕
                     */
                    @Override
                    public void onVideoPlayEnd() {
                        LogUtil("插屏广告播放完成");
                    }

                    /**
                     * 视频播放开始
                     */
                    @Override
                    public void onVideoPlayStart() {
                        LogUtil("插屏广告播放开始");
                    }

                    /**
                     * 广告跳过回调
                     */
                    @Override
                    public void onSkippedAd() {
                        LogUtil("插屏广告播放跳过");
                    }

                    /**
                     * 广告关闭回调
                     */
                    @Override
                    public void onAdClosed() {
                        LogUtil("onAdClosed");
                        if (iAdInterListener != null) {
                            iAdInterListener.onAdClose();
                        }
                    }
                });

                mKsInterstitialAd.showInterstitialAd(activity, config);
            } else {
                // Reached when no load has succeeded yet, or when a newer load cleared the ad.
                LogUtil("暂无可用插屏广告，请等待缓存加载或者重新刷新");
                onNoAd("暂无可用插屏广告，请等待缓存加载或者重新刷新", iAdInterListener);
            }
        } catch (Exception e) {
            // An exception during show is logged and reported through onNoAd.
            LogUtil(e.getMessage());
            onNoAd(e.getMessage(), iAdInterListener);
        }

    }
}
