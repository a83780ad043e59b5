/*
 * Loads a Baidu express interstitial ad and reports it as a bid candidate. initAd stores the
 * activity and ids, and loadAd resets state and builds a new ad object for each load. onADLoaded
 * prices the ad and passes adNetworkInfo to the listener. showAd then displays it in the given
 * activity, and onDestroy releases it. Win and loss results are sent back to the ad object through
 * adNetworkInfo.
 */
package com.android.sdk.baidu.binding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdInterListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.sdk.baidu.base.BaseBaiduAdBinding;
import com.android.sdk.baidu.util.BDReportBindingUtils;
import com.android.sdk.baidu.util.BaiduAdManagerHolder;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.HashMap;
import java.util.Map;

public class BDInterBinding extends BaseBaiduAdBinding {
    private static final String TAG = "BDInterBinding";
    private IAdInterListener listener;
    /**
     * Replaced on every load, and used by show, destroy and the bid notifications.
     */
    private ExpressInterstitialAd expressInterstitialAd;
    private HashMap<String, Object> extras;

    /**
     * 初始化广告
     */
    public void initAd(Activity activity, ViewGroup viewGroup, String bdAppId, String bdAppToken, String bdAdSlotId) {
        this.activity = activity;
        this.appId = bdAppId;
        this.adSlotId = bdAdSlotId;
        extras = new HashMap<>();
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd(IData data, IBaseAdListener baseListener) {
        // The flags and requestTime are reset so each load starts clean. Any exception thrown
        // while starting the load is reported as a no-ad.
        try {
            initAdNetworkDate(this, data);
            requestTime = System.currentTimeMillis();
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            listener = (IAdInterListener) baseListener;

            // The init result is not awaited. loadInterAd starts right away, and only a failure is
            // reported, as a no-ad.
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

            loadInterAd();
        }catch (Exception e){
            LogTag.d(TAG, e.getMessage());
            onBDNoAd(e.getMessage(), listener);
        }catch (Throwable t){
            LogTag.d(TAG, t.getMessage());
            onBDNoAd(t.getMessage(), listener);
        }
    }

    private void loadInterAd() {
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        // Built with the application context. The activity is supplied only at show time.
        expressInterstitialAd = new ExpressInterstitialAd(activity.getApplicationContext(), adSlotId);
        expressInterstitialAd.setLoadListener(new ExpressInterstitialListener() {
            @Override
            public void onADLoaded() {
                // A load finishing after timeOut(true) is ignored, so the binding stays not
                // loaded.
                if(atomicTimeOut.get()){
                    LogTag.d(TAG, "express native onADLoaded--timeout");
                    return;
                }
                responseTime = System.currentTimeMillis();
                atomicIsLoaded.set(true);
                // Without a listener the ad is marked loaded but is not priced. interShow also
                // requires a listener, so such an ad is never shown.
                if(listener != null){
                    if(expressInterstitialAd!=null && !StringUtils.isEmpty(expressInterstitialAd.getECPMLevel())) {
                        // The price comes from the ad object itself: a level of "120.9" becomes
                        // 120 and is then reduced by the deal profit. A missing level gives 0.
                        ecpm = (int) Double.parseDouble(expressInterstitialAd.getECPMLevel());
                        showEcpm = getDealShowEcpm(ecpm);
                    } else{
                        ecpm = 0;
                        showEcpm = 0;
                    }

                    LogTag.d(TAG, "onADLoaded = " + ecpm);
                    // Unlike the banner binding, the test price is applied before onAdLoad, so the
                    // listener sees it immediately.
                    if(KConstant.ECPM_TEST_PRICE > 0){
                        showEcpm = KConstant.ECPM_TEST_PRICE;
                        ecpm = KConstant.ECPM_TEST_PRICE;
                    }
                    listener.onAdLoad(adNetworkInfo);
                }
            }

            @Override
            public void onAdClick() {
                LogTag.d(TAG, "onAdClick");
                if (listener != null) listener.onClick();
            }

            @Override
            public void onAdClose() {
                LogTag.d(TAG, "onAdClose");
                if(listener!=null) listener.onAdClose();
            }

            @Override
            public void onAdFailed(int i, String s) {
                LogTag.d(TAG, "onAdFailed = " + s);
                onBDNoAd(s, listener);
            }

            @Override
            public void onNoAd(int i, String s) {
                LogTag.d(TAG, "onNoAd = " + s);
                onBDNoAd(s, listener);
            }

            @Override
            public void onADExposed() {
                LogTag.d(TAG, "onADExposed");
                if(listener!=null) listener.onExposure();
            }

            @Override
            public void onADExposureFailed() {
                LogTag.d(TAG, "onADExposureFailed");
            }

            @Override
            public void onAdCacheSuccess() {
                LogTag.d(TAG, "onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                LogTag.d(TAG, "onAdCacheFailed");
            }

            public void onLpClosed() {//点击LandingPage关闭
                LogTag.d(TAG, "onLpClosed");
            }

            @Override
            public void onVideoDownloadSuccess(){//视频下载成功
                LogTag.d(TAG, "onVideoDownloadSuccess");
            }

            @Override
            public void onVideoDownloadFailed(){
                LogTag.d(TAG, "onVideoDownloadFailed");
            }
        });
        // The listener and parameters are set before load(), so this load's callbacks and settings
        // use them.
        expressInterstitialAd.setDialogFrame(false);
        expressInterstitialAd.setRequestParameters(requestParameters);
        expressInterstitialAd.load();
    }

    public void interShow() {
        // Shows nothing unless the current load succeeded and a listener is present.
        if(expressInterstitialAd != null && atomicIsLoaded.get() && listener != null){
            expressInterstitialAd.show(activity);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the most recently created ad object. Earlier ones were already replaced by later
        // loads.
        if(expressInterstitialAd != null) expressInterstitialAd.destroy();
    }


    /**
     * Handed to the listener on load. Its getters read this binding's fields on each call, and
     * setBidEcpm has no effect.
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
                // Throws when no ad object exists yet, and the catch below logs that. The bidding
                // outcome is only logged.
                expressInterstitialAd.biddingSuccess(BDReportBindingUtils.getWinBindingReport(extra), winBiddingListener);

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
                // The loss report includes the timeout flag and the price this binding reported.
                expressInterstitialAd.biddingFail(BDReportBindingUtils.getLossBindingReport(extra, atomicTimeOut.get(), showEcpm), lossBiddingListener);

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
        interShow();
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }
}
