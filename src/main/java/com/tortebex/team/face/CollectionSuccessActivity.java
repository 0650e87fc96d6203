/*
 * Shows the face-capture success screen and, when the user confirms, submits the captured face for
 * verification. On start it decodes the Base64 face image held by IntentUtils and writes it as a
 * JPEG under face/<cid>/ on external storage. It records both the full path and the relative key
 * in the IDBean singleton. Confirming runs a chain in order: compress the saved file, upload it
 * under that key, fetch an OAuth token, request a liveness score for the original Base64 image,
 * then submit the key and score. Each failing step dismisses the loading dialog and shows a toast;
 * success opens StateAct2 and finishes.
 */
package com.tortebex.team.face;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseApplication;
import com.tortebex.team.dialog.MyLoadingDialog;
import com.tortebex.team.face.online.bean.FaceBean;
import com.tortebex.team.face.online.bean.FaceVerifyBean;
import com.tortebex.team.face.online.uitls.GsonUtils;
import com.tortebex.team.liveness.IDBean;
import com.tortebex.team.ui.activity.mypage.StateAct2;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.IOUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/** 人脸采集成功 */
public class CollectionSuccessActivity extends BaseActivity implements MyLoadingDialog.OnTimeoutListener {

    /**
     * Kept so onDestroy can dispose them and stop their callbacks after the screen is gone.
     */
    private Disposable livingDisposable, oauthTokenDisposable, faceVerifyDisposable;
    private static final String TAG = CollectionSuccessActivity.class.getSimpleName();

    private ImageView mImageCircle;
    private ImageView mImageStar;
    /**
     * Name of the earlier capture activity to destroy after a successful submit; only two names
     * are matched in commitData.
     */
    protected String mDestroyType;

