package com.tortebex.team.utils;

import android.content.Context;

/**
 * Holds the application context, set once by BaseApplication.
 */
public class ContextHolder {

    private static Context sContext;

    public static void initial(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
