/*
 * Collects both sides of an ID card. Tapping a side opens the OCR camera through
 * IDCardOcrConfiguration. Both sides use one request code and one save file, so each capture
 * overwrites the last. When the result comes back, the returned content type tells the side apart,
 * and the picture is shown and sent down two independent paths. saveBitmap writes a JPEG copy,
 * Luban compresses it and it is uploaded, with the returned key kept in IDBean. recIDCard runs OCR
 * on the camera file and stores the fields in DemoCardInfoInstance. Next succeeds only once IDBean
 * holds keys for both sides.
 */
package com.tortebex.team.idcard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.dialog.MyLoadingDialog;
import com.tortebex.team.idcard.IDCardOcrConfiguration;
import com.tortebex.team.idcard.utils.IDCardFileUtil;
import com.tortebex.team.liveness.DemoCardInfoInstance;
import com.tortebex.team.liveness.IDBean;
import com.tortebex.team.utils.IOUtils;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.SubscribeUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MineIdCardActivity extends BaseActivity implements View.OnClickListener, MyLoadingDialog.OnTimeoutListener {
    private MyLoadingDialog loadingDialog;
    /**
     * Shared by both sides; the content type extra in the returned intent is what tells front from
     * back.
     */
    public static final int REQUEST_CODE_IDCARD = 1;
    private ImageView ivFront;
    private ImageView ivBack;
    /**
     * Read only for "cid", which names the per-user folder the pictures are saved under.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_id_card);
        sp = super.getSharedPreferences("XZ", Context.MODE_PRIVATE);//创建名为XZ的sharedPreference文件
        ivFront = findViewById(R.id.iv_front);
        ivBack = findViewById(R.id.iv_back);
        initLoading();
        findViewById(R.id.fl_idcard_front).setOnClickListener(this);
        findViewById(R.id.fl_idcard_back).setOnClickListener(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and other request codes are ignored, so earlier pictures and keys
        // stay in place.
        if (requestCode == REQUEST_CODE_IDCARD && resultCode == Activity.RESULT_OK) {
            if (null == data) {
                return;
            }

            // The camera returns the content type it was launched with, which is how one request
            // code can serve both sides.
            String contenttype = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);
            if (!TextUtils.isEmpty(contenttype)) {
                //识别身份证正面
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contenttype)) {

                    // This is the same file the camera was told to write to. It must be used here,
                    // before the next capture overwrites it.
                    String filePath = IDCardFileUtil.getSaveFile(this).getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    ivFront.setImageBitmap(bitmap);
                    // The upload path starts before OCR, but the two run independently: a failure
                    // in one does not stop the other.
                    saveBitmap(CameraActivity.CONTENT_TYPE_ID_CARD_FRONT, bitmap);
                    recIDCard(IDCardParams.ID_CARD_SIDE_FRONT, true, filePath);

                    //识别身份证反面
                } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contenttype)) {

                    String filePath = IDCardFileUtil.getSaveFile(this).getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    ivBack.setImageBitmap(bitmap);
                    saveBitmap(CameraActivity.CONTENT_TYPE_ID_CARD_BACK, bitmap);
                    recIDCard(IDCardParams.ID_CARD_SIDE_BACK, false, filePath);
                }
            }
        }
    }

    /**
     * Re-encodes the bitmap at quality 100 into files/ocr/<cid>/<millis>.jpg. The same relative
     * path becomes the object-store key: with cid "c1" at 123 ms, the local file is
     * .../files/ocr/c1/123.jpg and the key is ocr/c1/123.jpg.
     */
    private void saveBitmap(String contenttype, Bitmap bitmap) {
        // uploadPic's callbacks, a failed write below or the loading timeout dismiss this dialog.
        showLoadingDialog();
        String path = "ocr/" + sp.getString("cid", "");
        File fpath = new File(getFilesDir(), path);
        if (!fpath.exists()) {
            fpath.mkdirs();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        String ossfilepath = path + "/" + fileName;
        String akfilepath = fpath.getAbsolutePath() + "/" + fileName;
        // If the file cannot be created, nothing is written or uploaded and no toast is shown
        // here.
        if (!TextUtils.isEmpty(fpath.getAbsolutePath()) && IOUtils.createFile(akfilepath)) {
            try (FileOutputStream fout = new FileOutputStream(akfilepath);
                 BufferedOutputStream bos = new BufferedOutputStream(fout)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                bos.close();
                fout.close();
                // Upload starts only after the JPEG has been flushed and closed, so Luban reads a
                // complete file.
                uploadPic(contenttype, akfilepath, ossfilepath);
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoadingDialog();
                showToast("加载失败，请重新扫描");
            }
        }
    }

    /**
     * Sends the camera's own file to OCR, not the re-encoded copy, with direction detection on and
     * quality 20. The parsed fields go to the DemoCardInfoInstance singleton: personal fields for
     * the front, and issuer and validity for the back.
     */
    protected void recIDCard(String idCardSide, final boolean isFront, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    Log.e("hmh", "ocr身份证识别---onResult---" + result.toString());
                    if (isFront) {
                        DemoCardInfoInstance.getInstance().setAddress(result.getAddress().toString());
                        DemoCardInfoInstance.getInstance().setName(result.getName().toString());
                        DemoCardInfoInstance.getInstance().setIdNo(result.getIdNumber().toString());
                        DemoCardInfoInstance.getInstance().setGender(result.getGender().toString());
                        DemoCardInfoInstance.getInstance().setNation(result.getEthnic().toString());
                        // The code expects eight digits. Inserting at 4 and then at 7 (7 counts
                        // the first dash) turns 19900102 into 1990-01-02.
                        String birthday = result.getBirthday().toString();
                        if (!TextUtils.isEmpty(birthday)) {
                            StringBuilder sb = new StringBuilder(birthday);
                            sb.insert(4, "-");
                            sb.insert(7, "-");
                            DemoCardInfoInstance.getInstance().setBirth(sb.toString());
                        }
                    } else {
                        String qzplace = result.getIssueAuthority().toString();
                        // Sign and expiry dates are joined into 16 digits. Each index counts the
                        // separators already inserted, so "1111223344445566" becomes
                        // "1111.22.33-4444.55.66". A long-term expiry is a short text (such as
                        // 长期) that is kept as it is after the dash.
                        String validDate = result.getSignDate().toString() + result.getExpiryDate().toString();
                        if (!TextUtils.isEmpty(validDate)) {
                            StringBuilder sb = new StringBuilder(validDate);
                            sb.insert(4, ".");
                            sb.insert(7, ".");
                            sb.insert(10, "-");
                            // With a text expiry the branch is skipped: 8 sign digits plus a
                            // 2-character expiry is 10, and the three inserts make 13, not 19.
                            if (sb.length() == 19) {
                                sb.insert(15, ".");
                                sb.insert(18, ".");
                            }
                            DemoCardInfoInstance.getInstance().setValidDate(sb.toString());
                        }
                        DemoCardInfoInstance.getInstance().setQzplace(qzplace);
                    }
                } else {
                    // A null result stores nothing, so fields from an earlier scan of this side
                    // remain.
                    showToast("识别失败，请重新提交照片");
                }
            }

            @Override
            public void onError(OCRError error) {
                // A recognition error only toasts; values stored earlier are left untouched.
                showToast("识别失败，请重新提交照片");
            }
        });
    }

    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        // After 20000 ms (20 s) the dialog calls onTimeOut, which covers paths where no callback
        // dismisses it.
        loadingDialog.setTimeOut(20000);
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
     * Compresses the local JPEG with Luban, leaving files under 100 KB as they are, then passes
     * the result to sedOSS.
     */
    private void uploadPic(String type, String localUrl, String ossUrl) {
        Luban.with(this)
                .load(localUrl)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The upload is asynchronous, so the dialog closes once the request is
                        // started, not when it completes; upload failures show their own toast.
                        sedOSS(type, ossUrl, file.getPath());
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showToast("加载失败，请重新扫描");
                    }
                }).launch();
    }

    /**
     * PUTs the compressed picture to the object store under its key, then records the key for
     * its side: front in zUrltime, back in fUrltime.
     */
    private void sedOSS(String type, String url, String path) {
        ApiRequestUtils.requestUploadObject(url, new File(path))
                .compose(SubscribeUtils.switchSchedulers()).subscribe(key -> {
            // Any type other than the front constant, including null, is stored as the back key. A
            // failed upload leaves the earlier key unchanged.
            if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(type)) {
                IDBean.getInstance().setzUrltime(key);
            } else {
                IDBean.getInstance().setfUrltime(key);
            }
        }, throwable -> showToast("上传失败，请重新扫描"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close://返回
                finish();
                break;
            case R.id.fl_idcard_front:
                // Both sides pass the same output file and request code and differ only in content
                // type; setScan(true) turns on native quality control and manual capture.
                new IDCardOcrConfiguration().withActivity(this)
                        .setOutPutFile(IDCardFileUtil.getSaveFile(this).getAbsolutePath())
                        .setCameraType(CameraActivity.CONTENT_TYPE_ID_CARD_FRONT)
                        .setScan(true)
                        .setRequestCode(REQUEST_CODE_IDCARD).start();
                break;
            case R.id.fl_idcard_back:
                new IDCardOcrConfiguration().withActivity(this)
                        .setOutPutFile(IDCardFileUtil.getSaveFile(this).getAbsolutePath())
                        .setCameraType(CameraActivity.CONTENT_TYPE_ID_CARD_BACK)
                        .setScan(true)
                        .setRequestCode(REQUEST_CODE_IDCARD).start();

                break;
            case R.id.btn_next:
                //下一步
                String ossCardFront = IDBean.getInstance().getzUrltime();//身份证正面照
                String ossCardBack = IDBean.getInstance().getfUrltime();//身份证反面照
                // Front is checked first, so when both keys are missing only the front prompt
                // appears.
                if (TextUtils.isEmpty(ossCardFront) || TextUtils.isEmpty(ossCardBack)) {
                    if (TextUtils.isEmpty(ossCardFront)) {
                        showToast("请点击扫描身份证正面");
                        return;
                    }
                    if (TextUtils.isEmpty(ossCardBack)) {
                        showToast("请点击扫描身份证反面");
                        return;
                    }
                } else {
                    // Only RESULT_OK is returned, with no extras; the keys and OCR fields stay in
                    // their singletons.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onTimeOut() {
        // Only shows a toast; nothing pending is cancelled here.
        showToast("加载失败，请重新扫描");
    }
}
