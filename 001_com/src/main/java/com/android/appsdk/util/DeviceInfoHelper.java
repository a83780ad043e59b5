/*
 * Builds a DeviceInfoBean holding the IMSI read from TelephonyManager.
 */
package com.android.appsdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.appsdk.bean.DeviceInfoBean;
import com.android.appsdk.helper.LogTag;

public class DeviceInfoHelper {

    /**
     * The IMSI stays null where the app may not read the phone state.
     */
    public static DeviceInfoBean getDeviceInfo(Context context) {
        DeviceInfoBean deviceInfo = new DeviceInfoBean();
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSubscriberId throws SecurityException without phone-state permission; only that
            // exception is caught, and its message is logged.
            deviceInfo.setImsi(telephonyManager.getSubscriberId());
        } catch (SecurityException e) {
            LogTag.d("DeviceInfoHelper", e.getMessage());
        }
        return deviceInfo;
    }
}
