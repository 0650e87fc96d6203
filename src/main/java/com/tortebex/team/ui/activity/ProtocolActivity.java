/*
 * Offers links to two legal documents. Each row opens WebViewActivity with a page address and
 * title, and the close control finishes the screen. All clicks go through this activity's onClick,
 * which is registered as the listener in initListener.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

public class ProtocolActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);
        initListener();
    }

    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Same tint as the other detail screens. It is skipped below API 23, and the 0 alpha shows
        // the plain colour.
        StatusBarUtil.setColor(ProtocolActivity.this, getResources().getColor(R.color.text_color_4f), 0);
    }

    private void initListener() {
        // Each of the three views uses this activity as its listener, so onClick must branch on
        // view id.
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.rl_private).setOnClickListener(this);
        findViewById(R.id.rl_user).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than these three falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.rl_user:
                Intent agreementIntent = new Intent(ProtocolActivity.this, WebViewActivity.class);
                // The extras are keyed by string literals, so they must match the keys
                // WebViewActivity reads.
                agreementIntent.putExtra("web_url", "https://www.app-site.example/030215040967.html");
                agreementIntent.putExtra("title", "用户服务协议");
                // These three flags are the same for both documents. Only the address and title
                // differ between the two cases.
                agreementIntent.putExtra("hide_phone_tip", true);
                agreementIntent.putExtra("hide_title", false);
                agreementIntent.putExtra("is_not_adjust", true);
                startActivity(agreementIntent);
                break;
            case R.id.rl_private:
                // The privacy row builds the same intent as the user-agreement row, with its own
                // address and title.
                Intent policyIntent = new Intent(ProtocolActivity.this, WebViewActivity.class);
                policyIntent.putExtra("web_url", "https://www.app-site.example/030215034423.html");
                policyIntent.putExtra("title", "隐私政策");
                policyIntent.putExtra("hide_phone_tip", true);
                policyIntent.putExtra("hide_title", false);
                policyIntent.putExtra("is_not_adjust", true);
                startActivity(policyIntent);
                break;
        }
    }
}
