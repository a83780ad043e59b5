/*
 * Turns device state into the integer codes of a request: connection type from the active network,
 * operator from the IMSI prefix.
 */
package com.android.appsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class RequestJson {

    /**
     * 0 no connection, 1 Wi-Fi, 2 any other.
     */
    public static int getNetworkClass(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Mobile, Ethernet and any other connected type all give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * The operator from the IMSI's MCC and MNC: 2 China Mobile, 3 China Unicom, 4 China Telecom, else 1 (unknown).
     */
    public static int getOperators(String imsi) {
        // MCC and MNC are the first five digits; a shorter IMSI is matched whole, e.g. "4600"
        // matches no case and gives 1.
        String mccMnc = imsi.length() < 5 ? imsi : imsi.substring(0, 5);
        switch (mccMnc) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 2;
            case "46001":
            case "46006":
            case "46009":
                return 3;
            case "46003":
            case "46005":
            case "46011":
                return 4;
            default:
                return 1;
        }
    }
}
