/*
 * Shows one order, chosen by the number in the intent: order 1 gets icon_order_6, other orders
 * hide the image, and the title reads 订单 plus the number.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

/**
 * 订单详情：显示 OrderListActivity 传入的第几个订单
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Without the extra the page acts as order 1, showing the image and 订单1.
        int orderNum = getIntent().getIntExtra(OrderListActivity.IS_ORDER_NUM, 1);
        ImageView ivOrder = findViewById(R.id.iv_order);
        TextView tvOrderNum = findViewById(R.id.tv_order_num);
        // 只有第一个订单有图片，与订单列表一致
        if (orderNum == 1) {
            ivOrder.setImageResource(R.mipmap.icon_order_6);
        } else {
            ivOrder.setVisibility(View.GONE);
        }
        tvOrderNum.setText("订单" + orderNum);
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }
}
