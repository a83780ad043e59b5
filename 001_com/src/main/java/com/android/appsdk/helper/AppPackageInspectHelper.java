package com.android.appsdk.helper;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.appsdk.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

public class AppPackageInspectHelper {
    private static final String KEY_APP_PACKAGES = "k_app_pag";

    /**
     * Stores the packages of the apps the user installed under "k_app_pag", which the policy request sends.
     * A stored list is kept unless refresh is true.
     */
    public static void checkAppPackage(Activity activity, boolean refresh) {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(activity);
        if (!refresh && !helper.getPreferencesList(KEY_APP_PACKAGES).isEmpty()) {
            return;
        }
        List<String> packages = new ArrayList<>();
        for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(info.packageName);
            }
        }
        helper.putPreferencesList(KEY_APP_PACKAGES, packages);
    }
}
