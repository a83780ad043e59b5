/*
 * Adapts the Kuaishou (Kwad SDK) feed template ad to the app's BaseAdNetwork contract. initAd
 * stores the activity, container and ids; loadAd resets the load and timeout flags, initializes
 * and starts the SDK, then requests one feed ad through initNativeExpressAD. A loaded ad sets
 * ecpm, showEcpm, the trans id and the loaded flag, fires onAdLoad, wires click and exposure
 * callbacks, then renders, and a successful render keeps the view that showAd puts into the
 * container. adNetworkInfo exposes this state to the bidding layer and forwards win and loss
 * results to the ad. Every failure path ends in onNoAd.
 */
package com.android.ks.binding;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.exposure.ExposureFailedReasons;
import app.exposure.NetworkStateController;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdNativeListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.ks.base.BaseAdNetwork;
import com.android.utils.KeyValueUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手信息流模板广告
 */
public class KsExpressNativeBinding extends BaseAdNetwork {
    private static final String TAG = "KsExpressNativeBinding";
    /**
     * Set only by a successful render and replaced on each one; until then showAd has nothing to
     * add and reports no ad.
     */
    private View ksView;
    /**
     * The container given to initAd; loadAd empties it and showAd fills it with the rendered view.
     */
    private ViewGroup viewGroup;
    /**
     * The loadAd listener cast to IAdNativeListener; the SDK start failure and showAd report
     * through it.
     */
    private IAdNativeListener listener;
    /**
     * Created anew by each initAd call and exposed through getExtras; it holds the trans id taken
     * from the ad's media extra info.
     */
    private HashMap<String, Object> extras;
    /**
     * The first ad of the latest result that arrived before the timeout; while it is null, win and
     * loss notifications do nothing.
     */
    private KsFeedAd ksFeedAd;
    /**
     * Reads this binding's fields at call time, so after each load the same object passed to
     * onAdLoad and returned by getAdInfo reports fresh values.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {

        @Override
        public IData getAdData() {
            return null;
        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public Map<String, Object> getExtras() {
            return extras;
        }

        // Left empty because the price sent to the SDK goes through sendWinNotification instead.
        @Override
        public void setBidEcpm(int ecpm) {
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
        public String getAdnName() {
            return "ks_sdk";
        }

        @Override
        public void sendWinNotification(Map<String, Object> winInfos) {
            // With no loaded ad, nothing is reported or logged.
            if (null != ksFeedAd) {
                int expectCostPrice = KeyValueUtils.getHashMapInt(winInfos, "expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(winInfos, "highestLossPrice");
                // 回传竞胜价格与最高竞败价格
                ksFeedAd.setBidEcpm(expectCostPrice, highestLossPrice);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification", winInfos.toString()));
            }
        }

        @Override
        public void sendLossNotification(Map<String, Object> lossInfos) {
            if (null != ksFeedAd) {
                // 竞败原因码: 已加载 2, 超时 5, 其他 0
                int reason = 0;
                // The loaded flag is checked first, so an ad that loaded and later timed out
                // reports 2, not 5.
                if (atomicIsLoaded.get()) {
                    reason = 2;
                } else if (atomicTimeOut.get()) {
                    reason = 5;
                }
                // The same code is passed both on its own and inside the reason object built from
                // lossInfos.
                AdExposureFailedReason exposureFailedReason = ExposureFailedReasons.buildFailedReason(reason, lossInfos);
                ksFeedAd.reportAdExposureFailed(reason, exposureFailedReason);
                LogTag.d(TAG, StringUtils.appendString("sendLossNotification", lossInfos.toString()));
            }
        }

    };

    /**
     * Messages go through here only when KConstant.show_log is on; the direct LogTag.d calls in
     * this class log regardless.
     */
    private void LogUtil(String log) {
        if (KConstant.show_log) {
            LogTag.d(TAG, log);
        }
    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    @Override
    public int getEcpm() {
        // The raw SDK price, whereas adNetworkInfo.getShowEcpm returns the value produced by
        // getDealShowEcpm.
        return ecpm;
    }

    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.appId = appId;
        this.adSlotId = adSlotId;
        // A fresh map per initAd, so trans ids from an earlier instance setup are not carried
        // over.
        extras = new HashMap<>();
        LogUtil("快手视频流模板 实例化对象");
    }

