/*
 * Builds a home screen from one main-data request. The response is parsed into MainResult, and
 * only when its code is 1 do its parts fill a top image, a credit image, a two-column welfare grid
 * and an auto-playing banner. The root view is inflated once and kept in a field, so each later
 * onCreateView reuses it, detaches it from its old parent, rebinds the views and requests the data
 * again. Taps on the credit image, the grid and the banner start detail requests through
 * ApiRequestUtils, and the returned Disposable fields are handed to SubscribeUtils in onDestroy.
 */
package com.tortebex.team.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tortebex.team.R;
import com.tortebex.team.adapter.MainBannerAdapter;
import com.tortebex.team.adapter.WelfareAdapter;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.bean.main.MainBean;
import com.tortebex.team.bean.main.MainData;
import com.tortebex.team.bean.main.MainResult;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.UIUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewMainFragment extends BaseFragment implements View.OnClickListener, OnBannerListener<MainBean> {
    private View rootView;
    private ImageView ivMain, ivJddCredit;
    /**
     * Credit entry from the latest successful response; it stays null until then, and onClick
     * ignores taps on the credit image while it is null.
     */
    private MainBean jdd;
    private RecyclerView rvWelfare;
    private Banner banner;

    /**
     * Each assignment replaces the reference previously held in that field, so onDestroy disposes
     * whatever each field holds at that moment.
     */
    private Disposable mainDispose, jddDispose, goDetailDisposable, goBannerDetailDisposable, goJddDetailDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 因为共用一个Fragment视图，所以当前这个切换回来的视图可能已经存在父视图，
        // 如果要把这个视图重新加入某个父容器的话，需要先将这个视图从原有的父容器中删除，否则会发生 already has a parent 的错误。
        if (rootView == null) {
            // Inflated only on the first call; later calls reuse this same instance.
            rootView = inflater.inflate(R.layout.fragment_new_main, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // initView must run before initListener, because initListener sets a listener on
        // ivJddCredit, which initView looks up.
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            // banner is null until the first onCreateView, hence the check; starting here and
            // stopping in onStop keeps auto-play running only while the fragment is started.
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    private void initView() {
        ivMain = rootView.findViewById(R.id.iv_main);
        ivJddCredit = rootView.findViewById(R.id.iv_jdd_credit);
        rvWelfare = rootView.findViewById(R.id.rv_welfare);
        banner = rootView.findViewById(R.id.banner);

        // Every onCreateView reaches this, so each time the view is handed out a new main request
        // is sent and mainDispose points to the newest one.
        getMainData();
    }

    private void initListener() {
        ivJddCredit.setOnClickListener(this);
    }

    // 请求主页数据
    private void getMainData() {
        // An empty body, a null parse result or a code other than 1 leaves the screen unchanged;
        // the four parts below are applied independently, so a missing part does not stop the
        // others.
        mainDispose = ApiRequestUtils.requestMain().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            if (TextUtils.isEmpty(result)) return;
            MainResult mainResult = LocalJsonResultUtils.JsonToObject(result, MainResult.class);
            if (mainResult != null && mainResult.getCode() == 1) {
                MainData data = mainResult.getData();
                if (data != null) {
                    MainBean sybn = data.getSybn();
                    if (sybn != null && !TextUtils.isEmpty(sybn.getImage_url())) {
                        // Images with an empty URL are skipped, so the view keeps whatever its
                        // layout shows.
                        Glide.with(getActivity()).load(sybn.getImage_url()).into(ivMain);
                    }

                    // Kept in a field because onClick needs its id later.
                    jdd = data.getJdd();
                    if (jdd != null && !TextUtils.isEmpty(jdd.getImage_url())) {
                        Glide.with(getActivity()).load(jdd.getImage_url()).into(ivJddCredit);
                    }

                    List<MainBean> jkfl = data.getJkfl();
                    if (jkfl != null && jkfl.size() > 0) {
                        setWelfare(jkfl);
                    }

                    List<MainBean> bnlist = data.getBnlist();
                    if (bnlist != null && bnlist.size() > 0) {
                        setBanner(bnlist);
                    }
                }
            }
        }, throwable -> {
            // Failures only show a toast; views filled by an earlier response keep their content.
            showToast("加载失败，请重试！");
        });
    }

    // 设置福利数据
    private void setWelfare(List<MainBean> welfareList) {
        rvWelfare.setHasFixedSize(true);
        // Nested scrolling is turned off so the grid does not scroll separately from its parent.
        rvWelfare.setNestedScrollingEnabled(false);
        // Two columns: with five items, positions 0-1 and 2-3 fill two rows and position 4 sits
        // alone in a third.
        rvWelfare.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        WelfareAdapter welfareAdapter = new WelfareAdapter(R.layout.item_welfare, welfareList);
        rvWelfare.setAdapter(welfareAdapter);

        welfareAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Position 0 is special: ddfq_life_switch defaults to 1 when never stored, so a
            // missing key counts as on; on 1 it posts "show" on EventBus and then counts the
            // credit detail for item 0, and any other value makes the tap do nothing.
            if (position == 0) {
                int ddfq_life_switch = SPUtils.getInt("ddfq_life_switch", 1, getActivity());
                if (ddfq_life_switch == 1) {
                    EventBus.getDefault().post("show");

                    MainBean mainBean = welfareList.get(0);
                    if (mainBean != null) {
                        goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), mainBean.getId());
                    }
                }
            } else {
                // Every other position opens the product detail by id; a null item or empty id is
                // skipped.
                MainBean mainBean = welfareList.get(position);
                if (mainBean != null && !TextUtils.isEmpty(mainBean.getId())) {
                    goDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), mainBean.getId());
                }
            }
        });
    }

    // 设置banner数据
    private void setBanner(List<MainBean> bannerBeans) {
        banner.setAdapter(new MainBannerAdapter(bannerBeans, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.text_color_66);
        banner.setIndicatorNormalColorRes(R.color.tab_line_color);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // Indicator dots are 5 by 5 with 10 spacing, converted to pixels by the banner helper, and
        // a 20 top margin converted by UIUtils.
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        banner.setIndicatorMargins(new IndicatorConfig.Margins(0, UIUtils.dip2px(getActivity(), 20), 0, 0));
        // Banner taps arrive in OnBannerClick with the bound MainBean.
        banner.setOnBannerListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the credit image is registered with this listener, so any other id falls through.
        switch (v.getId()) {
            case R.id.iv_jdd_credit://查看详情
                if (jdd != null) {
                    goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), jdd.getId());
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(mainDispose, jddDispose, goDetailDisposable, goBannerDetailDisposable, goJddDetailDisposable);
    }

    @Override
    public void OnBannerClick(MainBean data, int position) {
        // Items with an empty id are ignored, so no request or subscription is made for them.
        if (data != null && !TextUtils.isEmpty(data.getId())) {
            goBannerDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), data.getId());
        }
    }

}
