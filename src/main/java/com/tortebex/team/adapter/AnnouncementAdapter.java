/*
 * Feeds announcement beans into a banner carousel, one text slide per bean. The banner library
 * calls onCreateHolder to inflate each slide layout and onBindView to fill its tip text from the
 * bean's description. The holder caches the text view, so binding does no view lookup.
 */
package com.tortebex.team.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.bean.AnnouncementList;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 公告轮播
 */

public class AnnouncementAdapter extends BannerAdapter<AnnouncementList.AnnouncementBean, AnnouncementAdapter.BannerViewHolder> {
    /**
     * Context used only to get a layout inflater when slides are created.
     */
    private Context mContext;

    public AnnouncementAdapter(List<AnnouncementList.AnnouncementBean> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }

    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since the banner's
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_announcement_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AnnouncementList.AnnouncementBean data, int position, int size) {
        // Rows with a null bean or empty description show no text, so a recycled holder does not
        // keep the text of the item it showed before.
        if (data != null && !TextUtils.isEmpty(data.getDescription())) {
            holder.tvTip.setText(data.getDescription());
        } else {
            holder.tvTip.setText("");
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        TextView tvTip;

        public BannerViewHolder(View view) {
            super(view);
            tvTip = view.findViewById(R.id.tv_tip);
        }
    }
}
