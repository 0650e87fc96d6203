package com.tortebex.team.utils;

import android.content.Context;

import com.tortebex.team.BuildConfig;

public class VersionUtils {

    /**
     * The market channel is the build flavor, e.g. "huawei".
     */
    public static String getChannelName(Context context) {
        return BuildConfig.FLAVOR;
    }
}
