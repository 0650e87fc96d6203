/*
 * Binds product rows, each with a title, a rounded thumbnail, a first-row badge, a randomly picked
 * type icon and an apply button routed to the child-click listener. Every bind also builds a
 * shuffled list of eight fixed categories and sets a fresh horizontal MainProAdapter on the row's
 * nested list. As a result, the icon choice and the category order change each time a row is bound
 * or rebound.
 */
package com.tortebex.team.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.tortebex.team.R;
import com.tortebex.team.bean.ProductInfo;
import com.tortebex.team.bean.main.MainProduct;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    /**
     * A pool of eight type icons, from which one is drawn at random on each bind.
     */
    private int[] drawableList = new int[]{
            R.mipmap.icon_main_jindong,
            R.mipmap.icon_main_jineda,
            R.mipmap.icon_main_jisu,
            R.mipmap.icon_main_kuaisu,
            R.mipmap.icon_main_menkaidi,
            R.mipmap.icon_main_xunhuan,
            R.mipmap.icon_main_yi,
            R.mipmap.icon_main_zhonglei,
    };

    public NewProductAdapter(int layoutResId, List<ProductInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo product) {
        helper.setText(R.id.tv_product_name, product.getTitle());

        // Visibility is set both ways so a recycled holder shows the badge only at adapter
        // position 0.
        helper.setVisible(R.id.iv_one, helper.getAdapterPosition() == 0);

        double random = Math.random();
        // Math.random returns a value in [0, 1), so the index ranges from 0 to 7 for eight
        // entries; for example, 0.99 gives 7.92, which is cast down to 7.
        int drawableId = drawableList[(int) (random * drawableList.length)];
        helper.setImageDrawable(R.id.iv_type, mContext.getDrawable(drawableId));

        ImageView iv = helper.getView(R.id.iv_product);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext, 5)));
        Glide.with(mContext).load(product.getThumb()).apply(requestOptions).into(iv);

        helper.addOnClickListener(R.id.btn_apply);

        List<MainProduct> data = new ArrayList<>();
        data.add(new MainProduct("3C数码", R.mipmap.icon_shuma));
        data.add(new MainProduct("大牌美妆", R.mipmap.icon_meizhuan));
        data.add(new MainProduct("E卡礼包", R.mipmap.icon_eka));
        data.add(new MainProduct("权益礼包", R.mipmap.icon_libao));
        data.add(new MainProduct("黄金首饰", R.mipmap.icon_huanjin));
        data.add(new MainProduct("无人机", R.mipmap.icon_wurenji));
        data.add(new MainProduct("品牌包包", R.mipmap.icon_baobao));
        data.add(new MainProduct("时尚潮鞋", R.mipmap.icon_xiezi));
        //随机打乱分类顺序
        Collections.shuffle(data);

        RecyclerView rv = helper.getView(R.id.rv_product);
        // Turning nested scrolling off lets the outer list handle vertical drags, and the
        // fixed-size flag tells the inner list that item changes do not resize it.
        rv.setHasFixedSize(true);
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        MainProAdapter mainProAdapter = new MainProAdapter(R.layout.item_category2, data);
        rv.setAdapter(mainProAdapter);


    }
}
