/*
 * Binds loan product rows: name, amount range, rate, lender count, support phone, a rounded
 * thumbnail, a badge on the first row, and a type icon chosen at random on each bind. Taps on the
 * apply button go to the adapter's child-click listener.
 */
package com.tortebex.team.adapter;

import android.text.TextUtils;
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

public class ProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    private int[] drawableList = new int[]{
            R.mipmap.icon_credit_one,
            R.mipmap.icon_credit_two,
            R.mipmap.icon_credit_three,
            R.mipmap.icon_credit_four,
            R.mipmap.icon_credit_five,
            R.mipmap.icon_credit_six,
            R.mipmap.icon_credit_seven,
            R.mipmap.icon_credit_eight,
    };

    public ProductAdapter(int layoutResId, List<ProductInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo product) {
        helper.setText(R.id.tv_product_name, product.getTitle());
        helper.setText(R.id.tv_edu_price, product.getEdufanwei());
        helper.setText(R.id.tv_interest_rate, product.getLilu());
        // The count is spliced into a fixed sentence; for example, 120 gives 已有120人放款.
        helper.setText(R.id.tv_num, "已有" + product.getDqfksl() + "人放款");

        // A null or empty phone shows the fallback 暂无 instead of a blank after the label.
        helper.setText(R.id.tv_phone, "客服电话：" + (!TextUtils.isEmpty(product.getCustomer_phone()) ? product.getCustomer_phone() : "暂无"));

        helper.setVisible(R.id.iv_one, helper.getAdapterPosition() == 0);

        double random = Math.random();
        // The index is the random value times eight, truncated: 0.3 gives 2.4, which selects the
        // third icon, and 0 to 7 are the only possible results.
        int drawableId = drawableList[(int) (random * drawableList.length)];
        helper.setImageDrawable(R.id.iv_type, mContext.getDrawable(drawableId));

        ImageView iv = helper.getView(R.id.iv_product);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext, 5)));
        Glide.with(mContext).load(product.getThumb()).apply(requestOptions).into(iv);

        helper.addOnClickListener(R.id.btn_apply);
    }
}
