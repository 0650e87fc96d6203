/*
 * Takes one photo with the system camera, compresses it to JPEG and encodes it as Base64. It
 * stores that text in the IntentUtils singleton and opens CollectionSuccessActivity. Control runs
 * from the collect button through startActivityForResult to onActivityResult. The class extends
 * the face library's BaseActivity, not the app's own base class, yet BaseApplication still tracks
 * it like every activity.
 */
package com.tortebex.team.face;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.baidu.idl.face.platform.ui.BaseActivity;
import com.baidu.idl.face.platform.ui.utils.IntentUtils;
import com.tortebex.team.R;

import java.io.ByteArrayOutputStream;

/**
 * 人脸采集：用系统相机拍一张正脸照，成功后以 Base64 交给 IntentUtils 并打开 CollectionSuccessActivity
 */
public class FaceLivenessExpActivity extends BaseActivity {

    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_liveness);
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_collect).setOnClickListener(v -> {
            try {
                // The intent carries no output URI, so the camera returns only a small thumbnail
                // bitmap in the "data" extra, which onActivityResult reads.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and results without extras all end here without
        // a message. Only a missing bitmap shows the retry toast.
        if (requestCode != REQUEST_CAPTURE || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            Toast.makeText(this, "采集失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses to JPEG at quality 90 out of 100 into memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP leaves out the line breaks that Base64.DEFAULT inserts every 76 characters, so
        // the text stays on one line.
        IntentUtils.getInstance().setBitmap(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        Intent intent = new Intent(this, CollectionSuccessActivity.class);
        // The value is this class's simple name, the exact form BaseApplication.destroyActivity
        // compares against.
        intent.putExtra("destroyType", "FaceLivenessExpActivity");
        startActivity(intent);
    }
}
