/*
 * Shows the loan agreement layout and picks its title from the function_num saved in SPUtils,
 * which defaults to 0.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.SPUtils;

/**
 * The loan agreement. Its title follows function_num exactly as SureJiekuanActivity names it.
 */
public class JieKuanAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_jiekuan_agreement);
        int function_num = SPUtils.getInt("function_num", 0, this);
        // A function_num of 0 to 3 selects the title at that index; any other value, such as 7 or
        // -1, falls to the last title, 示例五借款协议.
        String[] titles = {"示例一借款协议", "示例二借款协议", "示例三借款协议", "示例四借款协议", "示例五借款协议"};
        ((TextView) findViewById(R.id.tv_title)).setText(titles[function_num >= 0 && function_num <= 3 ? function_num : 4]);
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }
}
