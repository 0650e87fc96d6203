/*
 * Hosts a WebView for the page named by the FILE_WEB_URL extra and answers the page's file inputs
 * with a system image picker. onShowFileChooser keeps the WebView's callback in mFilePathCallback
 * and starts the picker. onActivityResult hands the chosen Uri, or null on cancel, back through
 * that callback and clears it. The progress bar follows page load start and finish, and Back walks
 * the web history before leaving.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

/**
 * 可选择文件的网页（在线客服）：页面要上传文件时从相册选取。
 */
public class FileChooserWebActivity extends BaseActivity {

    /**
     * Intent extra key for the page address; a missing or empty value leaves the WebView blank.
     */
    public static final String FILE_WEB_URL = "file_web_url";
    private static final int REQUEST_CODE_CHOOSE_FILE = 100;

    private WebView mWebView;
    private ProgressBar mBar;
    /**
     * The pending WebView answer; it is non-null only between starting the picker and getting its
     * result.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser_web);
        mBar = findViewById(R.id.progress_loading);
        mWebView = findViewById(R.id.webview);
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // 上一次未回传的选择先以空结果结束
                if (mFilePathCallback != null) {
                    // Passing null ends the earlier request as cancelled, so the page's older
                    // input isn't left waiting when a new chooser replaces its callback.
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only images are offered, and only the single Uri from getData is returned, even
                // if the page asked for several files.
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_CODE_CHOOSE_FILE);
                // Returning true tells the WebView that the app has taken over the chooser and
                // will call the callback itself.
                return true;
            }
        });

        String url = getIntent().getStringExtra(FILE_WEB_URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests are ignored, as are results that arrive after the callback
        // was already answered.
        if (requestCode != REQUEST_CODE_CHOOSE_FILE || mFilePathCallback == null) {
            return;
        }
        Uri uri = (resultCode == RESULT_OK && data != null) ? data.getData() : null;
        // A cancelled pick or a result without data gives null, which the page sees as no file
        // chosen.
        mFilePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        // Cleared so that a second result can't reach a callback that was already answered.
        mFilePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's resources once the activity is gone.
        mWebView.destroy();
    }
}