    /**
     * The "cid" value in these "XZ" preferences names the storage subfolder; when it is absent,
     * getString returns "" and the path becomes "face/".
     */
    private SharedPreferences sp;
    /**
     * The uncompressed Base64 image, sent as-is to face verification; the compressed file is used
     * only for the upload.
     */
    private String bmpStr;
    //加载框
    private MyLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_success);

        initView();
        initData();
    }

    private void initView() {
        mImageCircle = findViewById(R.id.image_circle);
        mImageStar = findViewById(R.id.image_star);
        sp = getSharedPreferences("XZ", MODE_PRIVATE);

        initLoading();
    }


    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mDestroyType = intent.getStringExtra("destroyType");

            // With no image, the method returns before saving anything and before either image
            // view is made visible.
            bmpStr = IntentUtils.getInstance().getBitmap();
            if (TextUtils.isEmpty(bmpStr)) {
                return;
            }
            Bitmap bitmap = base64ToBitmap(bmpStr);
            saveBitmap(bitmap);
        }
        // Also reached when there is no intent, in which case no file is saved either.
        mImageCircle.setVisibility(View.VISIBLE);
        mImageStar.setVisibility(View.VISIBLE);
    }


    //加载框
    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        // 20 * 1000 gives 20000, and onTimeOut fires if the dialog is still showing at that limit.
        loadingDialog.setTimeOut(20 * 1000);
        loadingDialog.setTips("正在加载...");
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * 返回首页
     *
     * @param view
     */
    public void onReturnHome(View view) {
        // Starts the whole submit chain; the screen leaves only after commitData succeeds.
        sendLivingData();
    }

    /**
     * 保存文件
     *
     * @param bitmap
     */
    public void saveBitmap(Bitmap bitmap) {
        // With cid "42", files go to <external storage>/face/42/<millis>.jpg.
        File appDir = new File(Environment.getExternalStorageDirectory(), "face/" + sp.getString("cid", ""));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        String tapFilePath = appDir.getAbsolutePath() + File.separator + fileName;
        if (!TextUtils.isEmpty(appDir.getAbsolutePath())) {
            // If the file cannot be created, nothing is written and IDBean keeps its previous
            // paths.
            boolean isCreateFile = IOUtils.createFile(tapFilePath);

            if (!isCreateFile) {
                return;
            }
            try (FileOutputStream fos = new FileOutputStream(tapFilePath);
                 BufferedOutputStream bos = new BufferedOutputStream(fos)) {
                // Quality 100 keeps the full JPEG; size reduction happens later through Luban.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                fos.close();
                // The absolute path feeds compression, and the relative "face/<cid>/<name>" string
                // becomes the upload key and the submitted key.
                IDBean.getInstance().settUrl(tapFilePath);
                IDBean.getInstance().settUrltime("face/" + sp.getString("cid", "") + "/" + fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送活体数据
     */
    public void sendLivingData() {
        // The dialog stays up through every async step until a failure handler or commitData's
        // result dismisses it.
        showLoadingDialog();
        String url = IDBean.getInstance().gettUrl();
        String livingKey = IDBean.getInstance().gettUrltime();

        //压缩图片
        Luban.with(this).load(url).ignoreBy(100).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // The compressed copy is uploaded under the relative key from saveBitmap, so the
                // object name matches what commitData later submits.
                sedOSS(livingKey, file.getPath());
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
                ToastUtils.showToastMessage(CollectionSuccessActivity.this, "提炼数据失败，请重试");
            }
        }).launch();
    }

    /**
     * PUTs the compressed face picture to the object store under its key, then goes on with the
     * face comparison.
     */
    private void sedOSS(final String key, final String url) {
        ApiRequestUtils.requestUploadObject(key, new File(url))
                .compose(SubscribeUtils.switchSchedulers()).subscribe(k -> loadLivingMsg(), throwable -> {
            dismissLoadingDialog();
            ToastUtils.showToastMessage(this, "上传图片失败，请重试");
        });
    }


    /***************************人脸比对 开始***********************************/
    private void loadLivingMsg() {
        // If no path was recorded, no request is made here.
        if (IDBean.getInstance().gettUrl() != null) {
            Log.e("hmh", "活体路径>>>" + IDBean.getInstance().gettUrltime());
            oauthTokenDisposable = ApiRequestUtils.requestOauthToken().compose(SubscribeUtils.switchSchedulers())
                    .subscribe(response -> {
                        // The token is read from the "access_token" field of the JSON response; an
                        // empty value is treated like a failed request.
                        String access_token = JsonUtils.parseJsonString(new JSONObject(response), "access_token");
                        if (!TextUtils.isEmpty(access_token)) {
                            requestFaceVerify(access_token);
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showToastMessage(this, "获取验证失败！");
                        }

                    }, throwable -> {
                        dismissLoadingDialog();
                        ToastUtils.showToastMessage(this, "获取验证失败！");
                    });
        }
    }


    private void requestFaceVerify(String access_token) {
        List<FaceVerifyBean> list = new ArrayList<>();

        FaceVerifyBean bean = new FaceVerifyBean();
        // The request body is a one-element JSON array that carries the image inline as BASE64.
        bean.setImage_type("BASE64");
        bean.setImage(bmpStr);

        list.add(bean);

        Log.e("hmh", "requestFaceVerify>>>" + GsonUtils.toJson(list));
        faceVerifyDisposable = ApiRequestUtils.requestFaceVerify(GsonUtils.toJson(list), access_token)
                .compose(SubscribeUtils.switchSchedulers()).subscribe(response -> {
                    // A null parse result or a missing result object both end the chain with the
                    // same score-failure toast.
                    FaceBean faceBean = LocalJsonResultUtils.JsonToObject(response, FaceBean.class);
                    if (faceBean != null) {
                        FaceBean.FaceResultBean result = faceBean.getResult();
                        if (result != null) {
                            commitData(result.getFace_liveness());
                        } else {
                            dismissLoadingDialog();
                            ToastUtils.showToastMessage(this, "获取人脸识别分数失败！");
                        }
                    } else {
                        dismissLoadingDialog();
                        ToastUtils.showToastMessage(this, "获取人脸识别分数失败！");
                    }
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showToastMessage(this, "获取人脸识别信息失败！");
                });
    }


    /**
     * The score goes out as a string with two decimals in US format, for example 0.98765 becomes
     * "0.99". The recorded key fills two fields, and the first argument "is_face" sits beside
     * empty strings and zeros in the remaining slots.
     */
    private void commitData(float livenessScore) {
        //返回数据
        livingDisposable = ApiRequestUtils.requestPersoncomit("is_face", 0, 0,
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "" + IDBean.getInstance().gettUrltime(), "" + IDBean.getInstance().gettUrltime(),
                "" + String.format(Locale.US, "%.2f", livenessScore), "", "", "", "", "")
                .compose(SubscribeUtils.switchSchedulers()).subscribe(response -> {

                    dismissLoadingDialog();

                    // Any server "msg" is shown whether or not the submit was accepted.
                    String msg = JsonUtils.parseJsonString(new JSONObject(response), "msg");
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.showToastMessage(this, msg);
                    }

                    // Only the activity named by destroyType is closed, so the user is not
                    // returned to the capture screen.
                    if ("FaceLivenessExpActivity".equals(mDestroyType)) {
                        // 销毁指定 Activity
                        BaseApplication.destroyActivity("FaceLivenessExpActivity");
                    }
                    if ("FaceDetectExpActivity".equals(mDestroyType)) {
                        BaseApplication.destroyActivity("FaceDetectExpActivity");
                    }

                    Intent intent = new Intent(this, StateAct2.class);
                    startActivity(intent);

                    // Finishing after StateAct2 starts drops this screen from the back stack.
                    finish();
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtils.showToastMessage(this, "提交认证信息失败，请重试");
                });
    }


    /***************************人脸比对 结束***********************************/


    /**
     * 再次采集
     *
     * @param view
     */
    public void onRecollect(View view) {
        // Closing this screen returns to whatever capture activity is beneath it.
        finish();
    }

    /**
     * 将字符串转换成Bitmap类型
     */

    private Bitmap base64ToBitmap(String base64Data) {
        // NO_WRAP expects the Base64 text to contain no line breaks; decodeByteArray returns null
        // if the bytes are not a decodable image.
        byte[] bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image held by the IntentUtils singleton; the three stored requests are then
        // disposed.
        IntentUtils.getInstance().release();
        //接口关闭
        SubscribeUtils.disposable(livingDisposable, oauthTokenDisposable, faceVerifyDisposable);
    }

    @Override
    public void onTimeOut() {
        // Only a toast is shown; the dialog and requests are left as they are.
        ToastUtils.showToastMessage(this, "提交超时，请重试");
    }
}
