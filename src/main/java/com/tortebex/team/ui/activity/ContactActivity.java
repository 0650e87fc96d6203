/*
 * Shows the activity_contact layout with nothing loaded in code; ll_menu_close is its only handler
 * and finishes the page.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

/**
 * 联系我们：显示客服联系方式。
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }
}
