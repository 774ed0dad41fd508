/*
 * Reads and writes one private preferences file. All four methods open it by name through one
 * helper.
 */
package com.dalvevel.shuqian.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvevel.shuqian.App;

/**
 * The app's one settings file (App.SETTINGS); SharedPreApi reads and writes the same file.
 */
public class SharedPreferencesUtils {

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Android returns the same cached
        // instance for the same name, so repeated lookups are cheap.
        return context.getSharedPreferences(App.SETTINGS, Context.MODE_PRIVATE);
    }

    /** A null value removes the key. */
    public static void saveString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }
}
