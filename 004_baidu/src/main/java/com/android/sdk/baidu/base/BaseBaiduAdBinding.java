/*
 * Shared base for the Baidu ad bindings, holding the price, load-flag, timeout-flag and timing
 * state that subclasses fill in while loading. A load calls initAdNetworkDate for the slot's
 * deal-profit share, then getDealShowEcpm to turn a raw eCPM into the reported price, and onBDNoAd
 * on any failure.
 */
package com.android.sdk.baidu.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.util.KConstant;
import com.android.common.IBaseAdListener;
import com.android.common.bindding.BAdNetworkResponse;
import com.android.common.bindding.IAdBindingNetwork;
import com.android.common.model.IData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseBaiduAdBinding implements IAdBindingNetwork {
    protected int showEcpm = KConstant.NO_ECPM;
    protected int ecpm = KConstant.NO_ECPM;
    protected AtomicBoolean atomicIsLoaded = new AtomicBoolean(false);
    protected AtomicBoolean atomicTimeOut = new AtomicBoolean(false);
    protected int dealProfit = 0;

    protected String adSlotId;
    protected String appId;
    protected Activity activity;

    protected long requestTime;
    protected long responseTime;

    /**
     * Once the flag is set, subclass load callbacks drop any late result. A true value also stamps
     * the response time, so the timeout marks the end of the request.
     */
    public void timeOut(boolean timeOut){
        atomicTimeOut.set(timeOut);
        if(timeOut){
            this.responseTime = System.currentTimeMillis();
        }
    }

    public BAdNetworkResponse getAdResponse(){
        return adResponse;
    }

    public int getShowEcpm() {
        return showEcpm;
    }

    /**
     * The timestamp fields are read on each call, so callers always get the latest values.
     */
    protected final BAdNetworkResponse adResponse = new  BAdNetworkResponse(){

        @Override
        public long getRequestTime() {
            return requestTime;
        }

        @Override
        public long getResponseTime() {
            return responseTime;
        }
    };

    /**
     * Puts the no-ad sentinel into both prices and closes the timing window before reporting the
     * error.
     */
    public void onBDNoAd(String errMsg, IBaseAdListener listener){
        showEcpm = KConstant.NO_ECPM_AD;
        ecpm = KConstant.NO_ECPM_AD;
        this.responseTime = System.currentTimeMillis();
        if(listener != null){
            listener.onNoAd(errMsg);
        }
    }

    @Override
    public void initAdNetworkDate(IAdBindingNetwork network, IData data) {
        // 查找与当前广告位匹配的策略项，读取其成交利润比例
        if(data instanceof GetHeadVData){
            GetHeadVData baseData = (GetHeadVData)data;
            if(!baseData.getStrategyItems().isEmpty()){
                for(GetHeadVData.SdkBean bean : baseData.getStrategyItems()){
                    if(bean != null && bean.getAdslotId().equals( network.getAdInfo().getAdSlotId())){
                        if(bean.getSdkBidInfo() != null){
                            dealProfit =  bean.getSdkBidInfo().getDealProfit();
                        }
                        return;
                    }
                }
            }
        }
    }

    @Override
    public int getDealShowEcpm(int ecpm){//获取最终显示的ecpm
        if(dealProfit > 0){
            showEcpm = BigDecimal.valueOf(100-dealProfit).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(ecpm)).intValue();
        }else{
            showEcpm = ecpm;
        }
        return showEcpm;
    }

    /**
     * Returns the shorter side of the real display in either orientation, so a 2400×1080 screen
     * gives 1080.
     */
    protected int getScreenWidth(Context context) {
        // 获取屏幕宽高
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);

        Rect rect;
        if (metrics.widthPixels > metrics.heightPixels) {
            rect = new Rect(0, 0, metrics.heightPixels, metrics.widthPixels);
        } else {
            rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        return rect.width();
    }

}
