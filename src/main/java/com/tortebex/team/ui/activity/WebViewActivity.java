/*
 * Shows one web page in a WebView, with its URL, title and layout options taken from the launching
 * intent's extras, and links the page to native features. On creation the views are built, a
 * stored phone number is copied to the clipboard, the external-browser button is wired, a server
 * is asked whether downloads are allowed, and the activity registers for bus events. File inputs
 * that ask for camera capture go to a video or image capture app. The pending WebView callback is
 * kept in a field and answered in onActivityResult, including when the camera permission is
 * refused. Some URL schemes are handed to other apps, and back presses walk the page history
 * before the activity exits.
 */
package com.tortebex.team.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.view.AgreementDialogFragment;
import com.tortebex.team.view.ExitDialogFragment;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.FileProvider;

import io.reactivex.disposables.Disposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Keys for the intent extras read in initView; each boolean extra counts as false when it is
     * absent.
     */
    public static final String WEB_URL = "web_url";
    public static final String TITLE = "title";
    public static final String HIDE_PHONE_TIP = "hide_phone_tip";
    public static final String HIDE_TITLE = "hide_title";
    public static final String IS_NOT_ADJUST = "is_not_adjust";

    private WebView mWebView;
    private ProgressBar mBar;
    private LinearLayout llClose;
    private TextView tvTitle;
    private String webViewUrl;
    private boolean hideTitle;
    /**
     * Subscription made by requestWebControl; it is passed to SubscribeUtils.disposable in
     * onDestroy.
     */
    private Disposable controlDisposable;
    /**
     * Pending upload callback for the older openFileChooser path; mUploadCallback below serves
     * onShowFileChooser. Each is stored only when a capture started or a permission request is
     * pending, and onActivityResult sets it back to null after answering once.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallback;
    /**
     * Output targets of the latest capture, overwritten on every capture attempt even when no
     * camera app starts.
     */
    private Uri videoUri;
    private Uri imageUri;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * checkCameraPer also replays them with RESULT_CANCELED.
     */
    private static final int REQUEST_CODE_RECORDER_VIDEO = 500;
    private static final int REQUEST_CODE_RECORDER_IMAGE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // initView must run first: it sets mWebView and webViewUrl, which requestWebControl's
        // callback and the browser button read later.
        initView();
        initCopy();
        initListener();
        requestWebControl();
        // Registration lets webExit receive String events; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Does nothing when no phone is stored under "phone" or it is empty; otherwise the number
     * replaces the clipboard's primary clip, with no label.
     */
    private void initCopy() {
        String phone = SPUtils.getString("phone", "", this);
        if (!TextUtils.isEmpty(phone)) {
            ClipboardManager easyClip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText(null, phone);
            easyClip.setPrimaryClip(data);
        }
    }

    private void initListener() {
        // Opens the URL the activity was started with, not the page now shown, in an outside app;
        // with no URL the tap is ignored.
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(webViewUrl)) {
                redirectURL(webViewUrl);
            }
        });
    }

    /**
     * Any launch failure, such as no app able to view the URI, is caught and printed, so a tap
     * cannot crash the activity.
     */
    private void redirectURL(String webURL) {
        try {
            Uri uri = Uri.parse(webURL);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads stay off (initView sets a null listener) unless the response has result code 1 and
     * data.switch equals 1. Any error, including a JSON exception thrown inside the success
     * lambda, reaches the empty error handler and leaves downloads off.
     */
    private void requestWebControl() {
        controlDisposable = ApiRequestUtils.requestWebDownloadControl()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject json = new JSONObject(s);
                    int code = JsonUtils.parseResultCode(s);
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(json, "data");
                        int aSwitch = JsonUtils.parseJsonInt(data, "switch");
                        if (aSwitch == 1) {
                            //开启下载
                            if (mWebView != null) {
                                mWebView.setDownloadListener(new WebViewDownloadListener());
                            }
                        }
                    }
                }, throwable -> {
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result stays null for a cancelled capture or an unknown request code, so the page gets
        // null, meaning no file was chosen.
        Uri result = null;
        if (requestCode == REQUEST_CODE_RECORDER_VIDEO && resultCode == RESULT_OK) {
            Uri data = intent != null ? intent.getData() : null;
            // Some video apps return no data Uri; the file the app was told to write (videoUri) is
            // then used. Image results always use imageUri.
            result = data != null ? data : videoUri;
        }
        if (requestCode == REQUEST_CODE_RECORDER_IMAGE && resultCode == RESULT_OK) {
            result = imageUri;
        }
        // API 21 and newer deliver through the array callback from onShowFileChooser; older
        // versions use the single-Uri callback from openFileChooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mUploadCallback != null) {
                if (result != null) {
                    mUploadCallback.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadCallback.onReceiveValue(null);
                }
                // Cleared so a later result with no chooser open cannot answer a callback twice.
                mUploadCallback = null;
            }
        } else {
            if (mUploadMessage != null) {
                if (result != null) {
                    mUploadMessage.onReceiveValue(result);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = null;
            }
        }
    }

    private void initView() {
        mBar = findViewById(R.id.progress_loading);
        mWebView = findViewById(R.id.webview);
        llClose = findViewById(R.id.ll_menu_close);
        tvTitle = findViewById(R.id.tv_title);
        llClose.setOnClickListener(this);
        // Hiding the phone tip also hides the browser button.
        boolean hidePhoneTip = getIntent().getBooleanExtra(HIDE_PHONE_TIP, false);
        if (hidePhoneTip) {
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
            findViewById(R.id.tv_right).setVisibility(View.GONE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        boolean notAdjust = getIntent().getBooleanExtra(IS_NOT_ADJUST, false);
        // Unless IS_NOT_ADJUST is true, the page gets a wide viewport and is zoomed out to fit the
        // screen width.
        if (!notAdjust) {
            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
        }
        // Downloads start disabled; only requestWebControl installs a listener.
        mWebView.setDownloadListener(null);
        // Title-less mode also shows the agreement dialog and changes back handling to a
        // double-press exit.
        hideTitle = getIntent().getBooleanExtra(HIDE_TITLE, false);
        if (hideTitle) {
            findViewById(R.id.rl_title).setVisibility(View.GONE);
            findViewById(R.id.tv_tip).setVisibility(View.GONE);
            showAgreementDialog();
        } else {
            String title = getIntent().getStringExtra(TITLE);
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
        webViewUrl = getIntent().getStringExtra(WEB_URL);
        if (!TextUtils.isEmpty(webViewUrl)) {
            mWebView.loadUrl(webViewUrl);
        }
        mWebView.setWebViewClient(new HelloWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            // Not an override: older WebViews call this method by name. A non-empty capture string
            // means capture was asked for. Video is tried before image. When neither capture
            // starts, the callback is not stored and no chooser appears.
            public void openFileChooser(final ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                boolean isCapture = !TextUtils.isEmpty(capture);
                if (acceptType != null && acceptType.contains("video") && isCapture && captureVideoFromCamera()) {
                    mUploadMessage = uploadFile;
                    return;
                }
                if (acceptType != null && acceptType.contains("image") && isCapture && captureImageFromCamera()) {
                    mUploadMessage = uploadFile;
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                boolean isCapture = fileChooserParams.isCaptureEnabled();
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    boolean isVideo = false;
                    for (String type : acceptTypes) {
                        if (type.contains("video")) {
                            isVideo = true;
                            break;
                        }
                    }
                    // A false return (no camera app, launch failed) drops through to the image
                    // check and then to the default chooser. Without camera permission the
                    // capture returns true: the callback is kept for the capture after the grant.
                    if (isVideo && isCapture && captureVideoFromCamera()) {
                        mUploadCallback = filePathCallback;
                        return true;
                    }
                    boolean isImage = false;
                    for (String type : acceptTypes) {
                        if (type.contains("image")) {
                            isImage = true;
                            break;
                        }
                    }
                    if (isImage && isCapture && captureImageFromCamera()) {
                        mUploadCallback = filePathCallback;
                        return true;
                    }
                }
                // Non-capture inputs, and capture attempts that returned false, get the base
                // class's chooser handling.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * Returns true when the recorder started or a permission request is pending, and false when no
     * app handles the intent or the launch throws. The external cache is used when storage is
     * mounted, else the internal cache. The file is named after the current time in milliseconds,
     * for example 1700000000000.mp4.
     */
    private boolean captureVideoFromCamera() {
        File videoStorageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            videoStorageDir = this.getExternalCacheDir();
        }
        if (videoStorageDir == null) {
            videoStorageDir = this.getCacheDir();
        }
        File mVideoFile = new File(videoStorageDir, System.currentTimeMillis() + ".mp4");
        Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            videoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mVideoFile);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);//指定视频输出地址
            videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            videoUri = Uri.fromFile(mVideoFile);
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
            videoIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        // The permission check comes after videoUri is set, so a denied attempt still replaces the
        // previous target.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            // A null resolve means no installed app can record video, so the method falls through
            // to return false.
            if (videoIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(videoIntent, REQUEST_CODE_RECORDER_VIDEO);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
            // Asks for the permission and retries the capture on grant. It returns true, so the
            // current chooser keeps its callback for that capture; checkCameraPer answers it
            // when no capture starts.
            checkCameraPer(1);
            return true;
        }
        return false;
    }

    /**
     * Same flow as captureVideoFromCamera, but for a .jpg photo, request code 600 and permission
     * flag 2.
     */
    private boolean captureImageFromCamera() {
        File imageStorageDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            imageStorageDir = this.getExternalCacheDir();
        }
        if (imageStorageDir == null) {
            imageStorageDir = this.getCacheDir();
        }
        File mImageFile = new File(imageStorageDir, System.currentTimeMillis() + ".jpg");
        Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(this,
                    this.getPackageName() + ".fileprovider",
                    mImageFile);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(mImageFile);
            imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            imageIntent.addCategory(Intent.CATEGORY_DEFAULT);
        }
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            // A null resolve means no app can take the photo, so the method returns false and the
            // chooser falls back to the base handling.
            if (imageIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    startActivityForResult(imageIntent, REQUEST_CODE_RECORDER_IMAGE);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
            // Flag 2 makes checkCameraPer retry the image capture after a grant.
            checkCameraPer(2);
            return true;
        }
        return false;
    }

    /**
     * The retry after a grant cannot ask again, because the permission check in the capture method
     * then passes.
     */
    private void checkCameraPer(int flag) {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA)
                .onGranted(data -> {
                    // 1 re-runs video capture; any other flag value re-runs image capture. When
                    // none starts, the kept chooser callback is answered as a cancelled capture.
                    if (flag == 1) {
                        if (!captureVideoFromCamera()) {
                            onActivityResult(REQUEST_CODE_RECORDER_VIDEO, RESULT_CANCELED, null);
                        }
                    } else {
                        if (!captureImageFromCamera()) {
                            onActivityResult(REQUEST_CODE_RECORDER_IMAGE, RESULT_CANCELED, null);
                        }
                    }
                })
                .onDenied(data -> {
                    Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
                    // Replays the matching request code as cancelled so the stored callback
                    // receives null and the page's file input is released.
                    onActivityResult(flag == 1 ? REQUEST_CODE_RECORDER_VIDEO : REQUEST_CODE_RECORDER_IMAGE, RESULT_CANCELED, null);
                })
                .start();
    }

    /**
     * Installed only when requestWebControl finds downloads enabled. Every download is handed to
     * an outside app by its URL; user agent, MIME type and length are ignored.
     */
    private class WebViewDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            downloadByBrowser(url);
        }
    }

    /**
     * Receives any posted String on the main thread; only "web_cancel" ends the activity with
     * RESULT_OK, and other values are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webExit(String type) {
        if ("web_cancel".equals(type)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shown only in title-less mode and only until the user agrees once; agreement is stored under
     * "is_web_agree_privacy". Disagreeing opens the tip dialog.
     */
    private void showAgreementDialog() {
        boolean isAgree = SPUtils.getBoolean("is_web_agree_privacy", false, this);
        if (!isAgree) {
            AgreementDialogFragment dialogFragment = new AgreementDialogFragment();
            dialogFragment.setOnAgreeListener(new AgreementDialogFragment.onAgreeListener() {
                @Override
                public void onAgree() {
                    SPUtils.putBoolean("is_web_agree_privacy", true, WebViewActivity.this);
                }

                @Override
                public void onDisAgree() {
                    showTipDialog();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "AgreementDialogFragment");
        }
    }

    /**
     * The dialog's only button finishes the activity and ends the process with System.exit(0), so
     * refusing the agreement closes the app.
     */
    private void showTipDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示")
                .setMessage("示例应用仅会将你的信息用于提供服务或改善服务体验，我们将保护您的信息安全")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        System.exit(0);
                    }
                });
        dialog.create().show();
    }

    @Override
    protected void onDestroy() {
        // Disposing the request keeps its callback from touching mWebView after destroy is called
        // below.
        super.onDestroy();
        SubscribeUtils.disposable(controlDisposable);
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Page history comes first; the exit logic runs only when the WebView has no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (hideTitle) {
                // Example: pretime starts at 0, so the first press always shows the toast. A press
                // at 10000 ms sets pretime to 10000; a press at 11500 ms gives 1500, not above
                // 2000, so the app exits; a press at 12500 ms gives 2500 and shows the toast
                // again.
                long curTime = System.currentTimeMillis();
                if ((curTime - pretime) > 2000) { // 如果两次按键时间间隔大于2秒，则不退出
                    showToast("再按一次退出应用");
                    pretime = curTime;
                } else { // 否则退出程序
                    finish();
                    System.exit(0);
                }
            } else {
                new ExitDialogFragment().show(getSupportFragmentManager(), "ExitDialogFragment");
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 until the first such press.
     */
    private long pretime;

    @Override
    public void onClick(View v) {
        // Only the close menu is handled; other views routed here are ignored.
        if (v.getId() == R.id.ll_menu_close) {
            new ExitDialogFragment().show(getSupportFragmentManager(), "ExitDialogFragment");
        }
    }

    /**
     * Same as redirectURL except setFlags replaces any flags instead of adding them; a failure is
     * printed and the download does not happen.
     */
    private void downloadByBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the activity for one fixed URL, sends app schemes and tel: links to other apps, and
     * shows the progress bar while a page loads.
     */
    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This exact URL finishes the activity instead of loading; returning true stops the
            // WebView from loading it.
            if (("http://app.example:39756/index.php?c=api&m=tab_bak").equals(url)) {
                finish();
                return true;
            }
            // These schemes cannot load in a WebView and are launched externally. If no app
            // handles them, the empty catch falls through to the default handling.
            if (url.startsWith("weixin://") || url.startsWith("alipay") || url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown at each page start and hidden in onPageFinished below, so redirects show it
            // again.
            mBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mBar.setVisibility(View.GONE);
        }
    }
}
