/*
 * Shows an order list in which the first image gets a fixed order icon and the other two are
 * hidden. Tapping an image opens OrderDetailActivity and passes the image's number (1, 2 or 3)
 * under IS_ORDER_NUM, and the close control finishes the screen.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

public class OrderListActivity extends BaseActivity {
    public static final String IS_ORDER_NUM = "is_order_num"; //1 第一个订单 2 第二个订单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ImageView iv_order1 = findViewById(R.id.iv_order1);
        ImageView iv_order2 = findViewById(R.id.iv_order2);
        ImageView iv_order3 = findViewById(R.id.iv_order3);
        iv_order1.setImageResource(R.mipmap.icon_order_6);
        // Views set to GONE take no taps, so only the first image can open a detail page, even
        // though all three get listeners.
        iv_order2.setVisibility(View.GONE);
        iv_order3.setVisibility(View.GONE);
        // Each listener differs only in the number it passes, which tells OrderDetailActivity
        // which order to show.
        findViewById(R.id.iv_order1).setOnClickListener(v -> {
            Intent it = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            it.putExtra(IS_ORDER_NUM, 1);
            startActivity(it);
        });
        findViewById(R.id.iv_order2).setOnClickListener(v -> {
            Intent it = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            it.putExtra(IS_ORDER_NUM, 2);
            startActivity(it);
        });
        findViewById(R.id.iv_order3).setOnClickListener(v -> {
            Intent it = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            it.putExtra(IS_ORDER_NUM, 3);
            startActivity(it);
        });
        findViewById(R.id.ll_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
