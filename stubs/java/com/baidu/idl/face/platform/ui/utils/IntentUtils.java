// Stand-in for the Baidu face SDK (com.baidu.idl.face.platform.ui.utils.IntentUtils), written from the app's calls.
// Holds the captured face picture (Base64) that the capture screen sets and CollectionSuccessActivity reads.
package com.baidu.idl.face.platform.ui.utils;

public class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();
    private String bitmap;

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void release() {
        bitmap = null;
    }
}
