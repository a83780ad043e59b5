/*
 * Wraps a Baidu splash ad for the app's ad framework. initAd stores the activity, container, app
 * id and slot, and it must run before loadAd, because loadAd and loadSplashAd read those fields.
 * loadAd resets the load and timeout flags, asks BaiduAdManagerHolder to start the SDK, and then
 * builds and loads a SplashAd whose callbacks pass exposure, click, close and failure on to the
 * IAdSplashListener. When a load arrives in time, it derives the ecpm values and hands
 * adNetworkInfo to listener.onAdLoad, and that object later reports bidding wins or losses back to
 * the SplashAd. splashShow draws only after a successful load, and onDestroy releases the ad and
 * empties the container.
 */
package com.android.sdk.baidu.binding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdSplashListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.sdk.baidu.base.BaseBaiduAdBinding;
import com.android.sdk.baidu.util.BDReportBindingUtils;
import com.android.sdk.baidu.util.BaiduAdManagerHolder;
import com.android.sdk.baidu.util.SizeSet;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import java.util.HashMap;
import java.util.Map;

public class BDSplashBinding extends BaseBaiduAdBinding {
    private final static String TAG = "BDSplashBinding";
    private ViewGroup viewGroup;
    private HashMap<String, Object> extras;
    private SplashAd splashAd;
    private IAdSplashListener listener;
    /**
     * Handed to listener.onAdLoad; its getters read adSlotId, showEcpm, extras and the atomic
     * flags of the enclosing binding at call time, so they reflect the latest load.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public String getAdnName() {
            return "baidu_sdk";
        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public IData getAdData() {
            return null;
        }

        @Override
        public void setBidEcpm(int bidEcpm) {

        }

        @Override
        public int getShowEcpm() {
            return showEcpm;
        }

        @Override
        public void sendWinNotification(Map<String, Object> map) {
            try {
                BiddingListener winBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras) {
                        Log.i(TAG, "onBiddingResult-win: " + result + " msg信息：" + msg);
                    }
                };
                // The win report is built from the caller's map; the SDK's result callback above
                // only logs it.
                LogTag.d(TAG, "onBiddingResult-win: " + map);
                splashAd.biddingSuccess(BDReportBindingUtils.getWinBindingReport(map), winBiddingListener);
            } catch (Throwable throwable) {
                LogTag.d(TAG, throwable.getMessage());
            }
        }

        @Override
        public void sendLossNotification(Map<String, Object> map) {
            try {
                BiddingListener lossBiddingListener = new BiddingListener() {
                    @Override
                    public void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras) {
                        Log.i(TAG, "onBiddingResult-loss: " + result + " msg信息：" + msg);
                    }
                };
                // Unlike the win report, the loss report also carries the timeout flag and the
                // ecpm that was shown.
                splashAd.biddingFail(BDReportBindingUtils.getLossBindingReport(map, atomicTimeOut.get(),
                        showEcpm), lossBiddingListener);
            } catch (Throwable throwable) {
                LogTag.d(TAG, throwable.getMessage());
            }
        }

        @Override
        public Map<String, Object> getExtras() {
            return extras;
        }

        @Override
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }
    };

    public void initAd(Activity activity, ViewGroup viewGroup, String appId, String appToken, String adSlotId) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        this.appId = appId;
        this.adSlotId = adSlotId;
        // Each initAd replaces extras with a new empty map, and getExtras returns that same map.
        extras = new HashMap<>();
    }

    @Override
    public void loadAd(IData adData, IBaseAdListener iAdBaseListener) {
        try {
            initAdNetworkDate(this, adData);
            requestTime = System.currentTimeMillis();
            // Resetting both flags makes a reload start as not loaded and not timed out, so a late
            // callback from an earlier attempt is not mistaken for the new one.
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            // A listener that is not an IAdSplashListener throws here; the catch then reports
            // no-ad to whichever listener was stored before.
            listener = (IAdSplashListener) iAdBaseListener;
            // Init failure reports no-ad through the callback, but loadSplashAd still runs right
            // after this call without waiting for either callback.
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

            this.loadSplashAd();
        } catch (Exception e) {
            LogTag.d(TAG, e.getMessage());
            onBDNoAd(e.getMessage(), listener);
        } catch (Throwable throwable) {
            LogTag.d(TAG, throwable.getMessage());
            onBDNoAd(throwable.getMessage(), listener);
        }
    }

    private void loadSplashAd() {
        // The request is sized to the full device screen in pixels, and every extra value is
        // passed as a string.
        RequestParameters.Builder requestParameters = new RequestParameters.Builder()
                .setHeight(SizeSet.getDeviceHeightInPixel(activity))
                .setWidth(SizeSet.getDeviceWidthInPixel(activity))
                .addExtra("timeout", "4200")
                .addExtra("fetchAd", "false")
                .addExtra("displayDownloadInfo", String.valueOf(true))
                .addExtra("use_dialog_frame", String.valueOf(false));
        splashAd = new SplashAd(activity.getApplicationContext(), adSlotId, requestParameters.build(), new SplashInteractionListener() {
            @Override
            public void onLpClosed() {
                LogTag.d(TAG, "onLpClosed");
            }

            @Override
            public void onAdPresent() {
                LogTag.d(TAG, "onAdPresent");
            }

            @Override
            public void onAdExposed() {
                LogTag.d(TAG, "onAdExposed");
                if (listener != null)
                    listener.onExposure();
            }

            @Override
            public void onAdDismissed() {
                LogTag.d(TAG, "onAdDismissed");
                if (listener != null)
                    listener.onAdClose();
            }

            @Override
            public void onAdSkip() {
                LogTag.d(TAG, "onAdSkip");
            }

            @Override
            public void onAdClick() {
                LogTag.d(TAG, "onAdClick");
                if (listener != null)
                    listener.onClick();
            }

            @Override
            public void onAdCacheSuccess() {
                LogTag.d(TAG, "onAdCacheSuccess");
            }

            @Override
            public void onAdCacheFailed() {
                onBDNoAd("onAdCacheFailed", listener);
            }

            @Override
            public void onADLoaded() {
                // A load that comes after atomicTimeOut was set is dropped: the loaded flag stays
                // false and onAdLoad never fires, so splashShow will not draw it.
                if (atomicTimeOut.get()) {
                    LogTag.d(TAG, "splash onADLoaded--timeout");
                    return;
                }
                responseTime = System.currentTimeMillis();
                // The flag is set before the listener check, so the ad counts as loaded even when
                // no listener is held.
                atomicIsLoaded.set(true);

                if (listener != null) {
                    //ecpm处理
                    if (splashAd != null && !StringUtils.isEmpty(splashAd.getECPMLevel())) {
                        // The SDK gives its price level as a string; "123.9" parses to 123.9 and
                        // the int cast truncates it to 123, from which getDealShowEcpm derives
                        // showEcpm. A null or empty level gives 0 for both.
                        ecpm = (int) Double.parseDouble(splashAd.getECPMLevel());
                        showEcpm = getDealShowEcpm(ecpm);
                    } else {
                        ecpm = 0;
                        showEcpm = 0;
                    }

                    // A positive test price replaces both values, whatever the SDK reported.
                    if (KConstant.ECPM_TEST_PRICE > 0) {
                        showEcpm = KConstant.ECPM_TEST_PRICE;
                        ecpm = KConstant.ECPM_TEST_PRICE;
                    }
                    listener.onAdLoad(adNetworkInfo);
                }
            }

            @Override
            public void onAdFailed(String s) {
                onBDNoAd(StringUtils.appendString("onAdFailed:", s), listener);

            }
        });
        splashAd.load();
    }

    @Override
    public void splashShow() {
        // If the ad is missing, not loaded, or there is no listener, the call does nothing. The
        // container is emptied first, so the SDK draws into a clear view.
        if (splashAd != null && atomicIsLoaded.get() && listener != null) {
            if (viewGroup != null)
                viewGroup.removeAllViews();
            LogTag.d(TAG, "splashShow");
            splashAd.show(viewGroup);
        }
    }

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    @Override
    public void showAd() {
        splashShow();
    }

    @Override
    public void onDestroy() {
        if (splashAd != null) {
            // Nulling the field makes later splashShow calls no-ops.
            splashAd.destroy();
            splashAd = null;
        }

        if (viewGroup != null)
            viewGroup.removeAllViews();
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }
}
