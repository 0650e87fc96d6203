/*
 * Settings screen with close, logout, a cache-clean toast, an account-cancellation dialog and a
 * link to rate the app. The activity registers on the default EventBus in onCreate and unregisters
 * in onDestroy. Its exit subscriber finishes the screen on the "exit" string, which logout itself
 * posts so every registered screen closes.
 */
package com.tortebex.team.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.ToastUtils;
import com.tortebex.team.view.CancelDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);
        initListener();
    }

    /**
     * Receives every String posted on the default bus, on the main thread, and reacts only to
     * "exit".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(String msg) {
        if ("exit".equals(msg)) {
            finish();
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.rl_high_praise).setOnClickListener(this);
        findViewById(R.id.rl_clean).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_exit:
                // Posts "exit" first so subscribed screens close, then removes the stored
                // switches, token and phone, and opens the login screen.
                EventBus.getDefault().post("exit");
                SPUtils.remove("ddfq_home_switch", context);
                SPUtils.remove("ddfq_life_switch", context);
                SPUtils.remove("token", context);
                SPUtils.remove("phone", context);
                startActivity(new Intent(context, LoginAndRegisterActivity.class));
                finish();
                break;
            case R.id.rl_clean:
                // Only shows the success toast; nothing is cleared here.
                ToastUtils.showToastMessage(SettingActivity.this, "缓存清除成功");
                break;
            case R.id.rl_cancel:
                CancelDialogFragment cancelDialogFragment = new CancelDialogFragment(SettingActivity.this);
                cancelDialogFragment.show(getSupportFragmentManager(), "CancelDialogFragment");
                break;
            case R.id.rl_high_praise:
                //打开好评
                OpenMarket(SettingActivity.this);
                break;
        }
    }

    /**
     * Builds a market: URI from this app's package name; any exception, such as no app handling
     * that scheme, is turned into a toast.
     */
    public static void OpenMarket(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastMessage(activity, "您的手机没有安装Android应用市场");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate, so the bus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
