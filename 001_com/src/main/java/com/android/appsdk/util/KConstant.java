package com.android.appsdk.util;

/**
 * The SDK's constants and process-wide settings.
 */
public class KConstant {
    /**
     * Price of a network that has not answered yet.
     */
    public static final int NO_ECPM = -1;
    /**
     * Price of a network that answered without an ad; below NO_ECPM, so it never wins.
     */
    public static final int NO_ECPM_AD = -2;
    public static volatile boolean show_log = false;
    public static volatile String Ipv4 = "";
    /**
     * A positive value replaces the Baidu networks' prices, for trying the bid; 0 is off.
     */
    public static int ECPM_TEST_PRICE = 0;

    public static final String KEY_HE = "he_policy_request";
    public static final String KEY_HA = "ha_policy_answer";
    public static final String KEY_LD_WUHAHA_AS = "ld_result_report";
    public static final String SDK_VERSION = "1.0.0";

    /**
     * The ad mediation service's address, a setting: the system property "ad.server", e.g. http://host:port.
     */
    private static final String SERVER = System.getProperty("ad.server", "");
    public static String getClickReport = SERVER + "/track/click?url=";
    public static String getShowReport = SERVER + "/track/show?url=";

    public static class AdBindingApi {
        public static String getSdkOrApi = SERVER + "/sdk/policy?t=";
        public static String bindingResultReport = SERVER + "/sdk/report?t=";
    }

    public static class AdExtras {
        public static final String TRANS_ID = "trans_id";
    }
}
