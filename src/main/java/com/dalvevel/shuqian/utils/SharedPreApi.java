/*
 * Holds one static Context so that callers can read and write settings by key alone. Each call
 * goes straight to SharedPreferencesUtils.
 */
package com.dalvevel.shuqian.utils;

import android.content.Context;

/**
 * SharedPreferencesUtils without a Context at each call: App.onCreate hands it the application
 * context once.
 */
public class SharedPreApi {
    /**
     * This is null until init runs, so every other method depends on init having been called
     * first.
     */
    private static Context context;

    public static void init(Context context) {
        SharedPreApi.context = context;
    }

    public static String getString(String key, String defValue) {
        return SharedPreferencesUtils.getString(context, key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SharedPreferencesUtils.getBoolean(context, key, defValue);
    }

    /**
     * Both update overloads are applied asynchronously. A null string removes the key.
     */
    public static void update(String key, String value) {
        SharedPreferencesUtils.saveString(context, key, value);
    }

    public static void update(String key, boolean value) {
        SharedPreferencesUtils.saveBoolean(context, key, value);
    }
}
