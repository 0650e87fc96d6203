/*
 * Shows a menu with two rows, one for the user service agreement and one for the privacy policy.
 * Each row opens WebViewActivity with its own page URL and title, plus the same three display
 * flags. The screen also replaces the base class's status bar setup with a fixed tint on newer
 * devices, and the close control finishes it.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

/**
 * 隐私政策
 */
public class PrivateActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        initListener();
    }

    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.rl_agreement).setOnClickListener(this);
        findViewById(R.id.rl_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.rl_agreement:
                // WebViewActivity reads these extras by key, so the key strings must match there;
                // both rows pass the same flags and differ only in URL and title.
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("web_url", "https://www.policy-site.example/030215040967.html");
                it.putExtra("title", "用户服务协议");
                it.putExtra("hide_phone_tip", true);
                it.putExtra("hide_title", false);
                it.putExtra("is_not_adjust", true);
                startActivity(it);
                break;

            case R.id.rl_policy:
                Intent policyIntent = new Intent(this, WebViewActivity.class);
                policyIntent.putExtra("web_url", "https://www.policy-site.example/030215034423.html");
                policyIntent.putExtra("title", "隐私政策");
                policyIntent.putExtra("hide_phone_tip", true);
                policyIntent.putExtra("hide_title", false);
                policyIntent.putExtra("is_not_adjust", true);
                startActivity(policyIntent);
                break;
            default:
                break;
        }
    }


}
