/*
 * Shows a server-supplied page in a WebView and lets that page upload images picked from the
 * gallery. The chrome client stores the page's file callback in one of two fields, depending on
 * which WebView entry point asked, and starts the picker with a matching request code.
 * onActivityResult turns the picked URI into a file path, compresses the image and hands the
 * compressed file's URI back through the stored callback, clearing it afterward. A progress dialog
 * covers the compression. needClearHistory lets other code ask for the back stack to be dropped at
 * the next history update.
 */
package com.tortebex.team.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.CompressUtils;
import com.tortebex.team.utils.FileWebUtil;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;

import org.json.JSONObject;

public class MarketFragment extends BaseFragment {

    private View rootView;

    /**
     * Only the URL request is tracked here and disposed in onDestroy.
     */
    private Disposable disposable;

    public WebView webview;

    private ProgressDialog pd;

    /**
     * Pending callback from the older openFileChooser entry point, which takes a single Uri. It is
     * null when no chooser is open.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Pending callback from onShowFileChooser, which takes an array. Each pending callback is
     * answered once through onReceiveValue and then cleared.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Stays empty until the H5 request returns code 1 with a url.
     */
    private String url = "";

    /**
     * Request codes passed to startActivityForResult, so onActivityResult knows which of the two
     * callbacks to answer.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;

    /**
     * Set by selectImage to the temp directory, then rewritten by afterChosePic to carry the
     * picked file's extension.
     */
    String compressPath = "";

    /**
     * Read in doUpdateVisitedHistory. When true, history is cleared at the next navigation and the
     * flag resets, so the page that was just loaded becomes the first entry.
     */
    public boolean needClearHistory = false;

