// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.utils.Base64Utils), written from the app's calls.
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {
    /** flags as android.util.Base64 (2 = NO_WRAP). */
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
