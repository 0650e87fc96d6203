/*
 * Shows each home bean as a category tile that holds only its image, which Glide loads from the
 * bean's image URL into the tile's image view.
 */
package com.tortebex.team.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortebex.team.R;
import com.tortebex.team.bean.main.MainBean;

import java.util.List;

/**
 * 新版分类
 */

public class NewCategoryAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {
    public NewCategoryAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean product) {
        // Full disk caching keeps both the source and the resized image, and centerCrop fills the
        // tile by cropping whichever side overflows.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        ImageView iv = helper.getView(R.id.iv_category);
        Glide.with(mContext)
                .asBitmap()
                .load(product.getImage_url())
                .apply(options)
                .into(iv);
    }
}
