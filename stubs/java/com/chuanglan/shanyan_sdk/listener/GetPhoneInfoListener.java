// Stand-in for the Shanyan SDK's GetPhoneInfoListener (com.chuanglan.shanyan_sdk.listener), written from the app's calls.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
