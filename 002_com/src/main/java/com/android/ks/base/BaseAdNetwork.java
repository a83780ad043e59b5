/*
 * Shared state and helpers for ad network bindings: slot and app ids, the raw and adjusted eCPM,
 * the load and timeout flags, and the request and response timestamps. A subclass calls
 * initAdNetworkDate before a request so dealProfit is current. On a load it calls getDealShowEcpm;
 * on a failure it calls onNoAd. timeOut marks a request as late. adResponse reads the timestamp
 * fields live, so it always reports what the latest request and response wrote.
 */
package com.android.ks.base;

import android.app.Activity;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.util.KConstant;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetworkResponse;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.model.IData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @apiNote 基类广告实现
 */
public abstract class BaseAdNetwork implements IAdBindingNetwork {

    protected Activity activity;
    protected String adSlotId;
    protected String appId;
    // 进行盈利处理后的showEcpm 即传递给应用的eCpm
    protected volatile int showEcpm = KConstant.NO_ECPM;

    protected AtomicBoolean atomicIsLoaded = new AtomicBoolean(false);
    protected AtomicBoolean atomicTimeOut = new AtomicBoolean(false);
    protected volatile boolean isAdRequesting = false;
    // 渠道商返回的原始ecpm
    protected volatile int ecpm = KConstant.NO_ECPM;

    /**
     * 广告请求的时间戳 精确到毫秒
     */
    protected volatile long requestTime;

    /**
     * 广告相应的时间戳 精确到毫秒
     */
    protected volatile long responseTime;

    /**
     * This is the percentage taken off the raw eCPM. It stays 0 until a matching strategy item
     * carries bid info, and it keeps its old value when a later config has no match.
     */
    protected volatile int dealProfit;

    @Override
    public BAdNetworkResponse getAdResponse() {
        return adResponse;
    }

    //  当前广告交易的时间戳数据信息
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


    // 返回dealProfit修改之后的ecpm
    public int getDealShowEcpm(int originEcpm) {
        // Example: dealProfit 7 and originEcpm 333 give a factor of 0.93, and 0.93 × 333 = 309.69,
        // which intValue truncates to 309. A dealProfit of 0 or below returns originEcpm
        // unchanged.
        showEcpm = 0 < dealProfit
                ? BigDecimal.valueOf(100 - dealProfit).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                .multiply(BigDecimal.valueOf(originEcpm)).intValue()
                : originEcpm;
        return showEcpm;
    }

    @Override
    public int getShowEcpm() {
        return showEcpm;
    }


    /**
     * @apiNote 解析交易调度数据获取当前广告的数据
     */
    @Override
    public void initAdNetworkDate(IAdBindingNetwork network, IData adData) {
        if (adData instanceof GetHeadVData) {
            GetHeadVData config = (GetHeadVData) adData;
            // Only the first item whose ad slot id equals this network's slot id is used. The loop
            // stops there even if that item has no bid info.
            if (!config.getStrategyItems().isEmpty()) {
                for (GetHeadVData.SdkBean item : config.getStrategyItems()) {
                    if (item != null && item.getAdslotId().equals(network.getAdInfo().getAdSlotId())) {
                        if (item.getSdkBidInfo() != null) {
                            dealProfit = item.getSdkBidInfo().getDealProfit();
                        }
                        break;
                    }
                }
            }
        }
    }

    public void onNoAd(String msg, IBaseAdListener listener) {
        // Both eCPM fields are overwritten so getShowEcpm stops reporting an earlier load.
        // responseTime is stamped so the failure also has a timestamp.
        showEcpm = KConstant.NO_ECPM_AD;
        ecpm = KConstant.NO_ECPM_AD;
        responseTime = System.currentTimeMillis();

        if (null != listener) {
            listener.onNoAd(msg);
        }
    }

    /**
     * 交易竞价超时
     */

    public void timeOut(boolean isTimeOut) {
        atomicTimeOut.set(isTimeOut);
        // responseTime is stamped only when the flag is set; clearing the flag leaves the
        // timestamp as it was.
        if (isTimeOut) {
            responseTime = System.currentTimeMillis();
        }
    }
}
