/*
 * Builds a home page with an image banner, a vertically scrolling notice banner, a highlighted top
 * product, a product list and an expandable section, each filled from its own request. initData
 * starts the top-list, notice, credit and product-list requests together, and pull-to-refresh
 * calls initData again; only the credit request stops the refresh spinner. The view tree is
 * inflated once and reused, both banners start and stop with onStart and onStop, and onDestroy
 * disposes every stored subscription. Tapping a list product records it, and after any activity
 * result that product is moved to the end of the list.
 */
package com.tortebex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortebex.team.R;
import com.tortebex.team.adapter.AnnouncementAdapter;
import com.tortebex.team.adapter.CreditBannerAdapter;
import com.tortebex.team.adapter.NewProductAdapter;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.bean.AnnouncementList;
import com.tortebex.team.bean.BannerBean;
import com.tortebex.team.bean.CreditBean;
import com.tortebex.team.bean.CreditSwitchBean;
import com.tortebex.team.bean.CreditSwitchInfo;
import com.tortebex.team.bean.ProductInfo;
import com.tortebex.team.bean.main.TopListBean;
import com.tortebex.team.ui.activity.FileChooserWebActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.VersionUtils;
import com.tortebex.team.view.expand.ExpandableLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class NewBeiFragment extends BaseFragment implements View.OnClickListener, OnBannerListener<BannerBean> {

    /**
     * banner shows images from the credit response; bannerNotice scrolls notices vertically.
     */
    private Banner banner, bannerNotice;
    private ExpandableLayout expandableLayout;
    /**
     * One field per kind of request; repeated refreshes and clicks overwrite them, and onDestroy
     * disposes whatever each holds last.
     */
    private Disposable announcementDisposable, creditDisposable, topListDisposable, proDisposable, goDetailDisposable, creditListDisposable;
    private FrameLayout flAnnouncement;
    /**
     * topProductInfo comes from the top-list request and backs the ll_top_pro click; mProductInfo
     * is the last list item tapped, later moved to the list's end.
     */
    private ProductInfo topProductInfo, mProductInfo;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout llProduct;
    private RecyclerView rvProduct;
    private NewProductAdapter newProductAdapter;
    /**
     * The list last handed to setProduct; item clicks index into it and setProductSink reorders it
     * in place.
     */
    private List<ProductInfo> mProductInfos;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_bei, container, false);
        }
        // A cached view may still sit in its old container and must be detached before it can be
        // returned again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        initView();
        initData();
        initListener();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Waits half a second before reordering, through a Handler made on the calling thread; it
        // runs for every request and result code.
        new Handler().postDelayed(this::setProductSink, 500);
    }

    private void setProductSink() {
        // Needs a tapped product and a created adapter; before any tap, or with an empty list,
        // nothing moves.
        if (mProductInfo != null && newProductAdapter != null) {
            if (mProductInfos != null && mProductInfos.size() > 0) {
                // remove(Object) drops the first equal element and the product is appended, e.g.
                // tapping B in [A, B, C] gives [A, C, B]; the adapter then redraws from the same
                // list object.
                mProductInfos.remove(mProductInfo);
                mProductInfos.add(mProductInfos.size(), mProductInfo);
                newProductAdapter.setNewData(mProductInfos);
            }
        }
    }

    private void initView() {
        banner = rootView.findViewById(R.id.banner);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        expandableLayout = rootView.findViewById(R.id.expandable_layout);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        llProduct = rootView.findViewById(R.id.ll_product);
        rvProduct = rootView.findViewById(R.id.rv_product);
        initRefreshLayout();
    }

    private void initData() {
        // Only a code of 1 with a data block sets topProductInfo; other codes keep the previous
        // value, and failures show a toast.
        topListDisposable = ApiRequestUtils.requestTopList().compose(SubscribeUtils.switchSchedulers()).subscribe((String result) -> {
            TopListBean topListBean = LocalJsonResultUtils.JsonToObject(result, TopListBean.class);
            if (topListBean != null) {
                if (topListBean.getCode() == 1) {
                    TopListBean.TopListDetailBean listDetailBean = topListBean.getData();
                    if (listDetailBean != null) {
                        topProductInfo = listDetailBean.getTop();
                    }
                }
            }
        }, (Throwable throwable) -> {
            showToast("加载失败，请重试！");
        });

        initNoticeData();
        // Both success and error stop the spinner, so a pull-to-refresh ends when this request
        // returns, whatever the other three are doing.
        creditDisposable = ApiRequestUtils.requestCreditData().compose(SubscribeUtils.switchSchedulers()).subscribe((String result) -> {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            CreditBean creditBean = LocalJsonResultUtils.JsonToObject(result, CreditBean.class);
            if (creditBean != null) {
                CreditBean.CreditDetailBean creditDetailBean = creditBean.getData();
                if (creditDetailBean != null) {
                    List<BannerBean> bannerBeans = creditDetailBean.getLunbotu();
                    // A missing or empty banner list leaves the banner as it was.
                    if (bannerBeans != null && bannerBeans.size() > 0) {
                        setBanner(bannerBeans);
                    }
                }
            }
        }, (Throwable throwable) -> {
            if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        initProDuData();
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        // The finger must drag 100 pixels before a refresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        //设置下拉圆圈的大小
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // A refresh re-runs all four requests through initData, replacing the stored disposables.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            initData();
        });
    }

    private void initListener() {
        rootView.findViewById(R.id.ll_activate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_credit_customer).setOnClickListener(this);
        rootView.findViewById(R.id.ll_top_pro).setOnClickListener(this);
    }

    private void initNoticeData() {
        // Errors are ignored; the notice frame is made visible only after at least one notice
        // arrives.
        announcementDisposable = ApiRequestUtils.requestNotice().compose(SubscribeUtils.switchSchedulers()).subscribe((String result) -> {
            AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
            if (announcementList != null) {
                List<AnnouncementList.AnnouncementBean> beans = announcementList.getData();
                if (beans != null && beans.size() > 0) {
                    // vertical scrolling
                    bannerNotice.setOrientation(Banner.VERTICAL);
                    bannerNotice.setAdapter(new AnnouncementAdapter(beans, getActivity()));
                    // Any notice tap opens the customer chat, whichever notice it was.
                    bannerNotice.setOnBannerListener((data, position) -> {
                        goCustomer();
                    });
                    flAnnouncement.setVisibility(View.VISIBLE);
                }
            }
        }, (Throwable throwable) -> {

        });
    }

    /**
     * Builds the chat address the same way as the account page: the stored phone becomes nickname,
     * fromUrl and clientId, and the channel name picks the access id, with the default for an
     * empty or unlisted channel.
     */
    private void goCustomer() {
        String nickName = SPUtils.getString("phone", "", getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", nickName);
        String channId = VersionUtils.getChannelName(getActivity());
        String accessId = "DEFAULT_ACCESS_ID";
        if (!TextUtils.isEmpty(channId)) {
            if ("VIVO".equalsIgnoreCase(channId)) {
                accessId = "VIVO_ACCESS_ID";
            } else if ("OPPO".equalsIgnoreCase(channId)) {
                accessId = "OPPO_ACCESS_ID";
            } else if ("xiaomi".equalsIgnoreCase(channId)) {
                accessId = "XIAOMI_ACCESS_ID";
            } else if ("huawei".equalsIgnoreCase(channId)) {
                accessId = "HUAWEI_ACCESS_ID";
            } else if ("meizu".equalsIgnoreCase(channId)) {
                accessId = "MEIZU_ACCESS_ID";
            } else {
                accessId = "DEFAULT_ACCESS_ID";
            }
        }
        String chatUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=";//接入id
        String url = chatUrl + accessId + ("&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN&otherParams=" + otherParams)
                .replace("%s", nickName);
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", url);
        getActivity().startActivity(intent);
    }

    private void setBanner(List<BannerBean> bannerBeans) {
        // Each call builds a new adapter and indicator from the given list, and banner taps go to
        // OnBannerClick.
        banner.setAdapter(new CreditBannerAdapter(bannerBeans, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // Spacing and dot size are given in dp and converted to pixels by BannerUtils.dp2px.
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        banner.setOnBannerListener(this);
    }

    private void initProDuData() {
        // Only code 1 with a non-empty nested list reaches setProduct; otherwise the product
        // section keeps its current state, hidden or showing an earlier list.
        creditListDisposable = ApiRequestUtils.requestMainWithToken().compose(SubscribeUtils.switchSchedulers()).subscribe((String result) -> {
            CreditSwitchBean switchBean = LocalJsonResultUtils.JsonToObject(result, CreditSwitchBean.class);
            if (switchBean != null) {
                if (switchBean.getCode() == 1) {
                    CreditSwitchInfo switchInfo = switchBean.getData();
                    if (switchInfo != null) {
                        List<ProductInfo> productInfos = switchInfo.getData();
                        if (productInfos != null && productInfos.size() > 0) {
                            setProduct(productInfos);
                        }
                    }
                }
            }

        }, (Throwable throwable) -> {
            showToast("加载失败，请重试！");
        });
    }

    private void setProduct(List<ProductInfo> productInfos) {
        mProductInfos = productInfos;
        llProduct.setVisibility(View.VISIBLE);
        // These layout settings are applied again on every call, including a fresh
        // LinearLayoutManager each time.
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter and its click handler are made once; later lists only replace its data.
        if (newProductAdapter == null) {
            newProductAdapter = new NewProductAdapter(R.layout.item_new_pro_info, productInfos);
            newProductAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Indexes mProductInfos, so after a refresh or reorder the position refers to the
                // current list.
                ProductInfo productInfo = mProductInfos.get(position);
                mProductInfo = productInfo;
                if (productInfo != null) {
                    String productId = productInfo.getId();
                    // The tapped product stays in mProductInfo, so the next onActivityResult moves
                    // it to the end.
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), productId);
                }
            });
            rvProduct.setAdapter(newProductAdapter);
        } else {
            newProductAdapter.setNewData(productInfos);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null checks cover onStart running while the banner views are still unbound.
        if (banner != null) {
            banner.start();
        }
        if (bannerNotice != null) {
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
        if (bannerNotice != null) {
            bannerNotice.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // The activate row toggles the expandable section between expanded and collapsed.
        if (v.getId() == R.id.ll_activate) {
            if (expandableLayout.isExpanded()) {
                expandableLayout.collapse();
            } else {
                expandableLayout.expand();
            }
        } else if (v.getId() == R.id.ll_credit_customer) {
            goCustomer();
        } else if (v.getId() == R.id.ll_top_pro) {
            // Ignored until the top-list request has supplied a product with a non-empty id.
            if (topProductInfo != null) {
                if (!TextUtils.isEmpty(topProductInfo.getId())) {
                    proDisposable = ApiRequestUtils.goProDetail(getActivity(), topProductInfo.getId());
                }
            }
        }
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        // A banner without a show id does nothing when tapped.
        if (data != null && !TextUtils.isEmpty(data.getShowId())) {
            goDetailDisposable = ApiRequestUtils.goProDetail(getActivity(), data.getShowId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes all six subscription fields together.
        SubscribeUtils.disposable(announcementDisposable, creditDisposable, topListDisposable, proDisposable, goDetailDisposable,
                creditListDisposable);
    }
}
