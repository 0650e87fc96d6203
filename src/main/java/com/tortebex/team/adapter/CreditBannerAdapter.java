/*
 * Supplies banner slides that are plain full-size image views. onCreateHolder builds each view in
 * code, and onBindView puts the same bundled image on every slide, so the slide count follows the
 * bean list but no bean field is read.
 */
package com.tortebex.team.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CreditBannerAdapter extends BannerAdapter<BannerBean, CreditBannerAdapter.BannerViewHolder> {
    private Context mContext;

    public CreditBannerAdapter(List<BannerBean> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Created from the parent's context rather than the stored one; no layout file is
        // inflated.
        ImageView imageView = new ImageView(parent.getContext());
        //宽高设置为match_parent
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        // Neither data nor position is read here, so each slide gets the same resource.
        holder.imageView.setImageResource(R.mipmap.icon_credit_pro_8w);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }


}
