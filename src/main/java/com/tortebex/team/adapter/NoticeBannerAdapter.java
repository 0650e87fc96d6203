/*
 * Provides text slides for a notice banner. onCreateHolder inflates a slide layout whose holder
 * caches the tip and price views, and onBindView copies a bean's tip and price strings into them.
 */
package com.tortebex.team.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.bean.NoticeBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 轮播
 */

public class NoticeBannerAdapter extends BannerAdapter<NoticeBean, NoticeBannerAdapter.BannerViewHolder> {
    private Context mContext;

    public NoticeBannerAdapter(List<NoticeBean> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The view is not attached to the parent, because the banner's RecyclerView attaches
        // holder views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, NoticeBean data, int position, int size) {
        // Both fields are overwritten on each bind, so recycled slides never keep old text; data
        // must not be null here.
        holder.tvTip.setText(data.getTip());
        holder.tvPrice.setText(data.getPrice());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        TextView tvTip;
        TextView tvPrice;

        public BannerViewHolder(View view) {
            super(view);
            tvTip = view.findViewById(R.id.tv_tip);
            tvPrice = view.findViewById(R.id.tv_price);
        }
    }
}
