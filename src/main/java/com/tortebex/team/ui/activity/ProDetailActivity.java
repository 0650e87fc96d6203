/*
 * Shows a product detail screen. onCreate inflates the layout and initView binds the image view
 * and five text views to fields, and setStatusBar tints the status bar on API 23 and later.
 */
package com.tortebex.team.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

public class ProDetailActivity extends BaseActivity {
    private ImageView ivPro;
    private TextView tvName;
    private TextView tvDec;
    private TextView tvCompany;
    private TextView tvPhone;
    private TextView tvTiaoJian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_detail);
        // initView must run after setContentView, because findViewById finds nothing before the
        // layout is inflated.
        initView();
    }

    private void initView() {
        ivPro = findViewById(R.id.iv_pro);

        tvName = findViewById(R.id.tv_name);
        tvDec = findViewById(R.id.tv_dec);
        tvCompany = findViewById(R.id.tv_company);
        tvPhone = findViewById(R.id.tv_phone);
        tvTiaoJian = findViewById(R.id.tv_tiaojian);
    }

    @Override
    protected void setStatusBar() {
        // Below API 23 (M) the method returns early and leaves the status bar untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The final 0 is the alpha StatusBarUtil lays over the colour, so the bar shows the plain
        // colour.
        StatusBarUtil.setColor(ProDetailActivity.this, getResources().getColor(R.color.text_color_4f), 0);
    }
}
