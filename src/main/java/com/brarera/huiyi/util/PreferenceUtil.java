/*
 * Keeps launch state in the private "start" preferences file: the version code last recorded by
 * updateVersion, which isNewVersion compares against the running app, and a stored splash image
 * path.
 */
package com.brarera.huiyi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    private static final String PREF_START = "start";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_SPLASH = "splash_path";

    public static boolean isNewVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_START, Context.MODE_PRIVATE);
        // -1 is the default when nothing was stored, so the first launch also counts as a new
        // version.
        int oldVersionCode = preferences.getInt(KEY_VERSION_CODE, -1);
        // no stored version or version changed
        return oldVersionCode != AppUtil.getAppVersionCode(context);
    }

    public static void updateVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_START, Context.MODE_PRIVATE);
        int versionCode = AppUtil.getAppVersionCode(context);
        // commit writes synchronously, so the value is on disk before this method returns.
        preferences.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    public static String getSplashPath(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_START, Context.MODE_PRIVATE);
        return preferences.getString(KEY_SPLASH, "");
    }

    public static void setSplashPath(Context context, String path) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_START, Context.MODE_PRIVATE);
        // null is stored as "", the same as getSplashPath's default, so a cleared path and a
        // never-set path read the same.
        preferences.edit().putString(KEY_SPLASH, (path == null ? "" : path)).commit();
    }
}
