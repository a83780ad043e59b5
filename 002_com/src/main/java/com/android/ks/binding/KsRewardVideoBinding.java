/*
 * Adapts the KsAdSDK rewarded video ad to the BaseAdNetwork contract. initAd stores the activity,
 * app id and slot id and creates the extras map; loadAd initialises the SDK and requests an ad;
 * showAd plays it. The IAdRewardVideoListener kept in a field receives load results and playback
 * events, including rewards. The anonymous BAdNetwork in adNetworkInfo exposes slot, price, load
 * state and extras and passes bidding results to the loaded ad. loadAd has no in-flight guard and
 * does not clear the previous ad before a new request.
 */
package com.android.ks.binding;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import app.exposure.ExposureFailedReasons;
import app.exposure.NetworkStateController;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdRewardVideoListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.ks.base.BaseAdNetwork;
import com.android.utils.KeyValueUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsRewardVideoBinding extends BaseAdNetwork {

    private final String TAG = "KsRewardVideoBinding";
    /**
     * Holds the first ad of the latest successful load. It is not cleared when a new load starts
     * or fails, so showAd can still play an earlier ad if isAdEnable reports it usable.
     */
    private KsRewardVideoAd mRewardVideoAd;
    private IAdRewardVideoListener listener;
    /**
     * Created anew by initAd and returned by adNetworkInfo.getExtras. Loads only add the TRANS_ID
     * entry, so a value from an earlier ad stays when a later ad has no llsid.
     */
    private HashMap<String, Object> extras;


    /**
     * Prints only when KConstant.show_log is on.
     */
    private void LogUtil(String msg) {
        if (KConstant.show_log) {
            LogTag.d(TAG, msg);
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
        this.appId = appId;
        this.adSlotId = adSlotId;
        extras = new HashMap<>();
    }

    /**
     * SDK debug mode is always on here, whatever the show_log setting. Init errors are only
     * logged, and loading goes on to KsAdSDK.start.
     */
    public void initKSSDK(Context context, String appId) {

        try {
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .showNotification(true)
                    .debug(true)
                    .customController(NetworkStateController.getInstance().setNetworkAllowed(false))
                    .build());
        } catch (Throwable e) {
            LogUtil("initKSSDK" + e.getMessage());
        }


    }

    @Override
    public void loadAd(IData adData, IBaseAdListener listener) {

        // Every call starts a fresh request, because nothing blocks overlapping loads. Callbacks
        // from an older request can still replace the ad and call the listener.
        try {
            // 广告参数透出逻辑
            initAdNetworkDate(this, adData);
            requestTime = System.currentTimeMillis();
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            LogUtil("s--" + appId + "--s1-a-" + adSlotId);
            // Assigned after initAdNetworkDate, so if that call throws, the catch reports onNoAd
            // to the listener left by the previous load, or to null on the first load.
            this.listener = (IAdRewardVideoListener) listener;
            initKSSDK(activity, appId);
            KsAdSDK.start();
            // 构建广告请求⽅式信息对象
            KsScene scene = new KsScene.Builder(Long.parseLong(adSlotId))
                    .build();
            // With no load manager, no request is made and the listener gets onNoAd.
            if (KsAdSDK.getLoadManager() != null) {
                KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {

                    /**
                     * ⼴告请求失败回调
                     *
                     * @param i ⼴告请求失败 错误码
                     * @param s ⼴告请求失败 错误信息
                     */
                    @Override
                    public void onError(int i, String s) {
                        LogUtil("激励视频广告请求失败" + i + s);
                        // Reports the code and message joined by a colon; for example, code 1 with
                        // message "m" gives "1:m". This path does not change the held ad or the
                        // loaded flag.
                        onNoAd(i + ":" + s, KsRewardVideoBinding.this.listener);
                    }

                    /**
                     * ⼴告加载成功
                     *
                     * @param adList
                     */
                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                        // A response that arrives after the timeout flag was set is dropped
                        // without changing the ad, prices or listener.
                        if (atomicTimeOut.get()) {
                            LogTag.d(TAG, "onADLoaded--timeout");
                            return;
                        }
                        responseTime = System.currentTimeMillis();
                        if (adList != null && !adList.isEmpty()) {
                            // Only the first ad in a non-empty list is kept. Its ecpm becomes the
                            // price, and showEcpm is derived from it by the inherited
                            // getDealShowEcpm.
                            mRewardVideoAd = adList.get(0);
                            ecpm = mRewardVideoAd.getECPM();
                            showEcpm = getDealShowEcpm(ecpm);

                            // When the ad's media extra info has an llsid value, it is exposed
                            // through getExtras as the TRANS_ID entry.
                            if (mRewardVideoAd != null && mRewardVideoAd.getMediaExtraInfo() != null &&
                                    mRewardVideoAd.getMediaExtraInfo().containsKey("llsid")) {
                                extras.put(KConstant.AdExtras.TRANS_ID, mRewardVideoAd.getMediaExtraInfo().get("llsid"));
                            }
                            // The loaded flag is set before onAdLoad, so isAdLoaded is already
                            // true when the listener receives adNetworkInfo.
                            atomicIsLoaded.set(true);
                            KsRewardVideoBinding.this.listener.onAdLoad(adNetworkInfo);
                            LogUtil("激励视频广告请求成功" + mRewardVideoAd.getMediaExtraInfo());
                        } else {
                            LogUtil("adList为空");
                            // Here listener is loadAd's parameter, not the field. Both point to
                            // the same object, because the field was assigned from it.
                            onNoAd("暂无广告", listener);
                        }
                    }

                    /**
                     * ⼴告结果返回
                     *
                     * @param adList
                     */
                    @Override
                    public void onRewardVideoResult(List<KsRewardVideoAd> adList) {
                        LogUtil("激励视频广告请求结果返回 " + adList);
                    }
                });

            } else {
                onNoAd("暂无广告", this.listener);
            }

        } catch (Throwable e) {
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
            // Playback needs both a held ad and isAdEnable returning true; otherwise the listener
            // gets onNoAd instead.
            if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
                // Attached before showRewardVideoAd so events during playback reach it. These
                // callbacks read the listener field at the moment each event fires.
                mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    /**
                     * 视频播放完成回调
                     */
                    @Override
                    public void onVideoPlayEnd() {

                        LogUtil("onVideoComplete");
                        listener.onVideoComplete();
                    }

                    /**
                     * 视频播放开始回调
                     */
                    @Override
                    public void onVideoPlayStart() {
                        LogUtil("onVideoPlayStart-激励视频广告播放开始");
                        // Exposure is reported when the video starts playing.
                        listener.onExposure();
                    }

                    /**
                     * 视频播放出错回调
                     */
                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        // 视频播放出错回调
                        LogUtil("激励视频广告播放出错--" + code + "--" + extra);
                        // A playback error is reported through onNoAd, with code and extra joined
                        // by two dashes; for example, 3 and 50 give "3--50".
                        onNoAd(code + "--" + extra, listener);
                    }

                    /**
                     * 视频跳过回调
                     */
                    @Override
                    public void onVideoSkipToEnd(long l) {
                        // A skip is only logged; the listener hears nothing until the page is
                        // dismissed.
                        LogUtil("激励视频广告跳过播放完成");
                    }

                    /**
                     * 激励视频广告页面被关闭
                     */
                    @Override
                    public void onPageDismiss() {
                        //激励视频广告页面被关闭
                        LogUtil("onADClose");
                        // Dismissing the ad page is what the listener receives as onAdClose.
                        listener.onAdClose();
                    }

                    /**
                     * 获取激励回调
                     */
                    @Override
                    public void onRewardVerify() {
                        LogUtil("onRewardVerify-激励视频广告获取激励");
                        // Both reward overloads grant the reward with an empty string, and the map
                        // in the second overload is not read.
                        listener.onRewarded("");
                    }

                    /**
                     * 获取激励回调
                     */
                    @Override
                    public void onRewardVerify(Map<String, Object> variceMap) {
                        LogUtil("onRewardVerify-激励视频广告获取激励");
                        listener.onRewarded("");
                    }

                    @Override
                    public void onAdClicked() {
                        LogUtil("onADClick");
                        listener.onClick();
                    }

                    /**
                     * 额外奖励
                     */
                    @Override
                    public void onExtraRewardVerify(int i) {
                        //额外奖励
                        LogUtil("onExtraRewardVerify");
                    }

                    /**
                     * 分阶段奖励回调
                     */
                    @Override
                    public void onRewardStepVerify(int taskType, int completedTaskType) {
                        LogUtil("激励视频广告分阶段获取激励，当前任务类型为：" + taskType + "，当前完成任务类型为：" + completedTaskType);
                    }
                });

                // null is passed as the play config, whereas the interstitial binding builds one
                // from the activity's orientation.
                mRewardVideoAd.showRewardVideoAd(activity, null);
            } else {
                onNoAd("暂无广告", listener);
                LogUtil("暂无可用激励视频广告，请等待缓存加载或者重新刷新");
            }
        } catch (Exception e) {
            // An exception during show is logged and reported through onNoAd.
            LogUtil("rewardShow---" + e.getMessage());
            onNoAd("rewardShow---" + e.getMessage(), listener);
        }

    }

    /**
     * Created when the binding is constructed, even though it is declared last. Its methods read
     * the binding's fields on every call.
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
            if (mRewardVideoAd != null) {
                // Picks the code sent to the SDK: a loaded ad gives 2, an ad that is not loaded
                // but timed out gives 5, and any other case gives 0. Because the ad is never
                // cleared, an ad from an earlier load can receive this report.
                int failedReason = isAdLoaded() ? 2 : (atomicTimeOut.get() ? 5 : 0);
                mRewardVideoAd.reportAdExposureFailed(failedReason, ExposureFailedReasons.buildFailedReason(failedReason, defaultParams));
                LogTag.d(TAG, StringUtils.appendString("sendLossNotification", defaultParams.toString()));
            }
        }

        @Override
        public void sendWinNotification(Map<String, Object> defaultParams) {
            if (mRewardVideoAd != null) {
                // Both prices are read from the caller's map by key and passed to the ad's own
                // setBidEcpm.
                int expectCostPrice = KeyValueUtils.getHashMapInt(defaultParams, "expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(defaultParams, "highestLossPrice");
                mRewardVideoAd.setBidEcpm(expectCostPrice, highestLossPrice);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification", defaultParams.toString()));
            }
        }

        @Override
        public Map<String, Object> getExtras() {
            return extras;
        }
    };
}
