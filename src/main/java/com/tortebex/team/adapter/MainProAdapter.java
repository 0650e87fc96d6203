/*
 * Fills rows for category entries with a name and a bundled image resource id; no network loading
 * is involved.
 */
package com.tortebex.team.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortebex.team.R;
import com.tortebex.team.bean.main.MainProduct;

import java.util.List;

/**
 * 主页分类
 */

public class MainProAdapter extends BaseQuickAdapter<MainProduct, BaseViewHolder> {

    public MainProAdapter(int layoutResId, List<MainProduct> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainProduct product) {
        helper.setText(R.id.tv_title, product.getName());
        ImageView iv = helper.getView(R.id.iv_category);
        // getPicId must hold a valid drawable resource id, because it is set directly on the view.
        iv.setImageResource(product.getPicId());
    }
}
