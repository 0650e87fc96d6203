// Stand-in for the Baidu OCR SDK (com.baidu.ocr.ui.camera.CameraNativeHelper), written from the app's calls.
// The native quality check needs the SDK licence, which is absent, so init always reports an auth failure.
package com.baidu.ocr.ui.camera;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        callback.onError(CameraView.NATIVE_AUTH_FAIL, new OCRError("OCR授权文件(licence)缺失，本地质量控制不可用"));
    }
}
