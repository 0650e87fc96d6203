/*
 * Holds a screen after a successful verification, fetches the account status in the background,
 * and shows a loading dialog 3000 ms after creation. The dialog's timeout routes on that status: 1
 * posts showCredit on EventBus, and anything else posts showMain and then showAuthSuccess. The
 * activity finishes either way. The back key is swallowed, leaving the close control and that
 * timeout as the only exits.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.dialog.AuthLoadingDialog;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AuthSuccessActivity extends BaseActivity {

    /**
     * Serves only as the message code matched in handleMessage; the delay itself is the separate
     * 3000 ms argument.
     */
    private static final int TIME_DELAY_MSG = 1000;
    private AuthLoadingDialog loadingDialog;
    private Disposable requestStatus;
    private int status;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_DELAY_MSG:
                    showLoadingDialog();
                    break;
                default:

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_success);

        initStatus();
        initLoading();

        if (mHandler != null) {
            // Posted once per creation; handleMessage reacts only to this code and ignores all
            // others.
            mHandler.sendEmptyMessageDelayed(TIME_DELAY_MSG, 3000);
        }

        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }

    private void initStatus() {
        requestStatus = ApiRequestUtils.requestStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                    // Written only on a successful response. Until then, or after an error, it
                    // keeps its default of 0.
                    status = JsonUtils.parseJsonInt(data, "status");
                }, throwable -> {
                });
    }

    private void initLoading() {
        loadingDialog = new AuthLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(() -> {
            // Read when the dialog times out, not when the response arrives, so a slow response
            // leaves 0 and takes the else branch.
            if (status == 1) {
                EventBus.getDefault().post("showCredit"); // 跳转额度页面
            } else {
                EventBus.getDefault().post("showMain");
                EventBus.getDefault().post("showAuthSuccess"); // 跳转认证成功页面
            }
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // 禁止返回键
    }

    /**
     * 弹出加载数据提示框
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * dismissLoadingDialog
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A close within the first 3000 ms must not show the dialog, nor run its timeout, later.
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        // Disposing the status request stops its callback from running after destroy.
        SubscribeUtils.disposable(requestStatus);
    }
}
