/*
 * Receives a url under WEB_URL and opens it in WebViewActivity when the iv_auth1 image is tapped.
 * The close control finishes the screen.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

/**
 * @Description: 认证流程的详情界面
 */
public class AuthenticationDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * AuthenticationActivity uses this same key when it starts this screen.
     */
    public static final String WEB_URL = "web_url";

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_detail);
        initView();
        initListener();
    }

    private void initView() {
        // This is null if the extra was not supplied, and it is passed on to WebViewActivity
        // unchanged.
        url = getIntent().getStringExtra(WEB_URL);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.iv_auth1).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.iv_auth1:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.WEB_URL, url);
                // This screen does not finish here, so going back from the web view returns to it.
                startActivity(intent);
                break;
        }
    }
}
