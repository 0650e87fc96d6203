/*
 * Opens the OCR SDK's camera screen to capture one side of an ID card, and returns the picture to
 * a calling activity. The caller chains the setters and then calls start(), which needs an
 * activity and otherwise only asks the OCR SDK for an access token by license. Only when that
 * asynchronous request succeeds does the callback start the native camera helper and launch
 * CameraActivity for a result, carrying the output path, the card side and, when scanning is on,
 * the native quality-control extras. The setters are read inside that callback, not at start(),
 * and a token failure is only logged, so the caller then gets no result.
 */
package com.tortebex.team.idcard;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.baidu.ocr.ui.camera.CameraView;

public class IDCardOcrConfiguration {

    private static final String TAG = IDCardOcrConfiguration.class.getSimpleName();

    /**
     * When true, both native extras are added to the camera intent; it defaults to false, so
     * without setScan(true) neither is sent.
     */
    private boolean isScan = false;
    private Activity mActivity;
    /**
     * Handed back to the caller's onActivityResult with the picture; it stays 0 unless
     * setRequestCode is called.
     */
    private int mRequestCode;
    private String mOutPutFile;//照片路径
    private String mType;//正面还是反面

    /**
     * 用明文ak，sk初始化
     */
    private static final String AK_VALUE = "";
    private static final String SK_VALUE = "";

    /**
     * Required before start(). The activity is both the context for the OCR and camera SDKs and
     * the one that receives the camera result.
     */
    public IDCardOcrConfiguration withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public IDCardOcrConfiguration setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public IDCardOcrConfiguration setCameraType(String cameraType) {
        mType = cameraType;
        return this;
    }

    public IDCardOcrConfiguration setOutPutFile(String outPutFile) {
        mOutPutFile = outPutFile;
        return this;
    }

    public IDCardOcrConfiguration setScan(boolean scan) {
        isScan = scan;
        return this;
    }

    /**
     * Returns at once after checking the activity; the camera opens later, and only if the token
     * request succeeds.
     */
    public void start() {
        if (mActivity == null) {
            // 如果不调用withActivity
            throw new RuntimeException("You must pass Activity by withActivity method");
        }
        initAccessTokenWithLicense();
    }

    /**
     * 用license获取token
     */
    private void initAccessTokenWithLicense() {
        OCR.getInstance(mActivity).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                Log.e(TAG, "onResult---" + token);
                // The native helper's error callback only logs, so a failure there does not stop
                // the camera launch that follows.
                initCameraNativeHelper();
                Intent intent = new Intent(mActivity, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, mOutPutFile);
                // Native quality control and manual capture are always enabled together; neither
                // can be set alone.
                if (isScan) {
                    //打开native端的本地质量控制
                    intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                    //打开手动拍摄模式
                    intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL, true);
                }
                //识别面 正面还是反面
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, mType);
                // Because the intent is started from the configured activity, the picture arrives
                // in that activity's onActivityResult under mRequestCode.
                mActivity.startActivityForResult(intent, mRequestCode);
            }

            @Override
            public void onError(OCRError error) {
                // On failure no camera is launched and no result reaches the caller; this log line
                // is the only sign.
                Log.e(TAG, "License方式获取token失败：" + error.getMessage());
            }
        }, mActivity);
    }

    /**
     * Uses the same launch sequence as the license path, but requests the token with the AK and SK
     * constants instead of the license.
     */
    private void initAccessTokenWithAkSk() {
        OCR.getInstance(mActivity).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                Log.e(TAG, "onResult---" + token);
                initCameraNativeHelper();
                Intent intent = new Intent(mActivity, CameraActivity.class);
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, mOutPutFile);
                if (isScan) {
                    //打开native端的本地质量控制
                    intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                    //打开手动拍摄模式
                    intent.putExtra(CameraActivity.KEY_NATIVE_MANUAL, true);
                }
                //识别面 正面还是反面
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, mType);
                mActivity.startActivityForResult(intent, mRequestCode);
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                Log.e(TAG, "AK，SK方式获取token失败：" + error.getMessage());
            }
        }, mActivity, AK_VALUE, SK_VALUE);
    }

    /**
     * Called only from the token success callbacks, so the OCR singleton has already been
     * initialised when its license is read here.
     */
    private void initCameraNativeHelper() {
        CameraNativeHelper.init(mActivity, OCR.getInstance(mActivity).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // The three known native error codes each map to a fixed message; any
                        // other code is logged as its decimal value.
                        switch (errorCode) {
                            case CameraView.NATIVE_SOLOADER_FAIL:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case CameraView.NATIVE_AUTH_FAIL:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case CameraView.NATIVE_INIT_FAIL:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        Log.e(TAG, "本地质量控制出错：" + msg);
                    }
                });
    }
}
