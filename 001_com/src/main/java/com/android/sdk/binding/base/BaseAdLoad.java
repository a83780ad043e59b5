/*
 * Fetches the ad policy for one ad slot from a server and hands the parsed result to subclasses
 * through onPolicyLoaded or onPolicyFailed. requestBindingAd builds a header request from the
 * config, device, network and stored package list, serializes it with Gson, encrypts it with a
 * value derived from the request time, gzips it and posts it; the response is decrypted with a
 * second time-derived value and parsed into GetHeadVData. isCanLoaded blocks overlapping requests,
 * and since this class only clears it, subclasses must set it back when a result arrives. The
 * volatile flags are written from the request and ad callbacks and read by later calls.
 */
package com.android.sdk.binding.base;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import ads.binding.BindingManager;

import com.android.appsdk.bean.DeviceInfoBean;
import com.android.appsdk.bean.GetHeadVData;
import com.android.appsdk.bean.HeadRequestBean;
import com.android.appsdk.bean.RequestBean;
import com.android.appsdk.helper.AppPackageInspectHelper;
import com.android.appsdk.helper.LogTag;
import com.android.appsdk.okhttp.OkHttpUtils;
import com.android.appsdk.okhttp.callback.StringCallback;
import com.android.appsdk.util.AesUtil;
import com.android.appsdk.util.DeviceInfoHelper;
import com.android.appsdk.util.GZIPUtils;
import com.android.appsdk.util.KConstant;
import com.android.appsdk.util.RequestJson;
import com.android.appsdk.util.SharedPreferencesHelper;
import com.android.appsdk.util.StringUtils;
import com.android.common.bindding.BAdNetwork;
import com.android.common.config.SDKAdConfig;
import com.android.utils.KeyValueUtils;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseAdLoad {
    protected final SDKAdConfig config;
    public Activity activity;
    public ViewGroup viewGroup;
    /**
     * Largest timeOutMs seen among strategy items; it starts at zero and this class only ever
     * raises it.
     */
    protected int maxTimeOut = 0;
    /**
     * startRequestTime feeds the encryption value, the request URL and the decryption value, so it
     * must stay unchanged until the response is decrypted.
     */
    public long startRequestTime, responseTime;
    private final Gson gson = new Gson();
    /**
     * False while a request is pending; requestBindingAd clears it and only subclass result
     * handlers set it back.
     */
    protected volatile boolean isCanLoaded = true;
    protected volatile boolean isAdLoaded = false;
    protected BindingManager bindingManager = new BindingManager();
    private static final String TAG = "BaseAdLoad";
    /**
     * Request id from the last parsed response, later copied into transaction ids by
     * updateTransId.
     */
    public String requestId;

    public abstract void onPolicyLoaded(GetHeadVData data);

    public abstract void onPolicyFailed(String content);

    public BaseAdLoad(Activity activity, ViewGroup viewGroup, String appToken, String appKey, String adSlotId, int baseEcpm, Map<Object, Object> extras) {
        this.activity = activity;
        this.viewGroup = viewGroup;
        config = new SDKAdConfig.Builder()
                .setAdSlotId(adSlotId)
                .setAppKey(appKey)
                .setAppToken(appToken)
                .setBaseEcpm(baseEcpm)
                .setExtras(extras)
                .build();
    }

    protected void requestBindingAd() {
        Log.d(TAG, "appKey=" + config.getAppKey() +
                ",adslotId=" + config.getAdSlotId());
        // A second call while a request is pending returns without side effects, so responses
        // cannot interleave or overwrite startRequestTime.
        if (!isCanLoaded) {
            LogTag.d(TAG, StringUtils.appendString("当前广告加载未完成，请勿多次调用"));
            return;
        }
        isAdLoaded = false;
        isCanLoaded = false;
        // The sign covers appKey followed by appToken; swapping the order would produce a
        // different value.
        String sign = AesUtil.md5Decode(config.getAppKey() + config.getAppToken());
        HeadRequestBean headRequestBean = new HeadRequestBean();
        headRequestBean.setApptoken(config.getAppToken());
        headRequestBean.setSign(sign);
        headRequestBean.setAdslotId(config.getAdSlotId());
        DeviceInfoBean deviceInfo = DeviceInfoHelper.getDeviceInfo(activity);
        RequestBean.DataBean.NetworkBean network = new RequestBean.DataBean.NetworkBean();
        network.setConnectionType(RequestJson.getNetworkClass(activity));
        // Without device info or an IMSI the operator type falls back to 1.
        if (null != deviceInfo && !TextUtils.isEmpty(deviceInfo.getImsi())) {
            network.setOperatorType(RequestJson.getOperators(deviceInfo.getImsi()));
        } else {
            network.setOperatorType(1);
        }
        try {
            // Package inspection failures are only logged, so they never stop the request.
            AppPackageInspectHelper.checkAppPackage(activity, false);

        } catch (Throwable e) {
            LogTag.d(TAG, StringUtils.appendString("checkAppPackage failed", e.getMessage()));
        }
        headRequestBean.setNetwork(network);
        headRequestBean.setDevice(deviceInfo);
        // Joins the stored packages with '|': the loop puts a separator before every entry, so the
        // leading one is stripped afterwards, e.g. [a, b] gives "|a|b" and then "a|b"; an empty or
        // missing list leaves the empty string.
        String appPackageIds = "";
        try {
            List<String> appPackageList = SharedPreferencesHelper.getInstance(activity).getPreferencesList("k_app_pag");
            if (null != appPackageList && !appPackageList.isEmpty()) {
                for (String appPackage : appPackageList) {
                    appPackageIds = StringUtils.getStringBuilder().append(appPackageIds).append("|").append(appPackage).toString();
                    LogTag.d(TAG, StringUtils.appendString("listAppPackage--", appPackage));
                }
                if (appPackageIds.startsWith("|")) {
                    appPackageIds = appPackageIds.substring(1);
                }
            }
            LogTag.d(TAG, "appPackageIds--" + appPackageIds + "===" + appPackageList);
            headRequestBean.setAppPackageIds(appPackageIds);
        } catch (Throwable e) {
            // If reading the stored list throws, the package ids are left unset on the request.
            LogTag.d(TAG, StringUtils.appendString("appPackageIds error = ", appPackageIds));
        }
        try {
            String s = gson.toJson(headRequestBean);
            // The timestamp is taken once, just before encryption, so the encryption value, the
            // URL suffix and the later decryption all use the same number.
            startRequestTime = System.currentTimeMillis();
            byte[] bytes = GZIPUtils.compress(AesUtil.encryptWithCBC(s, startRequestTime +
                    KConstant.KEY_HE));
            String initUrl = KConstant.AdBindingApi.getSdkOrApi + startRequestTime;
            LogTag.d(TAG, "init--" + initUrl);
            OkHttpUtils.postString()
                    .addHeader("Content-type", "application/json")
                    .addHeader("ver", KConstant.SDK_VERSION)
                    .url(initUrl)
                    .content(bytes)
                    .build()
                    .connTimeOut(5000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LogTag.d(TAG, "onError  call " + call + " e = " + e + " i = " + i);
                            if (null != e) {
                                onPolicyFailed("onError  call = " + call.toString() + " i = " + i + " Exception e = " + e);
                            } else {
                                onPolicyFailed("onError i = " + i + " Exception null");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            parseResponse(response, id);
                        }

                        private void parseResponse(String response, int id) {
                            try {
                                // Decryption uses the same startRequestTime as the request with
                                // KEY_HA, so the response only decrypts if the timestamp has not
                                // changed in between.
                                String decryptStr = AesUtil.decryptWithCBC(response, startRequestTime + KConstant.KEY_HA);
                                if (!TextUtils.isEmpty(decryptStr)) {
                                    responseTime = System.currentTimeMillis();
                                    GetHeadVData getHeadVData = gson.fromJson(decryptStr, GetHeadVData.class);
                                    if (null != getHeadVData) {
                                        requestId = getHeadVData.getReqId();
                                        if (!StringUtils.isEmpty(getHeadVData.getIp())) {
                                            // The server-reported IP and log switch go into static
                                            // KConstant fields and so affect every loader in the
                                            // process; logging turns on only when scdi is present
                                            // and its edl is 1.
                                            KConstant.Ipv4 = getHeadVData.getIp();
                                        }
                                        KConstant.show_log = null != getHeadVData.getScdi() && getHeadVData.getScdi().getEdl() == 1;
                                        LogTag.d(TAG, "onResponse     " + decryptStr);
                                        // The configured base eCPM travels inside the policy so
                                        // the binding manager receives it together with the
                                        // strategies.
                                        getHeadVData.setBaseEcpm(config.getBaseEcpm());
                                        // Only code 0 with a non-null strategy list counts as
                                        // success; any other response falls through to
                                        // onPolicyFailed.
                                        if (0 == getHeadVData.getCode() && null != getHeadVData.getStrategyItems()) {
                                            for (GetHeadVData.SdkBean sdkBean : getHeadVData.getStrategyItems()) {
                                                // API items get the running maximum at their
                                                // position: for timeouts 3000, 5000 (API), 4000 the
                                                // API item gets 5000, while an API item listed first
                                                // with 3000 would get 3000 on a fresh loader.
                                                if (sdkBean.getTimeOutMs() > maxTimeOut) {
                                                    maxTimeOut = sdkBean.getTimeOutMs();
                                                }
                                                if (sdkBean.getClassPath().equals("API")) {
                                                    sdkBean.setTimeOut(maxTimeOut);
                                                }
                                            }
                                            onPolicyLoaded(getHeadVData);
                                            // Returning here keeps a successful response from also
                                            // reaching the failure call below.
                                            return;
                                        }
                                    }
                                }
                                onPolicyFailed("暂无物料 isEmpty");
                            } catch (Throwable e) {
                                onPolicyFailed("数据解析错误 e = " + e);
                                LogTag.d(TAG, "数据解析错误 e = " + e);
                            }
                        }
                    });
        } catch (Throwable e) {
            // Failures while building or sending the request, such as serialization or encryption
            // errors, reach subclasses the same way as response failures.
            onPolicyFailed("请求错误 e = " + e.getMessage());
            LogTag.d(TAG, "请求错误 e = " + e.getMessage());
        }
    }

    /**
     * Only fills a missing or empty transaction id, so an id already set by the ad network is
     * kept, and a null request id is passed through getNotNullParam first.
     */
    protected void updateTransId(BAdNetwork network, GetHeadVData data) {
        if (null != network && null != network.getExtras() && null != data) {
            String transId = KeyValueUtils.getHashMapString(network.getExtras(), KConstant.AdExtras.TRANS_ID);
            if (StringUtils.isEmpty(transId)) {
                network.getExtras().put(KConstant.AdExtras.TRANS_ID, StringUtils.getNotNullParam(data.getReqId()));
            }
        }
    }
}
