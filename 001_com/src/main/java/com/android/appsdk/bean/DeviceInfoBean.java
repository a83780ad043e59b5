/*
 * Carries the device's IMSI, null until set.
 */
package com.android.appsdk.bean;

public class DeviceInfoBean {
    private String imsi;

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }
}
