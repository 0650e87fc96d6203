// Stand-in for the Baidu OCR SDK (com.baidu.ocr.ui.camera.CameraView), written from the app's calls:
// only its native-init error codes are used.
package com.baidu.ocr.ui.camera;

public class CameraView {
    public static final int NATIVE_SOLOADER_FAIL = 10;
    public static final int NATIVE_AUTH_FAIL = 11;
    public static final int NATIVE_INIT_FAIL = 12;
}
