/*
 * Reads the installed package's version name from PackageManager, and falls back to the
 * BuildConfig value when the lookup throws or the name is null.
 */
package com.tortebex.team.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tortebex.team.BuildConfig;

public class PackageUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? BuildConfig.VERSION_NAME : name;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }
}
