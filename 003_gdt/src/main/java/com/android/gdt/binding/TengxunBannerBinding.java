/*
 * Loads and shows a Tencent GDT unified banner on top of the shared binding base. initAd stores
 * the activity, host container and ids. loadAd resets the flags, clears the container and starts
 * the GDT SDK; only on start success does initUnifiedBannerView build the banner inside a
 * TxBannerDestoryView wrapper and request it. The receive callback records the eCPMs and marks the
 * ad loaded, and showAd later swaps the wrapper into the container.
 */
package com.android.gdt.binding;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.CommonFilter;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdBannerListener;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetwork;
import com.android.common.model.IData;
import com.android.gdt.base.AdNetworkBase;
import com.android.gdt.TxBannerDestoryView;
import com.android.utils.KeyValueUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class TengxunBannerBinding extends AdNetworkBase {
    private static final String TAG = "TengxunBannerBinding";

    public TengxunBannerBinding() {
        LogUtil("TengxunBannerBinding");
    }

    /**
     * Logs with a fixed prefix, and only when KConstant.show_log is set.
     */
    private void LogUtil(String msg) {
        if (KConstant.show_log)
            LogTag.d(TAG, StringUtils.appendString("TengxunSDK6--", msg));
    }

    private UnifiedBannerView bannerView;
    private ViewGroup viewGroup;
    private HashMap<String, Object> extras;
    private TxBannerDestoryView adView = null;
    private IAdBannerListener listener;

    /**
     * Callers get this object from getAdInfo and onAdLoad. Its getters read the binding's fields
     * on each call rather than keeping a snapshot.
     */
    private final BAdNetwork adNetworkInfo = new BAdNetwork() {
        @Override
        public IData getAdData() {
            return null;
        }

        @Override
        public String getAdSlotId() {
            return adSlotId;
        }

        @Override
        public String getAdnName() {
            return "tengxun_sdk";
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
        public boolean isAdLoaded() {
            return atomicIsLoaded.get();
        }

        @Override
        public void sendLossNotification(Map<String, Object> info) {
            // Skipped until the banner view exists. The incoming adnReasonId key is forwarded to
            // the SDK under the name adnId.
            if (bannerView != null) {
                int winPrice = KeyValueUtils.getHashMapInt(info, "winPrice");
                int adnId = KeyValueUtils.getHashMapInt(info, "adnReasonId");
                int lossReason = KeyValueUtils.getHashMapInt(info, "lossReason");
                Map<String, Object> map = new HashMap<>();
                map.put("winPrice", winPrice);
                map.put("lossReason", lossReason);
                map.put("adnId", adnId);
                bannerView.sendLossNotification(map);
                LogTag.d(TAG, StringUtils.appendString("sendLossNotification", map.toString()));
            }
        }

        @Override
        public void sendWinNotification(Map<String, Object> info) {
            // Forwards only the expected cost and the highest loss price to the SDK, and does
            // nothing until a banner view has been created.
            if (bannerView != null) {
                Map<String, Object> map = new HashMap<>();
                int expectCostPrice = KeyValueUtils.getHashMapInt(info, "expectCostPrice");
                int highestLossPrice = KeyValueUtils.getHashMapInt(info, "highestLossPrice");
                map.put("expectCostPrice", expectCostPrice);
                map.put("highestLossPrice", highestLossPrice);
                bannerView.sendWinNotification(map);
                LogTag.d(TAG, StringUtils.appendString("sendWinNotification", map.toString()));
            }
        }

        @Override
        public void setBidEcpm(int ecpm) {
        }
    };

    @Override
    public BAdNetwork getAdInfo() {
        return adNetworkInfo;
    }

    @Override
    public int getEcpm() {
        return ecpm;
    }

    @Override
    public void initAd(Activity context, ViewGroup group, String appId, String token, String codeId) {
        this.activity = context;
        this.viewGroup = group;
        this.appId = appId;
        this.adSlotId = codeId;
        this.extras = new HashMap<>();
    }

    public void initUnifiedBannerView(final ViewGroup container, String posId, final IAdBannerListener adListener) {
        // The wrapper is built on the application context and holds the banner view, so showAd
        // moves a single view into the container.
        adView = new TxBannerDestoryView(activity.getApplicationContext());
        bannerView = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                try {
                    // A response that arrives after timeOut(true) is dropped without marking the
                    // ad loaded or touching responseTime.
                    if (atomicTimeOut.get()) {
                        LogTag.d(TAG, "onADLoaded--timeout");
                        return;
                    }
                    responseTime = System.currentTimeMillis();
                    LogUtil("onADReceive-" + container.getWidth() + "--" + container.getHeight());
                    // The listener hears onAdRequest first. onAdLoad comes only after the eCPMs
                    // and the loaded flag are set, so the listener can read them through
                    // adNetworkInfo.
                    adListener.onAdRequest();
                    if (bannerView.getExtraInfo() != null && bannerView.getExtraInfo().containsKey("request_id"))
                        extras.put(KConstant.AdExtras.TRANS_ID, bannerView.getExtraInfo().get("request_id"));
                    ecpm = bannerView.getECPM();
                    // Display price after the deal cut; for example, an SDK eCPM of 500 with
                    // dealProfit 10 gives 450.
                    showEcpm = getDealShowEcpm(ecpm);
                    atomicIsLoaded.set(true);
                    adListener.onAdLoad(adNetworkInfo);
                } catch (Exception e) {
                    // Any failure in this callback only stamps responseTime and logs; the listener
                    // gets neither a load call nor a no-ad call from here.
                    responseTime = System.currentTimeMillis();
                    LogUtil("Exception" + e.getMessage());
                }
            }

            @Override
            public void onADExposure() {
                LogUtil("onADExposure");
                adListener.onExposure();
            }

            @Override
            public void onADClosed() {
                adListener.onAdClose();
            }

            @Override
            public void onADClicked() {
                adListener.onClick();
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onNoAD(AdError adError) {
                LogUtil("adError---" + adError.toString() + "---" + adError.getErrorCode() + " : " + adError.getErrorMsg());
                // Goes through the base onNoAd, which sets both eCPMs to the no-ad marker and
                // stamps responseTime before notifying the listener.
                onNoAd("errorCode:" + adError.getErrorCode() + "errorMessage:" + adError.getErrorMsg(), adListener);
            }
        });
        bannerView.setRefresh(0);
        // The wrapper is emptied first so that it holds only the newly created banner view.
        adView.removeAllViews();
        adView.addView(bannerView);
        bannerView.loadAD();
    }

    @Override
    public void loadAd(IData iData, IBaseAdListener baseAdListener) {
        try {
            initAdNetworkDate(this, iData);
            // Each load restarts the timing and clears both flags, so a timeout or success from
            // the previous request does not carry into this one.
            requestTime = System.currentTimeMillis();
            atomicIsLoaded.set(false);
            atomicTimeOut.set(false);
            // A listener that is not an IAdBannerListener throws here. The outer catch then
            // reports no ad to whatever listener the field held before, which may be null.
            this.listener = (IAdBannerListener) baseAdListener;

            LogUtil("banner s = " + appId + " s1 = " + adSlotId);
            try {
                // Has its own catch, so a failure while filtering the container does not stop the
                // load.
                CommonFilter.removeViewNoKD(viewGroup);//过滤广告
            } catch (Throwable t) {
                LogTag.d(TAG, StringUtils.appendString("loadAd", t.getMessage()));
            }
            GDTAdSdk.initWithoutStart(activity.getApplicationContext(), appId);
            // The banner is created only inside onStartSuccess; a failed start is reported as no
            // ad instead.
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                    Log.e("gdt onStartFailed:", e.toString());
                    onNoAd("onStartFailed " + e.getMessage(), listener);
                }

                @Override
                public void onStartSuccess() {
                    // Inside initUnifiedBannerView the container argument is used only for size
                    // logging.
                    initUnifiedBannerView(viewGroup, adSlotId, listener);
                }
            });
        } catch (Throwable t) {
            LogUtil("Throwable" + t.getMessage());
            onNoAd("暂无广告", listener);
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (bannerView != null) {
                bannerView.destroy();
            }
        } catch (Throwable t) {
            LogTag.d(TAG, StringUtils.appendString("bannerDestroy--", t.getMessage()));
        }
    }

    @Override
    public void showAd() {
        // Does nothing unless loadAd has set a listener. Otherwise every child of the container is
        // replaced by the wrapper, and a wrapper that was never built, because the SDK did not
        // start, is reported as no ad.
        if (listener != null) {
            if (adView != null) {
                viewGroup.removeAllViews();
                viewGroup.addView(adView);
            } else {
                onNoAd("暂无广告,view = null", listener);
            }
        }
    }
}
