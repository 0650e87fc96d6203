/*
 * Binds member products to rows with product and company names, a rounded logo, and an agree
 * checkbox whose state mirrors the item's check flag.
 */
package com.tortebex.team.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.tortebex.team.R;
import com.tortebex.team.bean.baiodan.MemberPro;

import java.util.List;

/**
 * 白条会员
 */
public class MemberAdapter extends BaseQuickAdapter<MemberPro, BaseViewHolder> {

    public MemberAdapter(int layoutResId, List<MemberPro> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberPro item) {
        helper.setText(R.id.tv_pro, item.getProductName());
        helper.setText(R.id.tv_jigou, item.getCompanyName());

        ImageView iv = helper.getView(R.id.iv_product);
        // mContext here is the context inherited from the base adapter, and the 5 dp radius is
        // converted to pixels with it.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext, 5)));
        Glide.with(mContext).load(item.getLogo()).apply(requestOptions).into(iv);

        helper.addOnClickListener(R.id.tv_agree);

        CheckBox checkBox = helper.getView(R.id.cb_agree);
        // The state is set on every bind so a recycled row shows this item's flag, not the last
        // item's.
        checkBox.setChecked(item.isCheck());
    }
}