    public MarketFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_market, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(rootView);
        }
        initWebView();
        initListener();
        return rootView;
    }

    private void initWebView() {
        webview = rootView.findViewById(R.id.webview);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setBlockNetworkImage(false);
        //禁用缩放
        webview.getSettings().setSupportZoom(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        // The cache mode is chosen once at setup from connectivity at that moment. Later network
        // changes do not update it.
        ConnectivityManager MyCM = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = MyCM.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) //有网络
        {
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //默认缓存策略
        } else //无网络
        {
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存，否则网络
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW); //Android 5.0以上允许加载http和https混合的页面
        }
        webview.setWebViewClient(new WebViewClient() {

            // Returning false makes the WebView load every link itself instead of handing it to
            // another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing inside this callback, after the new entry is recorded, leaves the newly
                // loaded page in place as the only entry.
                if (needClearHistory) {
                    webview.clearHistory();
                    needClearHistory = false;
                }
            }
        });
        webview.setWebChromeClient(new MyWebChromeClient());
        initUrl();
    }

    private void initUrl() {
        // On a code other than 1, url keeps its previous value, initially empty, and is loaded
        // anyway. A request or parse error shows a toast instead of loading.
        disposable = ApiRequestUtils.requestH5().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            JSONObject jsonObject = new JSONObject(result);
            int code = JsonUtils.parseResultCode(result);
            if (code == 1) {
                JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                url = JsonUtils.parseJsonString(data, "url");
            }
            webview.loadUrl(url);
        }, throwable -> Toast.makeText(getActivity(), "加载失败，请重试！", Toast.LENGTH_SHORT).show());
    }

    private void initLoadDialog() {
        // A new dialog is created for each upload. It is cancelable, so the user can dismiss it
        // while compression keeps running.
        pd = new ProgressDialog(getActivity());
        pd.setMessage("图片上传中...");
        pd.setCancelable(true);
        pd.show();
    }

    private void dissmisDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(disposable);
    }

    /**
     * Detaches the view from its parent before destroying it. Setting webview to null makes a
     * second call do nothing.
     */
    private void destroyWebView() {
        if (webview != null) {
            webview.removeAllViews();    //删除子view
            ((ViewGroup) webview.getParent()).removeView(webview);  //在页面view树中删除该view
            webview.clearHistory();  //清除历史记录
            webview.destroy();
            webview = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results that arrive when no chooser callback is pending are ignored.
        if (mUploadMessage == null && mUploadCallbackAboveL == null) {
            return;
        }
        switch (requestCode) {
            case RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP:
                if (intent == null) {
                    // Picker cancelled: answer the page so its file input works again.
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                    return;
                }
                // Failures raised synchronously, such as in path lookup or file creation, land in
                // the catch, which answers the page with null. Compression errors arrive later, in
                // the error consumer.
                try {
                    initLoadDialog();
                    String imagePath = getRealFilePath(intent.getData());
                    // The compressed copy is written to a temp directory under external storage,
                    // then mapped to a file Uri for the page.
                    CompressUtils.compressImg(getActivity(), new File(imagePath), Environment.getExternalStorageDirectory().getPath() + "/newbei/temp").map(file -> Uri.fromFile(file)).subscribe(uri -> {
                        if (uri == null) //---图片上传失败
                        {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{});
                            mUploadCallbackAboveL = null;
                            dissmisDialog();
                            return;
                        }
                        if (mUploadCallbackAboveL != null && uri != null) {
                            mUploadCallbackAboveL.onReceiveValue(new Uri[]{uri});
                            mUploadCallbackAboveL = null;
                            dissmisDialog();
                        }
                    }, throwable -> {
                        dissmisDialog();
                        Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    });
                } catch (Exception e) {
                    dissmisDialog();
                    mUploadCallbackAboveL.onReceiveValue(null);
                    mUploadCallbackAboveL = null;
                    e.printStackTrace();
                }
                break;
            // Same flow for the single-Uri callback, but without a try block, so a synchronous
            // failure here propagates out of onActivityResult.
            case RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP:
                if (intent == null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                    return;
                }
                initLoadDialog();
                String imagePath = getRealFilePath(intent.getData());
                CompressUtils.compressImg(getActivity(), new File(imagePath), Environment.getExternalStorageDirectory().getPath() + "/kds/temp").map(file -> Uri.fromFile(file)).subscribe(uri -> {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                        dissmisDialog();
                    }
                }, throwable -> {
                    dissmisDialog();
                    Toast.makeText(getActivity(), "图片上传失败", Toast.LENGTH_SHORT).show();
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                });
                break;
        }
    }

    /**
     * Derives the compressed output path from the picked file's extension. With compressPath
     * /sd/kds/temp and a picked /x/a.jpg, the suffix is jpg and compressPath becomes
     * /sd/kds/temp.jpg.
     */
    private Uri afterChosePic(Intent data) {
        if (data == null)
            return null;
        String imagePath = getRealFilePath(data.getData());
        String[] split = imagePath.split("\\.");
        String suffix = null;
        if (split != null) {
            suffix = split[split.length - 1];
        }
        if (suffix != null) {
            compressPath = compressPath.split("\\.")[0] + "." + suffix;
        }
        File file = null;
        try {
            file = FileWebUtil.compressFile(imagePath, compressPath);
        } catch (Exception e) {

        }
        return Uri.fromFile(file);
    }

    /**
     * 从相册获得路径
     */
    @SuppressLint("Recycle")
    public String getRealFilePath(final Uri uri) {
        // A missing scheme or the file scheme uses the URI path directly. The content scheme reads
        // the media store DATA column of the first row. A null URI, an empty cursor or any other
        // scheme gives null.
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was found.
                cursor.close();
            }
        }
        return data;
    }

    class MyWebChromeClient extends WebChromeClient {

        /**
         * Only one single-Uri chooser can be pending. A new request while one is open returns at
         * once and its callback is not stored.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = uploadMsg;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        /**
         * These overloads are not overrides. WebView versions before 5.0 look them up by
         * signature. Both delegate to the two-argument form, which ignores acceptType and capture.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg)
        {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)
        {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

    private void selectImage(int resultCode) {
        // Creates the temp directory before picking. The code passed in is used as the request
        // code, which onActivityResult switches on.
        compressPath = Environment.getExternalStorageDirectory().getPath() + "/kds/temp";
        File file = new File(compressPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // ACTION_PICK on the external images collection lets the user choose one image from the
        // gallery.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, resultCode);
    }

    private void initListener() {

    }

}
