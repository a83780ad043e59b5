/*
 * Wraps a Baidu express (template-rendered) native ad so a shared bidding layer can load it, price
 * it and show it in a host container. initAd stores the activity, slot and container. loadAd
 * resets the load and timeout flags, starts SDK initialisation and requests the ad. The first
 * response returned is kept in expressResponse, priced into ecpm and showEcpm, and reported
 * through adNetworkInfo. It is then rendered, and nativeExpressShow places its view in the
 * container. Every failure path ends in onBDNoAd, and clicks, exposures and closes are forwarded
 * to the IAdNativeListener given to loadAd.
 */
package com.android.sdk.baidu.binding;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdNativeListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.sdk.baidu.base.BaseBaiduAdBinding;
import com.android.sdk.baidu.util.BDReportBindingUtils;
import com.android.sdk.baidu.util.BaiduAdManagerHolder;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BDNativeExpressBinding extends BaseBaiduAdBinding {
    private static final String TAG = "BDNativeExpressBinding";
    private ViewGroup viewGroup;
    private HashMap<String, Object> extras;
    private IAdNativeListener listener;
    /**
     * Holds the first ad of the latest successful load and stays null until then; the bidding
     * notifications and nativeExpressShow both read it.
     */
    private ExpressResponse expressResponse;
    /**
     * Compared with getStyleType() in nativeExpressShow to pick the narrower 3/4-screen-width
     * layout instead of full width.
     */
    public static final int VERTICAL_VIDEO_STYLE = 41;

    /**
     * Only stores its arguments, so it must run before loadAd; appToken is not used, and extras
     * starts as a new empty map each time.
     */
    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adPlaceId) {
        this.activity = activity;
        this.appId = appId;
        this.adSlotId = adPlaceId;
        this.viewGroup = viewGroup;
        this.extras = new HashMap<>();
    }

    /**
     * The flags are reset before the request so that a result or timeout state from an earlier
     * load cannot leak into this one. The listener must be an IAdNativeListener, otherwise the
     * cast throws and the catch below reports no ad.
     */
    @Override
    public void loadAd(IData adNetworkDate, IBaseAdListener adContentLoadListener) {
        try {
            this.initAdNetworkDate(this, adNetworkDate);
            requestTime = System.currentTimeMillis();
            this.atomicIsLoaded.set(false);
            this.atomicTimeOut.set(false);
            listener = (IAdNativeListener) adContentLoadListener;
            // 初始化广告源SDK，失败时回调无广告
            BaiduAdManagerHolder.init(activity, appId, new BaiduAdManagerHolder.OnSDKInitListener() {
                @Override
                public void onSuccess() {
                    LogTag.d(TAG, "onSuccess");
                }

                @Override
                public void onFailed() {
                    onBDNoAd("初始化baidu SDK失败", listener);
                }
            });
            // Runs straight after init is called without waiting for onSuccess; an init failure
            // reports no ad on its own through onFailed.
            loadFeedAd();
        } catch (Exception e) {
            // Any exception or error thrown while setting up is turned into a no-ad callback
            // carrying its message, so the caller is told instead of seeing a crash.
            LogTag.d(TAG, e.getMessage());
            onBDNoAd(e.getMessage(), listener);
        } catch (Throwable t) {
            LogTag.d(TAG, t.getMessage());
            onBDNoAd(t.getMessage(), listener);
        }
    }

    /**
     * The view of this binding handed to the bidding layer through onAdLoad and getAdInfo. Its
     * getters read the binding's live fields, so they reflect the most recent load. setBidEcpm
     * does nothing and getAdData always returns null.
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


        // Builds the win report from params with BDReportBindingUtils and passes it to the kept
        // response. The SDK's answer is only logged, and any throwable is swallowed so reporting
        // never propagates to the caller.
        @Override
        public void sendWinNotification(Map<String, Object> params) {
            try {
                BiddingListener winBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean isSuccess, String msg, final HashMap<String, Object> ext) {
                        Log.i(TAG, "onBiddingResult-win: " + isSuccess+" msg信息："+msg);
                    }
                };
                expressResponse.biddingSuccess(BDReportBindingUtils.getWinBindingReport(params), winBiddingListener);
            } catch (Throwable throwable) {
                LogTag.d(TAG, throwable.getMessage());
            }
        }

        // The loss report also carries whether this load timed out and the showEcpm it offered; as
        // with wins, the result is only logged and failures are swallowed.
        @Override
        public void sendLossNotification(Map<String, Object> params) {
            try {
                BiddingListener lossBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean isSuccess, String msg, final HashMap<String, Object> ext) {
                        Log.i(TAG, "onBiddingResult-loss: " + isSuccess+" msg信息："+msg);
                    }
                };
                expressResponse.biddingFail(BDReportBindingUtils.getLossBindingReport(params, atomicTimeOut.get(), showEcpm), lossBiddingListener);
            } catch (Throwable throwable) {
                LogTag.d(TAG, throwable.getMessage());
            }
        }
    };

    /**
     * A new manager is created for each load with default request parameters; all outcomes arrive
     * asynchronously in the listener below.
     */
    private void loadFeedAd() {
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(activity, adSlotId);
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        LogTag.d(TAG, "loadAd");
        mBaiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                LogTag.d(TAG, "onNativeLoad:" + (list != null ? list.size(): null));
                // A response that arrives after the timeout flag is set is dropped, so the caller
                // never gets onAdLoad for a request it has already given up on.
                if (atomicTimeOut.get()) {
                    LogTag.d(TAG, "express native onADLoaded--timeout");
                    return;
                }
                if (list == null || list.isEmpty()) {
                    onBDNoAd("empty data", listener);
                    return;
                }
                responseTime = System.currentTimeMillis();
                // 使用第一个广告
                expressResponse = list.get(0);
                if (expressResponse != null && !StringUtils.isEmpty(expressResponse.getECPMLevel())) {
                    // The SDK gives the price as a string, which is truncated to an int, e.g.
                    // "123.7" becomes 123; showEcpm is then derived from it by getDealShowEcpm.
                    ecpm = (int) Double.parseDouble(expressResponse.getECPMLevel());
                    showEcpm = getDealShowEcpm(ecpm);
                }else{
                    ecpm = 0;
                    showEcpm = 0;
                }
                // A positive test price replaces both values, e.g. 500 makes ecpm and showEcpm
                // both 500.
                if(KConstant.ECPM_TEST_PRICE>0){
                    showEcpm=KConstant.ECPM_TEST_PRICE;
                    ecpm=KConstant.ECPM_TEST_PRICE;
                }
                // The load is reported once the response and the price are set.
                atomicIsLoaded.set(true);
                if (listener != null) {
                    listener.onAdLoad(adNetworkInfo);
                }
                // The interaction and close listeners are attached before render() so that render,
                // click and exposure callbacks are not missed.
                if (expressResponse != null) {
                    bindExpressListeners(expressResponse);
                    expressResponse.render();
                } else {
                    onBDNoAd("empty data", listener);
                }
            }

            // No fill and load failure both end in onBDNoAd, with the SDK's reason (and, for
            // failures, the error code) in the message.
            @Override
            public void onNoAd(int code, String msg, ExpressResponse expressResponse) {
                LogTag.d(TAG, "onNoAd reason:" + msg);
                onBDNoAd("onNoAd reason:" + msg, listener);
            }

            @Override
            public void onNativeFail(int errorCode, String message, ExpressResponse expressResponse) {
                Log.w(TAG, "onLoadFail reason:" + message + "errorCode:" + errorCode);
                onBDNoAd("onLoadFail reason:" + message + "errorCode:" + errorCode, listener);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {
                LogTag.d(TAG, "onLpClosed.");
            }
        });
    }

    /**
     * bind广告交互监听和关闭监听。
     *
     * @param nativeResponse 返回的广告
     */
    private void bindExpressListeners(ExpressResponse nativeResponse) {
        // Only click and exposure reach the caller's listener; render success, render failure and
        // union clicks are just logged.
        nativeResponse.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdClick() {
                LogTag.d(TAG, "onAdClick");
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onAdExposed() {
                LogTag.d(TAG, "onADExposed");
                if (listener != null) {
                    listener.onExposure();
                }
            }

            @Override
            public void onAdRenderFail(View view, String reason, int code) {
                LogTag.d(TAG, "onAdRenderFail: " + reason + code);
            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
                LogTag.d(TAG, "onAdRenderSuccess: " + width + ", " + height);
            }

            @Override
            public void onAdUnionClick() {
                LogTag.d(TAG, "onAdUnionClick");
            }
        });

        // Closing the ad is forwarded as onAdClose; this listener does not remove the view from
        // the container.
        nativeResponse.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
            @Override
            public void onAdClose(ExpressResponse expressResponse) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }


    /**
     * Silently does nothing unless a response exists, the load flag is set and a listener was
     * given. Otherwise it empties the container so only this ad is shown and adds the ad view with
     * a width chosen by style.
     */
    public void nativeExpressShow() {
        // 需在广告加载成功后调用
        if (expressResponse == null || !atomicIsLoaded.get() || listener ==null) {
            return;
        }
        LogTag.d(TAG, "nativeExpressShow");
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        // Binds the current activity to the response before its view is attached to the container.
        expressResponse.bindInteractionActivity(activity);
        // 处理广告容器和广告View的宽度比例适应
        ViewGroup.LayoutParams layoutParams;
        // For the vertical video style the width is three quarters of the screen, e.g. 1080 px
        // gives 810 px; every other style fills the container's width. Height always wraps the
        // content.
        if (expressResponse.getStyleType() == VERTICAL_VIDEO_STYLE) {
            // 竖版视频样式，广告宽度为屏幕宽度的3/4
            layoutParams = new ViewGroup.LayoutParams(getScreenWidth(activity) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        viewGroup.addView(expressResponse.getExpressAdView(), layoutParams);
    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    /**
     * Delegates to nativeExpressShow, so it shares the same preconditions.
     */
    @Override
    public void showAd() {
        nativeExpressShow();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns the raw parsed price, not showEcpm.
     */
    @Override
    public int getEcpm() {
        return ecpm;
    }
}
