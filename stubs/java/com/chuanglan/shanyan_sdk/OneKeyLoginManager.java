// Stand-in for the Shanyan one-key sign-in SDK's OneKeyLoginManager (com.chuanglan.shanyan_sdk), written
// from the app's calls. The carrier sign-in service isn't here: every call reports that one-key login is
// not available, and no token is ever given.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** Pre-fetching the phone number: answered on the main thread with the failure code. */
    public void getPhoneInfo(GetPhoneInfoListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.getPhoneInfoStatus(1023, "一键登录不可用"));
    }
}
