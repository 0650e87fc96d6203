/*
 * Wraps one private SharedPreferences file with typed get and put calls, and each call fetches the
 * file from the given Context again.
 */
package com.tortebex.team.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers over the file "share".
 */
public class SPUtils {

    private static final String FILE_NAME = "share";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue, Context context) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(String key, String value, Context context) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // later get sees the value straight away even before it is saved.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue, Context context) {
        // Returns defValue when the key is absent; a key stored with another type makes
        // SharedPreferences throw ClassCastException.
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue, Context context) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(String key, Context context) {
        sp(context).edit().remove(key).apply();
    }
}
