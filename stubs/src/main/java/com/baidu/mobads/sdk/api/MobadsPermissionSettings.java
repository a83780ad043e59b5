package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK (not the SDK): only what the bindings call.
 */
public class MobadsPermissionSettings {

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionStorage(boolean allowed) {
    }
}
