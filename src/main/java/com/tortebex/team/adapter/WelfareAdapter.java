/*
 * Shows each home bean as a welfare card made of a single image, which Glide loads from the bean's
 * image URL into the card's image view.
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
 * 专享新人福利
 */

public class WelfareAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {
    public WelfareAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean product) {
        // The image is cached on disk in all forms, center-cropped and decoded as a bitmap, so the
        // card shows a still image.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        ImageView iv = helper.getView(R.id.iv_welfare);
        Glide.with(mContext)
                .asBitmap()
                .load(product.getImage_url())
                .apply(options)
                .into(iv);
    }
}
