/*
 * Logs in with a phone number and an SMS code. On first open it shows the agreement dialog until
 * is_agree_privacy is stored. Asking for a code disables the button during the request and, on
 * success, for a 60-second countdown. Logging in saves the returned token and phone to SPUtils,
 * opens MainActivity and closes this page. onDestroy stops both requests and the timer.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.view.AgreementDialogFragment;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 手机号 + 短信验证码登录（未注册的手机号由服务端自动注册）。
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    private CountDownTimer countDownTimer;
    /**
     * Subscriptions of the code and login requests, kept so that onDestroy can dispose of them.
     */
    private Disposable smsDisposable, loginDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_and_register);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_policy).setOnClickListener(this);
        showAgreementDialog();
    }

    /**
     * 首次打开时弹出协议，同意后记录 is_agree_privacy，不同意则关闭页面。
     */
    private void showAgreementDialog() {
        if (SPUtils.getBoolean("is_agree_privacy", false, this)) {
            // The user already agreed on an earlier run, so the dialog is skipped.
            return;
        }
        AgreementDialogFragment dialogFragment = new AgreementDialogFragment();
        dialogFragment.setOnAgreeListener(new AgreementDialogFragment.onAgreeListener() {
            @Override
            public void onAgree() {
                SPUtils.putBoolean("is_agree_privacy", true, LoginAndRegisterActivity.this);
            }

            @Override
            public void onDisAgree() {
                // Nothing is stored, so the dialog appears again the next time the page opens.
                finish();
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "AgreementDialogFragment");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_get_code) {
            getSmsCode();
        } else if (id == R.id.btn_login) {
            login();
        } else if (id == R.id.tv_agreement) {
            startActivity(new Intent(this, AgreementActivity.class));
        } else if (id == R.id.tv_policy) {
            startActivity(new Intent(this, PolicyActivity.class));
        }
    }

    private void getSmsCode() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        // The button is disabled before the request so repeated taps can't send several codes;
        // every failure path enables it again.
        btnGetCode.setEnabled(false);
        smsDisposable = ApiRequestUtils.requestGetSmsCode(phone, "")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    // A non-JSON body gives -1 here, and the else branch's JSONObject then throws.
                    // RxJava routes that throw to the error consumer, which enables the button and
                    // shows the failure toast.
                    if (JsonUtils.parseResultCode(s) == 1) {
                        showToast("验证码已发送");
                        startCountDown();
                    } else {
                        btnGetCode.setEnabled(true);
                        showToast(JsonUtils.parseJsonString(new JSONObject(s), "msg"));
                    }
                }, throwable -> {
                    btnGetCode.setEnabled(true);
                    showToast("验证码发送失败");
                });
    }

    private void startCountDown() {
        // Counts 60 seconds in 1-second ticks; the button stays disabled until onFinish.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down: 45300 ms shows 45s后重新获取.
                btnGetCode.setText((millisUntilFinished / 1000) + "s后重新获取");
            }

            @Override
            public void onFinish() {
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    private void login() {
        String phone = etPhone.getText().toString().trim();
        // Only the phone is checked; the code is sent as entered, even when empty, and the server
        // decides.
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        loginDisposable = ApiRequestUtils.requestLoginAndRegister(phone, code)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    // The body is parsed first, so a body that isn't JSON throws and ends in the
                    // 登录失败 toast.
                    JSONObject object = new JSONObject(s);
                    if (JsonUtils.parseResultCode(s) == 1) {
                        // If data is missing, parseJsonObject returns null and both saved values
                        // become "".
                        JSONObject data = JsonUtils.parseJsonObject(object, "data");
                        SPUtils.putString("token", JsonUtils.parseJsonString(data, "token"), this);
                        SPUtils.putString("phone", JsonUtils.parseJsonString(data, "phone"), this);
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    } else {
                        showToast(JsonUtils.parseJsonString(object, "msg"));
                    }
                }, throwable -> showToast("登录失败"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops the countdown so that onTick and onFinish no longer touch the button after the
            // page is gone.
            countDownTimer.cancel();
        }
        SubscribeUtils.disposable(smsDisposable, loginDisposable);
    }
}
