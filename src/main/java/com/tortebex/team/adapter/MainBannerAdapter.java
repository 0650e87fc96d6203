/*
 * Turns home banner beans into full-size image slides. onCreateHolder builds a stretched image
 * view with a background drawable, and onBindView loads each bean's image URL into it through
 * Glide.
 */
package com.tortebex.team.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortebex.team.R;
import com.tortebex.team.bean.main.MainBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 主页轮播
 */

public class MainBannerAdapter extends BannerAdapter<MainBean, MainBannerAdapter.BannerViewHolder> {
    private Context mContext;

    public MainBannerAdapter(List<MainBean> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //宽高设置为match_parent
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the slide bounds and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The background stays visible behind the image until Glide finishes loading, or if
        // loading fails.
        imageView.setBackground(mContext.getDrawable(R.drawable.btn_main_banner));
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, MainBean bean, int position, int size) {
        // Glide ties the request to the view, so a recycled slide's earlier load is replaced by
        // this one.
        Glide.with(mContext).load(bean.getImage_url()).into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
