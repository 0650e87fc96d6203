/*
 * Binds product info to list rows: name, amount range, daily rate text and a thumbnail with
 * rounded corners. It also registers the apply button so the adapter's child-click listener
 * receives its taps.
 */
package com.tortebex.team.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.tortebex.team.R;
import com.tortebex.team.bean.ProductInfo;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    private Context mContext;

    public CategoryAdapter(Context context, int layoutResId, List<ProductInfo> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo product) {
        helper.setText(R.id.tv_product_name, product.getTitle());
        helper.setText(R.id.tv_edu_price, product.getEdufanwei());
        // The rate string is shown as given with a percent sign appended, e.g. 0.05 gives
        // 日利率0.05%.
        helper.setText(R.id.tv_lilv, "日利率" + product.getLilu() + "%");
        ImageView iv = helper.getView(R.id.iv_product);
        // The 5 dp corner radius is converted to pixels against this adapter's own context field,
        // set in the constructor.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext, 5)));
        Glide.with(mContext).load(product.getThumb()).apply(requestOptions).into(iv);
        helper.addOnClickListener(R.id.btn_apply);
    }
}
