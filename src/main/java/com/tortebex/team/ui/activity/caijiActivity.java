/*
 * Shows the activity_caiji layout; its only behaviour is closing the screen when the ll_menu_close
 * view is tapped.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

public class caijiActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caiji);
        initListener();
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
        }
    }
}
