/*
 * Binds credit function entries to cells showing a name and a thumbnail, with the first cell's
 * title tinted differently from the rest.
 */
package com.tortebex.team.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortebex.team.R;
import com.tortebex.team.bean.CreditFunctionBean;

import java.util.List;

public class CategoryAdapter2 extends BaseQuickAdapter<CreditFunctionBean, BaseViewHolder> {
    private Context mContext;

    public CategoryAdapter2(Context context, int layoutResId, List<CreditFunctionBean> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CreditFunctionBean product) {
        // Both branches set the color because holders are recycled: a holder that once showed
        // position 0 would otherwise keep that tint at another position.
        if (helper.getLayoutPosition() == 0) {
            helper.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.text_color_CB));
        } else {
            helper.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.tv_title, product.getName());
        // Images are cached on disk in every form and center-cropped, and are loaded as bitmaps,
        // so an animated source shows as a still frame.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        ImageView iv = helper.getView(R.id.iv_category);
        Glide.with(mContext)
                .asBitmap()
                .load(product.getThumb())
                .apply(options)
                .into(iv);
    }
}
