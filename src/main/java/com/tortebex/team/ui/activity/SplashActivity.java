/*
 * Shows a full-screen launch view and picks the next screen from two server answers. goMarket
 * passes the switch answer to doResult, which stores the home switch value. A Switch of 2 opens
 * WebViewActivity with the returned url, and any other value moves on to goMainWithToken. That
 * call opens MainActivity on code 1 and LoginAndRegisterActivity otherwise, and every branch
 * finishes the splash screen. Separately, initGetPhoneInfo prefetches phone info through the
 * one-key login SDK when no token is stored and privacy consent is recorded.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.bean.CreditSwitchBean;
import com.tortebex.team.bean.CreditSwitchInfo;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The two calls run independently. The phone-info prefetch only logs its outcome and does
        // not affect where the user is sent.
        goMarket();
        initGetPhoneInfo();
    }

    //提前获取手机信息
    private void initGetPhoneInfo() {
        String token = SPUtils.getString("token", "", this);
        boolean isAgreePrivacy = SPUtils.getBoolean("is_agree_privacy", false, this);
        // The prefetch runs only when no token is stored and is_agree_privacy is true. A stored
        // token, or missing consent, returns early.
        if (!TextUtils.isEmpty(token) || !isAgreePrivacy) {
            return;
        }
        OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> Log.e("AppLog", "预取号： code==" + code + "   " + "result==" + result));
    }

    private void goMarket() {
        // On error the switches are unknown, so it goes on to the token check as for any Switch
        // other than 2.
        disposable = ApiRequestUtils.requestGoMarket()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    doResult(new JSONObject(result));
                }, throwable -> goMainWithToken());
    }

    private void goMainWithToken() {
        disposable = ApiRequestUtils.requestMainWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    int code = JsonUtils.parseJsonInt(new JSONObject(result), "code");
                    // Any code other than 1, or an error, goes to login. With code 1, tab_kg is
                    // stored (when the answer has it) before MainActivity starts, so the main
                    // screen can read it.
                    if (code != 1) {
                        startActivity(new Intent(SplashActivity.this, LoginAndRegisterActivity.class));
                    } else {
                        CreditSwitchBean switchBean = LocalJsonResultUtils.JsonToObject(result, CreditSwitchBean.class);
                        if (switchBean != null) {
                            CreditSwitchInfo switchInfo = switchBean.getData();
                            if (switchInfo != null) {
                                SPUtils.putInt("ddfq_life_switch", switchInfo.getTab_kg(), SplashActivity.this);
                            }
                        }
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }
                    finish();
                }, throwable -> {
                    // A failed call shows a retry toast but still opens the login screen, so the
                    // user is never left on the splash.
                    ToastUtils.showToastMessage(SplashActivity.this, "加载失败，请重试！");
                    startActivity(new Intent(SplashActivity.this, LoginAndRegisterActivity.class));
                    finish();
                });
    }

    private void doResult(JSONObject object) {
        JSONObject dataObject = JsonUtils.parseJsonObject(object, "data");
        int home = JsonUtils.parseJsonInt(dataObject, "home");
        // The home value is stored before Switch is checked, so it is saved on both branches.
        SPUtils.putInt("ddfq_home_switch", home, this);
        JSONObject allSwitchObject = JsonUtils.parseJsonObject(dataObject, "allSwitch");
        int Switch = JsonUtils.parseJsonInt(allSwitchObject, "Switch");
        if (Switch == 2) {
            // The url is passed to WebViewActivity as received, with the title hidden.
            String url = JsonUtils.parseJsonString(allSwitchObject, "url");
            Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
            intent.putExtra("web_url", url);
            intent.putExtra("hide_title", true);
            startActivity(intent);
            // Finishing here removes the splash from the back stack, so going back from the web
            // page does not return to it.
            finish();
        } else {
            goMainWithToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest handle is held. goMainWithToken replaces the goMarket one, which has
        // already ended by then.
        SubscribeUtils.disposable(disposable);
    }
}
