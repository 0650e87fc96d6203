/*
 * Shows one of two question panels, picked by an integer intent extra. Only the chosen panel stays
 * visible, and the close control finishes the screen.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the panel choice.
     */
    public static final String QUE_TYPE = "que_type";
    private LinearLayout llQue1;
    private LinearLayout llQue2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
        initListener();
    }

    private void initView() {
        llQue1 = findViewById(R.id.ll_quest1);
        llQue2 = findViewById(R.id.ll_quest2);
        // The default is 1, so a missing extra shows the first panel. Every other value shows the
        // second, for example 2, 0 or -1.
        int queType = getIntent().getIntExtra(QUE_TYPE, 1);
        if (queType == 1) {
            llQue1.setVisibility(View.VISIBLE);
            llQue2.setVisibility(View.GONE);
        } else {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // Only the close control is registered, so onClick sees no other ids.
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only close is handled, and the default branch does nothing.
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            default:
                break;
        }
    }
}
