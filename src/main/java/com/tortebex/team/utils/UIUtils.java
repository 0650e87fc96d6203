/*
 * Converts dp to pixels by density, adding 0.5 so the int cast rounds: 10 dp at density 2.75 gives
 * 28.
 */
package com.tortebex.team.utils;

import android.content.Context;

public class UIUtils {

    public static int dip2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dip2Px(context, dp);
    }
}
