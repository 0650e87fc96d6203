package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

/**
 * Shows the acivity_finishmsg layout under the title of its step (here 工作信息). Its only action is
 * closing through ll_menu_close.
 */
public class FinishworkplaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_finishmsg);
        ((TextView) findViewById(R.id.tv_title)).setText(stepTitle());
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }

    protected String stepTitle() {
        return "工作信息";
    }
}
