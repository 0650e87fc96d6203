/*
 * Reads device facts from the platform: the Build model string, and ANDROID_ID from
 * Settings.Secure through the content resolver.
 */
package com.tortebex.team.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SystemUtils {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The ANDROID_ID of the device.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
