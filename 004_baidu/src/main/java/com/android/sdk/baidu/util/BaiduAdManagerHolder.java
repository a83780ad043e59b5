/*
 * Starts the Baidu ad SDK once per process and reports the outcome through OnSDKInitListener.
 * doInit first gives non-main processes their own WebView data directory on Android 9 and later.
 * Then, only in processes whose name starts with the package name, it builds a BDAdConfig that
 * forwards the SDK's success or fail callback to the listener, and it enables the SDK permission
 * settings. The static sInit flag makes every later call skip setup and return onSuccess at once.
 */
package com.android.sdk.baidu.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.android.appsdk.helper.LogTag;
import com.android.appsdk.util.KConstant;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;

/**
 * 管理百度广告SDK的初始化
 */
public class BaiduAdManagerHolder {

    private static final String TAG = "BaiduAdManagerHolder";

    /**
     * Process-wide and static; once true, doInit skips all setup for every caller.
     */
    private static boolean sInit;

    public static void init(Context context, String appId, OnSDKInitListener onSDKInitListener) {
        doInit(context, appId, onSDKInitListener);
    }

    private static void doInit(Context context, String appId, final OnSDKInitListener onSDKInitListener) {
        Log.d(TAG, "doInit sInit = " + sInit);
        if (!sInit) {
            try {
                // Android does not let separate processes share one WebView data directory, so a
                // process whose name differs from the package name gets a suffix named after that
                // process.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9
                    String myName = getProcessName(context);
                    String myPackage = context.getPackageName();
                    if (!myPackage.equals(myName)) {
                        //使用WebView唯一的DataDirectorySuffix
                        WebView.setDataDirectorySuffix(myName);
                    }
                }

                // Both "com.x.app" and "com.x.app:remote" pass this check. A null process name
                // makes startsWith throw, which the catch reports as a failure.
                if (getProcessName(context).startsWith(context.getPackageName())) {
                    LogTag.d(TAG, "SDK开始初始化");
                    BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                            .setAppsid(appId)
                            .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {

                                @Override
                                public void success() {
                                    LogTag.d(TAG, "SDK初始化成功");
                                    // Result arrives through the SDK's init listener; sInit is set
                                    // independently of which of these two fires.
                                    onSDKInitListener.onSuccess();
                                }

                                @Override
                                public void fail() {
                                    LogTag.d(TAG, "SDK初始化失败");
                                    onSDKInitListener.onFailed();
                                }
                            }).setDialogParams(new BDDialogParams.Builder().setDlDialogType(0).setDlDialogAnimStyle(0).build())
                            .setDebug(KConstant.show_log).build(context);
                    bdAdConfig.preInit();

                    bdAdConfig.init();
                    MobadsPermissionSettings.setPermissionReadDeviceID(true);
                    MobadsPermissionSettings.setPermissionAppList(true);
                    MobadsPermissionSettings.setPermissionLocation(true);
                    MobadsPermissionSettings.setPermissionStorage(true);

                } else {
                    // Neither listener callback fires on this path, yet sInit still becomes true.
                    LogTag.d(TAG, "百度SDK初始化，当前进程包名：" + context.getPackageName());
                }
                // Set only when no step above threw, so a later call tries a failed attempt again.
                sInit = true;
            } catch (Throwable e) {
                Log.d(TAG, "doInit init start 异常 e = " + e);
                // Here sInit stays false, so the next call retries the whole setup.
                if (onSDKInitListener != null) {
                    onSDKInitListener.onFailed();
                }
            }
        } else {
            if (onSDKInitListener != null) {
                // This callback is synchronous, and it fires even when an earlier SDK init
                // callback reported fail.
                onSDKInitListener.onSuccess();
            }
        }
    }

    /**
     * Finds the current process by matching its pid among the running app processes; it returns
     * null for a null context or when no entry matches.
     */
    private static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                Log.d(TAG, processInfo.processName);
                return processInfo.processName;
            }
        }
        return null;
    }


    /**
     * Receives the outcome of doInit: onFailed when setup throws or the SDK reports failure,
     * onSuccess otherwise.
     */
    public interface OnSDKInitListener {
        void onSuccess();

        void onFailed();
    }


}
