/*
 * Stores string lists as string sets in the app's private "ad_sdk" preferences file.
 */
package com.android.appsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SharedPreferencesHelper {
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // The application context keeps a passed Activity from being held by the helper.
        preferences = context.getApplicationContext().getSharedPreferences("ad_sdk", Context.MODE_PRIVATE);
    }

    public static SharedPreferencesHelper getInstance(Context context) {
        // Each call makes a new wrapper; all of them read and write the same file.
        return new SharedPreferencesHelper(context);
    }

    public List<String> getPreferencesList(String key) {
        // A fresh list each time, empty when the key is absent; order isn't kept.
        return new ArrayList<>(preferences.getStringSet(key, Collections.<String>emptySet()));
    }

    public void putPreferencesList(String key, List<String> list) {
        // Duplicates collapse in the set, and apply writes to disk in the background.
        preferences.edit().putStringSet(key, new HashSet<>(list)).apply();
    }
}
