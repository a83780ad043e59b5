/*
 * Wraps a Baidu rewarded video ad for the shared bidding layer, following the same load, price,
 * report and show cycle as the other bindings. loadAd resets the flags, starts SDK initialisation
 * and builds a RewardVideoAd whose listener drives everything else. onAdLoaded prices the ad and
 * reports it through adNetworkInfo, and rewardVideoShow plays it once loaded. Exposure, click,
 * close, completion and reward verification are forwarded to the IAdRewardVideoListener; load
 * failures go to onBDNoAd.
 */
package com.android.sdk.baidu.binding;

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
import com.android.sdk.baidu.base.BaseBaiduAdBinding;
import com.android.sdk.baidu.util.BDReportBindingUtils;
import com.android.sdk.baidu.util.BaiduAdManagerHolder;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励广告 adapter
 */
public class BDRewardVideoBinding extends BaseBaiduAdBinding {
    private static final String TAG = "BDRewardVideoBinding";

    /**
     * Replaced with a new instance on every load; the bidding notifications and rewardVideoShow
     * act on whichever instance is current.
     */
    public RewardVideoAd mRewardVideoAd;
    private HashMap<String, Object> extras;
    private IAdRewardVideoListener listener;

    /**
     * Only stores its arguments; the viewGroup and appToken are not used because the SDK shows the
     * video itself.
     */
    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adPlaceId) {
        this.activity = activity;
        this.appId = appId;
        this.adSlotId = adPlaceId;
        this.extras = new HashMap<>();
    }

    /**
     * Resets the load and timeout flags before requesting so that stale state from a previous load
     * is not reused. A listener that is not an IAdRewardVideoListener makes the cast throw, which
     * ends in onBDNoAd.
     */
    @Override
    public void loadAd(IData adNetworkDate, IBaseAdListener adContentLoadListener) {
        try {
            this.initAdNetworkDate(this, adNetworkDate);
            requestTime = System.currentTimeMillis();
            this.atomicIsLoaded.set(false);
            this.atomicTimeOut.set(false);
            listener = (IAdRewardVideoListener) adContentLoadListener;
            // 初始化广告源SDK，失败时回调无广告
            BaiduAdManagerHolder.init(activity, appId, new BaiduAdManagerHolder.OnSDKInitListener() {
                @Override
                public void onSuccess() {
                    LogTag.d(TAG, "onSuccess");
                }

                @Override
                public void onFailed() {
                    onBDNoAd("初始化csj SDK失败", listener);
                }
            });
            // Requested right after init is called, without waiting for its onSuccess callback.
            loadRewardVideoAd();
        } catch (Exception e) {
            LogTag.d(TAG, e.getMessage());
            onBDNoAd(e.getMessage(), listener);
        } catch (Throwable t) {
            LogTag.d(TAG, t.getMessage());
            onBDNoAd(t.getMessage(), listener);
        }
    }

    /**
     * Exposes the live fields of this binding to the bidding layer; setBidEcpm is a no-op and
     * getAdData is always null.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public void setBidEcpm(int ecpm) {

        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public String getAdnName() {
            return "baidu_sdk";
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
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        // The win report is built from params and sent on the current ad; the answer is only
        // logged and any throwable is swallowed.
        @Override
        public void sendWinNotification(Map<String, Object> params) {
            try {
                BiddingListener winBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean isSuccess, String msg, final HashMap<String, Object> ext) {
                        Log.i(TAG, "onBiddingResult-win: " + isSuccess+" msg信息："+msg);
                    }
                };
                mRewardVideoAd.biddingSuccess(BDReportBindingUtils.getWinBindingReport(params), winBiddingListener);
            } catch (Throwable throwable) {
                LogTag.d(TAG, throwable.getMessage());
            }
        }

        // The loss report adds the timeout flag and the offered showEcpm; failures are logged
        // rather than thrown.
        @Override
        public void sendLossNotification(Map<String, Object> params) {
            try {
                BiddingListener lossBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean isSuccess, String msg, final HashMap<String, Object> ext) {
                        Log.i(TAG, "onBiddingResult-loss: " + isSuccess+" msg信息："+msg);
                    }
                };
                mRewardVideoAd.biddingFail(BDReportBindingUtils.getLossBindingReport(params, atomicTimeOut.get(), showEcpm), lossBiddingListener);
            } catch (Throwable throwable) {
                LogTag.d(TAG, throwable.getMessage());
            }
        }
    };

    private void loadRewardVideoAd() {
        mRewardVideoAd = new RewardVideoAd(activity, adSlotId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                LogTag.d(TAG, "onAdShow");
                if (listener != null) {
                    listener.onExposure();
                }
            }

            @Override
            public void onAdClick() {
                LogTag.d(TAG, "onAdClick");
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onAdClose(float playScale) {
                LogTag.d(TAG, "onAdClose");
                if (listener != null) {
                    listener.onAdClose();
                }
            }

            // Load failures reported by the SDK reach the caller as a no-ad with the SDK's reason
            // as the message.
            @Override
            public void onAdFailed(String reason) {
                LogTag.d(TAG, StringUtils.appendString("onAdFailed:", reason));
                onBDNoAd(reason, listener);
            }

            @Override
            public void onVideoDownloadSuccess() {
                LogTag.d(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed() {
                LogTag.d(TAG, "onVideoDownloadFailed");
            }

            @Override
            public void playCompletion() {
                LogTag.d(TAG, "playCompletion");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            // Ignores a load that finishes after the timeout flag was set, so a late ad is never
            // reported to the caller.
            @Override
            public void onAdLoaded() {
                LogTag.d(TAG, "onAdLoaded");
                if (atomicTimeOut.get()) {
                    LogTag.d(TAG, "reward video onADLoaded--timeout");
                    return;
                }

                responseTime = System.currentTimeMillis();
                atomicIsLoaded.set(true);
                if (listener != null) {
                    // The string price is truncated to an int, e.g. "88.9" gives 88; an empty
                    // price sets both ecpm and showEcpm to 0.
                    if (mRewardVideoAd != null && !StringUtils.isEmpty(mRewardVideoAd.getECPMLevel())) {
                        ecpm = (int) Double.parseDouble(mRewardVideoAd.getECPMLevel());
                        showEcpm = getDealShowEcpm(ecpm);
                    }else{
                        ecpm = 0;
                        showEcpm = 0;
                    }
                    LogTag.d(TAG, "showEcpm =" + showEcpm);
                    // A positive test price overrides both values before the load is reported.
                    if(KConstant.ECPM_TEST_PRICE>0){
                        showEcpm=KConstant.ECPM_TEST_PRICE;
                        ecpm=KConstant.ECPM_TEST_PRICE;
                    }
                    listener.onAdLoad(adNetworkInfo);
                }
            }

            @Override
            public void onAdSkip(float playScale) {
                LogTag.d(TAG, "onAdSkip");
            }

            // The verification flag is passed on as the text "true" or "false".
            @Override
            public void onRewardVerify(boolean rewardVerified) {
                LogTag.d(TAG, "onRewardVerify");
                if (listener != null) {
                    listener.onRewarded(String.valueOf(rewardVerified));
                }
            }
        });

        RequestParameters requestParameters = new RequestParameters.Builder().build();
        //放于加载逻辑前
        mRewardVideoAd.setRequestParameters(requestParameters);
        mRewardVideoAd.load();
    }

    /**
     * Returns without showing unless a load has completed and a listener was given. The skip
     * confirmation dialog is turned off before the video plays.
     */
    public void rewardVideoShow() {
        if (mRewardVideoAd != null) {
            if (!atomicIsLoaded.get() || listener ==null) {
                return;
            }
            mRewardVideoAd.setShowDialogOnSkip(false);
            mRewardVideoAd.show();
        }
    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    /**
     * Delegates to rewardVideoShow and inherits its preconditions.
     */
    @Override
    public void showAd() {
        rewardVideoShow();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns the raw parsed price rather than showEcpm.
     */
    @Override
    public int getEcpm() {
        return ecpm;
    }
}
