// Stand-in for the BottomBarLayout library's UIUtils (com.chaychan.library), written from the app's calls.
package com.chaychan.library;

import android.content.Context;

public class UIUtils {

    public static int dip2Px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