    @Override
    public void loadAd(IData config, IBaseAdListener listener) {
        LogUtil("快手视频流模板 初始化");
        try {
            initAdNetworkDate(this, config);
            // Paired with responseTime, which is stamped only when a result arrives before the
            // timeout.
            this.requestTime = System.currentTimeMillis();
            // Both flags are reset so a reused binding neither reports the previous ad as loaded
            // nor drops the new result as timed out.
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            // A listener of another type throws ClassCastException here, which the catch below
            // turns into onNoAd.
            this.listener = (IAdNativeListener) listener;
            Context applicationContext = activity.getApplicationContext();
            // Clears the previously shown ad before a new one is requested.
            if (null != viewGroup) {
                viewGroup.removeAllViews();
            }
            LogUtil("快手视频流模板 nativeExpressAd init");

            // Only onFail reports; onSuccess just logs, and the feed request below is sent right
            // after start() without waiting for it.
            KsAdSDK.init(applicationContext, new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true)
                .customController(NetworkStateController.getInstance().setNetworkAllowed(false))
                .debug(true)
                .setStartCallback(new KsInitCallback() {
                    @Override
                    public void onFail(int i, String s) {
                        LogUtil("快手视频流模板 nativeExpressAd setStartCallback onFail code " + i + " message " + s);
                        onNoAd("暂无广告 sdk_ks 启动失败", KsExpressNativeBinding.this.listener);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtil("快手视频流模板 nativeExpressAd setStartCallback onSuccess");
                    }
                })
                .build());
            LogUtil("快手视频流模板 nativeExpressAd init end");
            KsAdSDK.start();
            LogUtil("快手视频流模板 nativeExpressAd start");
            initNativeExpressAD(adSlotId, KsExpressNativeBinding.this.listener);
            LogUtil("快手视频流模板 nativeExpressAd initNativeExpressAD");
        } catch (Throwable e) {
            LogUtil("快手视频流模板 nativeExpressAd catch e " + e.getMessage());
            onNoAd("暂无广告 sdk_ks 初始化失败", KsExpressNativeBinding.this.listener);
        }
    }

    /**
     * 加载信息流模板广告
     */
    public void initNativeExpressAD(String codeId, final IAdNativeListener adListener) {
        LogUtil("快手视频流模板  initNativeExpressAD--");
        try {
            // The width is read only for the log; a failing getWidth, such as on a null container,
            // falls back to 0.
            int viewGroupAdWidth;
            try {
                viewGroupAdWidth = viewGroup.getWidth();
            } catch (Throwable throwable) {
                viewGroupAdWidth = 0;
                LogUtil("快手视频流模板 initNativeExpressAD viewGroupAd.getWidth() catch " + throwable.getMessage());
            }
            LogUtil("快手视频流模板 initNativeExpressAD width " + viewGroupAdWidth);
            // A null or non-numeric slot id throws NumberFormatException here, which the outer
            // catch turns into onNoAd.
            // Only one ad is requested, and only list.get(0) is used.
            KsScene feedScene = new KsScene.Builder(Long.parseLong(codeId)).width(640).height(320).adNum(1).build();
            LogUtil("快手视频流模板 initNativeExpressAD loadConfigFeedAd");
            // Without a load manager no request is made and the caller gets onNoAd.
            if (null != KsAdSDK.getLoadManager()) {
                LogUtil("快手视频流模板 initNativeExpressAD loadConfigFeedAd start");
                KsAdSDK.getLoadManager().loadConfigFeedAd(feedScene, new KsLoadManager.FeedAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtil("快手视频流模板 initNativeExpressAD onError" + s + "--" + i);
                        onNoAd("onError " + s + "--" + i, adListener);
                    }

                    @Override
                    public void onFeedAdLoad(List<KsFeedAd> list) {
                        // A result that arrives after the timeout is dropped: no flag, field or
                        // listener is touched.
                        if (atomicTimeOut.get()) {
                            LogTag.d(TAG, "onADLoaded--timeout");
                            return;
                        }
                        responseTime = System.currentTimeMillis();
                        if (null != list && !list.isEmpty()) {
                            KsFeedAd mKsFeedAd = list.get(0);
                            // The field is assigned before the null check, so a null first element
                            // clears the previous ad and disables win and loss reporting.
                            ksFeedAd = mKsFeedAd;
                            if (null != mKsFeedAd) {
                                ecpm = mKsFeedAd.getECPM();
                                showEcpm = getDealShowEcpm(ecpm);
                                // The llsid value becomes the trans id that callers read through
                                // getExtras.
                                if (null != ksFeedAd && null != ksFeedAd.getMediaExtraInfo() && ksFeedAd.getMediaExtraInfo().containsKey("llsid")) {
                                    extras.put(KConstant.AdExtras.TRANS_ID, ksFeedAd.getMediaExtraInfo().get("llsid"));
                                }
                                // Loaded is set and onAdLoad fires before rendering, so isAdLoaded
                                // can be true while ksView is still null; calling showAd then
                                // reports no ad.
                                atomicIsLoaded.set(true);
                                if (null != adListener) {
                                    adListener.onAdLoad(adNetworkInfo);
                                }
                                // Clicks map to onClick and shows map to onExposure; dislike and
                                // download dialog events are only logged.
                                mKsFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                    @Override
                                    public void onAdClicked() {
                                        if (null != adListener) {
                                            adListener.onClick();
                                        }
                                    }

                                    @Override
                                    public void onAdShow() {
                                        if (null != adListener) {
                                            adListener.onExposure();
                                        }
                                    }

                                    @Override
                                    public void onDislikeClicked() {
                                        LogUtil("快手视频流模板 initNativeExpressAD setAdInteractionListener onDislikeClicked 不喜欢");
                                    }

                                    @Override
                                    public void onDownloadTipsDialogShow() {
                                        LogUtil("快手视频流模板 initNativeExpressAD setAdInteractionListener onDownloadTipsDialogShow 下载弹窗 Show");
                                    }

                                    @Override
                                    public void onDownloadTipsDialogDismiss() {
                                        LogUtil("快手视频流模板 initNativeExpressAD setAdInteractionListener onDownloadTipsDialogDismiss 下载弹窗 Dismiss");
                                    }
                                });
                                LogUtil("快手视频流模板 initNativeExpressAD KsAdVideoPlayConfig");
                                //build一个用于配置视频广告播放行为的对象，及视频配置对象。
                                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                                    .dataFlowAutoStart(true) //是否允许非WiFi环境下自动播放
                                    .videoAutoPlayType(2)
                                    .build();
                                LogUtil("快手视频流模板 initNativeExpressAD setVideoPlayConfig");
                                mKsFeedAd.setVideoPlayConfig(videoPlayConfig);
                                LogUtil("快手视频流模板 initNativeExpressAD render");
                                // The render result comes back through this listener, and only
                                // success provides a view for showAd.
                                mKsFeedAd.render(new KsFeedAd.AdRenderListener() {
                                    @Override
                                    public void onAdRenderFailed(int code, String msg) {
                                        LogUtil("render onAdRenderFailed errorCode " + code + " errorMsg " + msg);
                                        // A render failure comes after onAdLoad has already fired,
                                        // and clears atomicIsLoaded.
                                        atomicIsLoaded.set(false);
                                        onNoAd("暂无广告  errorCode " + code + " errorMsg " + msg, adListener);
                                    }

                                    @Override
                                    public void onAdRenderSuccess(View view) {
                                        ksView = view;
                                        LogUtil("render onAdRenderSuccess ");
                                    }
                                });
                            } else {
                                LogUtil("快手视频流模板 initNativeExpressAD 暂无广告 mKsFeedAd null");
                                // A null first element and an empty or null list report the same
                                // message.
                                onNoAd("暂无广告 adList null", adListener);
                            }
                        } else {
                            LogUtil("快手视频流模板 initNativeExpressAD 告数据为空");
                            onNoAd("暂无广告 adList null", adListener);
                        }
                    }
                });
            } else {
                LogUtil("nativeAd KsAdSDK.getLoadManager() null 初始化失败");
                onNoAd("暂无广告 初始化失败", adListener);
            }
            LogUtil("快手视频流模板 initNativeExpressAD loadConfigFeedAd end");
        } catch (Throwable throwable) {
            LogUtil("nativeAd KsAdSDK.getLoadManager() e " + throwable.getMessage());
            onNoAd("暂无广告 catch", adListener);
        }
    }

    @Override
    public void onDestroy() {
        // Only asks the runtime for a garbage collection; no field is cleared and nothing on the
        // SDK side is released here.
        System.gc();
    }

    @Override
    public void showAd() {
        // Needs both the container from initAd and a rendered view; otherwise the listener from
        // loadAd gets onNoAd.
        if (null != viewGroup && null != ksView) {
            LogUtil("render onAdRenderSuccess addView");
            // Empties the container first so only the current ad view is shown.
            viewGroup.removeAllViews();
            viewGroup.addView(ksView);
        } else {
            LogUtil("render onAdRenderSuccess mViewGroup && view null");
            onNoAd("暂无广告 view null", listener);
        }
    }

}
