/*
 * Holds the state and bidding helpers that ad network bindings share. Subclasses stamp request and
 * response times, set the load and timeout flags, and store a raw eCPM plus a display eCPM. The
 * display value is the raw one reduced by a deal-profit percentage, which initAdNetworkDate reads
 * from strategy data, so initAdNetworkDate has to run before getDealShowEcpm for the cut to apply.
 * onNoAd and timeOut update the same fields that adResponse and the subclasses read.
 */
package com.android.gdt.base;

import android.app.Activity;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.util.KConstant;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetworkResponse;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.model.IData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 公共处理代码类
 */
public abstract class AdNetworkBase implements IAdBindingNetwork {
    protected Activity activity;
    protected String appId;
    protected String adSlotId;

    //    需要根据sdk回调修改
    protected volatile long requestTime;
    protected volatile long responseTime;
    protected volatile int showEcpm = KConstant.NO_ECPM;
    protected volatile int ecpm = KConstant.NO_ECPM;

    //判断是否加载
    protected AtomicBoolean atomicIsLoaded = new AtomicBoolean(false);
    //判断是否超时
    protected AtomicBoolean atomicTimeOut = new AtomicBoolean(false);
    protected volatile int dealProfit = 0;//比例
    /**
     * A live view of the timestamps: each getter reads the volatile field when it is called, so
     * callers see later updates.
     */
    protected final BAdNetworkResponse adResponse = new BAdNetworkResponse() {
        @Override
        public long getRequestTime() {
            return requestTime;
        }

        @Override
        public long getResponseTime() {
            return responseTime;
        }
    };

    @Override
    public BAdNetworkResponse getAdResponse() {
        return adResponse;
    }

    @Override
    public int getDealShowEcpm(int showEcpm) {
        if (dealProfit > 0) {
            // Takes a percentage cut and also overwrites the field. For example, dealProfit 20
            // with showEcpm 999 gives (100-20)/100 = 0.80, times 999 = 799.2, which intValue
            // truncates to 799. A dealProfit of zero or less passes the value through unchanged.
            this.showEcpm = BigDecimal.valueOf(100 - dealProfit).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(showEcpm)).intValue();
        } else {
            this.showEcpm = showEcpm;
        }
        return this.showEcpm;
    }

    @Override
    public int getShowEcpm() {
        return showEcpm;
    }

    /**
     * 记录参数
     */
    public void initAdNetworkDate(IAdBindingNetwork network, IData iData) {
        if (iData instanceof GetHeadVData) {
            GetHeadVData getHeadVData = (GetHeadVData) iData;
            if (!getHeadVData.getStrategyItems().isEmpty()) {
                for (GetHeadVData.SdkBean sdkBean : getHeadVData.getStrategyItems()) {
                    // Uses the first strategy item whose slot id equals this binding's slot. If
                    // nothing matches, or the match has no bid info, dealProfit keeps its previous
                    // value.
                    if (sdkBean != null && sdkBean.getAdslotId().equals(network.getAdInfo().getAdSlotId())) {
                        if (sdkBean.getSdkBidInfo() != null) {
                            this.dealProfit = sdkBean.getSdkBidInfo().getDealProfit();
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onNoAd(String errorMsg, IBaseAdListener adListener) {
        // Both eCPMs switch to the no-ad marker before the listener is told, so getShowEcpm and
        // getEcpm report that marker afterwards.
        this.showEcpm = KConstant.NO_ECPM_AD;
        this.ecpm = KConstant.NO_ECPM_AD;
        this.responseTime = System.currentTimeMillis();
        if (adListener != null)
            adListener.onNoAd(errorMsg);
    }

    @Override
    public void timeOut(boolean isTimeOut) {
        this.atomicTimeOut.set(isTimeOut);
        // Only a true value stamps responseTime; clearing the flag leaves the timestamp unchanged.
        if (isTimeOut)
            this.responseTime = System.currentTimeMillis();
    }
}
