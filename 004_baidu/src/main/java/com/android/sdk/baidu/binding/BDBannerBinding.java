/*
 * Loads one Baidu express native ad into a caller-supplied container and reports it as a bid
 * candidate. initAd stores the activity, ids and container, then loadAd resets state and requests
 * ads. onNativeLoad keeps the first response, prices it, tells the listener and renders it. showAd
 * later puts its view into the container. adNetworkInfo is the live view of this binding's price
 * and load state given to the listener, and it forwards win or loss results back to the loaded
 * response.
 */
package com.android.sdk.baidu.binding;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdBannerListener;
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

public class BDBannerBinding extends BaseBaiduAdBinding {
    private static final String TAG = "BDBannerBinding";

    /**
     * Set only by a successful load. Showing and the win/loss notifications depend on it, so they
     * do nothing useful before a load completes.
     */
    private ExpressResponse expressResponse;
    private HashMap<String, Object> extras;
    private ViewGroup viewGroup;
    private IAdBannerListener listener;
    /**
     * Compared with getStyleType() in nativeExpressShow to choose a narrower layout width.
     */
    public static final int VERTICAL_VIDEO_STYLE = 41;

    @Override
    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String bdAppToken, String bdAdSlotId) {
        this.activity = activity;
        this.appId = appId;
        this.adSlotId = bdAdSlotId;
        this.viewGroup = viewGroup;
        extras = new HashMap<>();
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd(IData data, IBaseAdListener baseListener) {
        // The flags and requestTime are reset here, so a reused binding starts each load clean.
        // Any exception thrown while starting the load is reported as a no-ad.
        try {
            initAdNetworkDate(this, data);
            requestTime = System.currentTimeMillis();
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            listener = (IAdBannerListener) baseListener;

            // The init result is not awaited. loadFeedAd starts right away, and only an init
            // failure reports back to the listener, as a no-ad.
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

            loadFeedAd();
        }catch (Exception e){
            LogTag.d(TAG, e.getMessage());
            onBDNoAd(e.getMessage(), listener);
        }catch (Throwable t){
            LogTag.d(TAG, t.getMessage());
            onBDNoAd(t.getMessage(), listener);
        }
    }

    private void loadFeedAd() {
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(this.activity, adSlotId);
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        LogTag.d(TAG, "loadAd");
        mBaiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                LogTag.d(TAG, "onNativeLoad:" + (list != null ? list.size() : null));
                // A result arriving after timeOut(true) is discarded without notifying the
                // listener.
                if(atomicTimeOut.get()){
                    LogTag.d(TAG, "express native onADLoaded--timeout");
                    return;
                }
                // A null or empty result counts as no fill.
                if (list == null || list.isEmpty()) {
                    onBDNoAd("empty data", listener);
                    return;
                }
                responseTime = System.currentTimeMillis();
                atomicIsLoaded.set(true);
                // Only the first response is used; any others in the list are ignored.
                expressResponse = list.get(0);
                if(listener != null){
                    if(expressResponse != null && !StringUtils.isEmpty(expressResponse.getECPMLevel())){
                        // The level string is parsed and truncated, so "350.7" gives 350, which is
                        // then reduced by the deal profit. A missing level prices the ad at 0.
                        ecpm = (int) Double.parseDouble(expressResponse.getECPMLevel());
                        showEcpm = getDealShowEcpm(ecpm);
                    }else {
                        ecpm = 0;
                        showEcpm=0;
                    }
                    listener.onAdLoad(adNetworkInfo);
                }
                // This override runs after onAdLoad. The listener sees the real price during that
                // call, but later reads of ecpm and showEcpm return the test price.
                if(KConstant.ECPM_TEST_PRICE > 0){
                    showEcpm = KConstant.ECPM_TEST_PRICE;
                    ecpm = KConstant.ECPM_TEST_PRICE;
                }
                // Listeners are attached before render(), so events from rendering reach them.
                // Rendering happens even when no listener is set.
                bindExpressListeners(expressResponse);
                expressResponse.render();
            }

            public void onNoAd(int code, String reason, ExpressResponse response){
                LogTag.d(TAG, "onNoAd reason:" + reason);
                onBDNoAd("onNoAd reason:" + reason, listener);
            }

            public void onNativeFail(int code, String reason, ExpressResponse response){
                Log.w(TAG, "onLoadFail reason:" + reason + "errorCode:" + code);
                onBDNoAd("onLoadFail reason:" + reason + "errorCode:" + code, listener);
            }

            public void onVideoDownloadSuccess(){

            }

            public void onVideoDownloadFailed(){

            }

            public void onLpClosed() {
                LogTag.d(TAG, "onLpClosed.");
            }
        });
    }


    /**
     * 绑定广告监听
     */
    private void bindExpressListeners(final ExpressResponse nativeExpressADData) {
        nativeExpressADData.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
            @Override
            public void onAdClick() {
                LogTag.d(TAG, "onAdClick");
                if(listener != null) listener.onClick();
            }
            @Override
            public void onAdExposed() {
                LogTag.d(TAG, "onADExposed");
                if(listener!=null) listener.onExposure();
            }
            @Override
            public void onAdRenderFail(View view, String reason, int code) {
                // A render failure is only logged and is not reported as a no-ad.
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

        nativeExpressADData.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
            @Override
            public void onAdClose(final ExpressResponse adView) {
                if(listener != null) listener.onAdClose();
            }
        });
    }


    /**
     * Does nothing unless a load succeeded and a listener is set. Any earlier view in the
     * container is removed first.
     */
    public void nativeExpressShow() {
        if(expressResponse != null && atomicIsLoaded.get() && listener != null){
            LogTag.d(TAG, "nativeExpressShow");
            if(viewGroup != null)viewGroup.removeAllViews();

            //绑定信息流和视频的Activity
            expressResponse.bindInteractionActivity(this.activity);

            ViewGroup.LayoutParams params;
            // Vertical video ads get three quarters of the shorter screen side, so 1080 px gives
            // 810 px. Other styles fill the container width.
            if(expressResponse.getStyleType() == VERTICAL_VIDEO_STYLE){
                params = new ViewGroup.LayoutParams(getScreenWidth(activity)*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
            }else {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            viewGroup.addView(expressResponse.getExpressAdView(), params);
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Passed to the listener in onAdLoad. Its getters read this binding's fields on each call, so
     * they reflect later changes such as the test-price override.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork(){

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public String getAdnName() {
            return "baidu_sdk";
        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public void setBidEcpm(int ecpm) {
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

        @Override
        public void sendWinNotification(Map<String, Object> extra) {
            try {
                BiddingListener winBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras) {
                        Log.i(TAG, "onBiddingResult-win: " + result + " msg信息：" + msg);
                    }
                };
                // If no ad was loaded, expressResponse is null and the resulting exception is
                // caught and logged here. The bidding result itself is only logged.
                expressResponse.biddingSuccess(BDReportBindingUtils.getWinBindingReport(extra), winBiddingListener);
            } catch (Throwable e) {
                LogTag.d(TAG, e.getMessage());
            }
        }

        @Override
        public void sendLossNotification(Map<String, Object> extra) {
            try {
                BiddingListener lossBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras) {
                        Log.i(TAG, "onBiddingResult-loss: " + result + " msg信息：" + msg);
                    }
                };

                // The loss report also carries whether this binding timed out and the price it
                // reported.
                expressResponse.biddingFail(BDReportBindingUtils.getLossBindingReport(extra, atomicTimeOut.get(), showEcpm), lossBiddingListener);
            } catch (Throwable e) {
                LogTag.d(TAG, e.getMessage());
            }
        }
    };

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    @Override
    public void showAd() {
        nativeExpressShow();
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }
}
