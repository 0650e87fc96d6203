/*
 * Binds newcomer benefit cards with a title, an amount range and a round thumbnail, plus an action
 * button whose taps reach the adapter's child-click listener.
 */
package com.tortebex.team.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tortebex.team.R;
import com.tortebex.team.bean.NewExclusive;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 新版专属新人福利卡片
 */

public class NewExclusiveAdapter extends BaseQuickAdapter<NewExclusive, BaseViewHolder> {

    public NewExclusiveAdapter(int layoutResId, List<NewExclusive> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewExclusive product) {
        helper.setText(R.id.tv_new_exclusive, product.getTitle());
        helper.setText(R.id.tv_edu_price, product.getEdufanwei());

        CircleImageView iv = helper.getView(R.id.iv_new_exclusive);
        // Glide crops the image to a circle itself, on top of the circular view that displays it.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(mContext).load(product.getThumb()).apply(options).into(iv);

        // Registering the button id on each bind is what routes its clicks to the child-click
        // callback.
        helper.addOnClickListener(R.id.btn_exclusive);
    }
}
