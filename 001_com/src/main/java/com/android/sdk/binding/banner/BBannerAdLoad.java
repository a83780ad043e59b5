/*
 * Loads and shows a banner ad: loadAd starts the policy request inherited from BaseAdLoad, and
 * once the policy arrives onPolicyLoaded hands it to the binding manager with the sized root view,
 * the config and the largest strategy timeout. A wrapper listener updates the shared isCanLoaded
 * and isAdLoaded flags before forwarding each event to the caller's listener, which may be null.
 * showAd only reaches the binding manager after onAdLoad has set isAdLoaded, so a load must finish
 * before showing has any effect, and onDestroy releases the binding manager.
 */
package com.android.sdk.binding.banner;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.StringUtils;
import com.android.common.IAdBannerListener;
import com.android.common.IBannerInterface;
import com.android.common.bindding.BAdNetwork;
import com.android.sdk.binding.base.BaseViewAdLoad;

import java.util.Map;

public class BBannerAdLoad extends BaseViewAdLoad implements IBannerInterface {
    private final IAdBannerListener adListener;
    private static final String TAG = "BBannerAdLoad";

    public BBannerAdLoad(Activity activity, ViewGroup viewGroup, String appToken, String appKey, String adSlotId, int baseEcpm, Map<Object, Object> extras, IAdBannerListener adListener) {
        super(activity, viewGroup, appToken, appKey, adSlotId, baseEcpm, extras);
        this.adListener = adListener;
    }

    @Override
    public void onPolicyLoaded(GetHeadVData data) {
        // The anonymous listener keeps the flags in step with the ad lifecycle: a load result,
        // with or without an ad, reopens loading, while close or exposure marks the banner as used
        // so isReady turns false.
        bindingManager.load(activity, viewAdRoot, config, data, maxTimeOut, new IAdBannerListener() {
            @Override
            public void onAdLoad(BAdNetwork network) {
                isCanLoaded = true;
                isAdLoaded = true;
                // Gives the network a transaction id taken from the policy's request id when its
                // extras don't already hold one.
                updateTransId(network, data);
                LogTag.d(TAG, "onAdLoad");
                if (null != adListener) {
                    adListener.onAdLoad(network);
                }
            }

            @Override
            public void onClick() {
                LogTag.d(TAG, "onClick");
                if (null != adListener) {
                    adListener.onClick();
                }
            }

            @Override
            public void onNoAd(String content) {
                // Resetting isCanLoaded lets a later loadAd start a new request; without it
                // requestBindingAd would refuse every further call.
                isCanLoaded = true;
                isAdLoaded = false;
                LogTag.d(TAG, StringUtils.appendString("onNoAd", content));
                if (null != adListener) {
                    adListener.onNoAd(content);
                }
            }

            @Override
            public void onAdClose() {
                LogTag.d(TAG, "onAdClose");
                isAdLoaded = false;
                if (null != adListener) {
                    adListener.onAdClose();
                }
            }

            @Override
            public void onExposure() {
                LogTag.d(TAG, "onExposure");
                // Once exposed, the banner no longer counts as loaded, so showAd will not show it
                // again until a new load succeeds.
                isAdLoaded = false;
                if (null != adListener) {
                    adListener.onExposure();
                }
            }

            @Override
            public void onAdRequest() {
                LogTag.d(TAG, "onAdRequest");
                if (null != adListener) {
                    adListener.onAdRequest();
                }
            }
        });
    }

    @Override
    public void onPolicyFailed(String content) {
        // A failed policy request reaches the caller as a no-ad event, with the same flag reset as
        // onNoAd so loading can be retried.
        isCanLoaded = true;
        isAdLoaded = false;
        if (null != adListener) {
            adListener.onNoAd(content);
        }
    }

    @Override
    public boolean isAdapterView() {
        // Returning true makes BaseViewAdLoad measure the container and give the root a fixed
        // centered size instead of filling the parent; it is called from the superclass
        // constructor, so it returns a constant rather than reading fields.
        return true;
    }

    @Override
    public void loadAd() {
        requestBindingAd();
    }

    @Override
    public void setImplement(IBannerInterface iBannerInterface) {

    }

    @Override
    public boolean isReady() {
        return isAdLoaded;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void showAd(Context context) {
        // Calling show before a load finishes, or after the banner was exposed or closed, only
        // logs a message.
        if (isAdLoaded) {
            bindingManager.show();
        } else {
            Log.d(TAG, "当前广告未加载或正在加载中，请先加载广告或等待广告加载完成再调用show方法");
        }
    }

    @Override
    public void onDestroy() {
        bindingManager.destroy();
    }

    @Override
    public void onStop() {

    }
}
