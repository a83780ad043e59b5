/*
 * Collects, through setters only, the policy request's fields: app token, signature, ad slot,
 * network and device parts, and installed packages.
 */
package com.android.appsdk.bean;

/**
 * The policy request's body.
 */
public class HeadRequestBean {
    private String apptoken;
    private String sign;
    private String adslotId;
    private RequestBean.DataBean.NetworkBean network;
    private DeviceInfoBean device;
    /**
     * A single String, so a package list has to be joined into it before it is set.
     */
    private String appPackageIds;

    public void setApptoken(String apptoken) {
        this.apptoken = apptoken;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setAdslotId(String adslotId) {
        this.adslotId = adslotId;
    }

    public void setNetwork(RequestBean.DataBean.NetworkBean network) {
        this.network = network;
    }

    public void setDevice(DeviceInfoBean device) {
        this.device = device;
    }

    public void setAppPackageIds(String appPackageIds) {
        this.appPackageIds = appPackageIds;
    }
}
