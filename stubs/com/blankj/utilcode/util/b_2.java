/*
 * Stand-in for com.blankj.utilcode.util.SPUtils (AndroidUtilCode), under the short name the app
 * calls: the app's default shared preferences.
 */
package com.blankj.utilcode.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class b_2 {

    private final SharedPreferences preferences;

    private b_2(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static b_2 a() {
        return new b_2(PreferenceManager.getDefaultSharedPreferences(Utils.getApp()));
    }

    /**
     * The string stored under key, or defaultValue.
     */
    public String c(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
