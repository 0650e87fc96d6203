/*
 * Collects a name and ID card number and sends them for verification, then sends the user on
 * according to the answer. The apply button's enabled state and look follow the agreement checkbox
 * through setApplyButton. A verification result of 2 hands off to RealNameAuthActivity. Any other
 * result, or a failed request, runs goStatus, which fetches a second status and reports it through
 * EventBus string events before closing. Both request handles are kept in fields so that onDestroy
 * can dispose them and close the loading dialog.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.dialog.MyLoadingDialog;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ShenFenActivity extends BaseActivity implements MyLoadingDialog.OnTimeoutListener {
    private EditText etName;
    private EditText etCard;
    private CheckBox cbAgree;
    private Button btnApply;
    private MyLoadingDialog loadingDialog;
    /**
     * Handle of the verification call. It is reassigned on each accepted tap, so only the latest
     * call is held for disposal.
     */
    private Disposable requestNameCard;
    /**
     * Handle of the status call started by goStatus, disposed in onDestroy.
     */
    private Disposable requestStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_fen);
        etName = findViewById(R.id.et_name);
        etCard = findViewById(R.id.et_card);
        cbAgree = findViewById(R.id.cb_agree);

        btnApply = findViewById(R.id.btn_apply);

        // This must run before any showLoadingDialog call, because that method skips showing while
        // loadingDialog is still null.
        initLoading();

        // The button is set from the checkbox's initial state before the listener is attached, so
        // its look matches the layout from the start.
        setApplyButton(cbAgree.isChecked());
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> setApplyButton(isChecked));
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_agreement).setOnClickListener(view -> {
            Intent intent = new Intent(ShenFenActivity.this, WebViewActivity.class);
            intent.putExtra("web_url", "https://www.agreement.example/030917330118.html");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("hide_title", false);
            intent.putExtra("is_not_adjust", true);
            startActivity(intent);
        });
        // The checks run in order (name, card, agreement), and the first one that fails shows a
        // toast and sends no request. TextUtils.isEmpty only rejects null or zero-length text, so
        // a value made only of spaces passes.
        btnApply.setOnClickListener(view -> {
            String name = etName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToastMessage(ShenFenActivity.this, "请输入您的真实姓名");
                return;
            }
            String cardNo = etCard.getText().toString();
            if (TextUtils.isEmpty(cardNo)) {
                ToastUtils.showToastMessage(ShenFenActivity.this, "请输入您的真实身份证号");
                return;
            }
            // This repeats the checkbox rule that setApplyButton already uses to disable the
            // button.
            if (!cbAgree.isChecked()) {
                ToastUtils.showToastMessage(ShenFenActivity.this, "请阅读个人身份信息处理授权书");
                return;
            }
            showLoadingDialog();
            requestNameCard = ApiRequestUtils.requestNameCard(name, cardNo)
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(result -> {
                        // The dialog is closed before parsing. If parsing throws, RxJava's lambda
                        // subscriber passes the exception to the error consumer below, which also
                        // ends in goStatus.
                        dismissLoadingDialog();
                        JSONObject object = new JSONObject(result);
                        JSONObject dataObject = JsonUtils.parseJsonObject(object, "data");
                        int renstatus = JsonUtils.parseJsonInt(dataObject, "renstatus");
                        // Only 2 leaves through a different screen. Both 1 and every other value
                        // run goStatus.
                        if (renstatus == 1) {
                            goStatus();
                        } else if (renstatus == 2) {
                            startActivity(new Intent(ShenFenActivity.this, RealNameAuthActivity.class));
                            finish();
                        } else {
                            goStatus();
                        }
                    }, throwable -> {
                        dismissLoadingDialog();
                        goStatus();
                    });
        });
    }

    /**
     * Fetches the overall status and finishes this screen on success and on error alike, with no
     * loading dialog. A status of 1 posts "showCredit". Any other status, or an error, posts
     * "showMain" and then "showAuthFail", in that order.
     */
    private void goStatus() {
        requestStatus = ApiRequestUtils.requestStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(statusResult -> {
                    JSONObject object = new JSONObject(statusResult);
                    JSONObject dataObject = JsonUtils.parseJsonObject(object, "data");
                    int status = JsonUtils.parseJsonInt(dataObject, "status");
                    if (status == 1) {
                        EventBus.getDefault().post("showCredit");
                    } else {
                        EventBus.getDefault().post("showMain");
                        EventBus.getDefault().post("showAuthFail");
                    }
                    finish();
                }, throwable -> {
                    EventBus.getDefault().post("showMain");
                    EventBus.getDefault().post("showAuthFail");
                    finish();
                });
    }

    /**
     * Checked gives an enabled button with bg_auth_gradient and text_color_33. Unchecked gives a
     * disabled button with bg_auth_gradient2 and text_color_99.
     */
    private void setApplyButton(boolean isCheck) {
        btnApply.setEnabled(isCheck);
        btnApply.setBackgroundResource(isCheck ? R.drawable.bg_auth_gradient : R.drawable.bg_auth_gradient2);
        btnApply.setTextColor(isCheck ? getResources().getColor(R.color.text_color_33) : getResources().getColor(R.color.text_color_99));
    }

    /* 初始化 */
    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        // The timeout is 20 * 1000 = 20000. This activity is the registered listener, so onTimeOut
        // below reacts to it.
        loadingDialog.setTimeOut(20 * 1000);
        loadingDialog.setTips("正在认证...");
    }

    /* 开始等待 */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /* 结束等待 */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both calls stops their callbacks from running startActivity or finish after
        // destruction. The dialog is then dismissed so that its window does not outlive the
        // activity.
        SubscribeUtils.disposable(requestNameCard, requestStatus);
        dismissLoadingDialog();
    }

    @Override
    public void onTimeOut() {
        // This only shows a toast. The verification call is not disposed here, so a late answer
        // can still send the user on.
        showToast("实名认证超时");
    }
}
