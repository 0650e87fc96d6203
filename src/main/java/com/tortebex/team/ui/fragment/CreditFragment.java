/*
 * Builds a credit home screen: a banner carousel, a vertically scrolling notice strip, a
 * three-column category grid, a "new exclusive" list and a product list. onCreateView inflates the
 * layout once, keeps it and rebinds it on each recreation. The same step also requests the product
 * list until one non-empty answer has arrived. The remaining sections are loaded by initData,
 * which runs on resume through lazyLoad and again on pull-to-refresh. Tapping an item opens its
 * detail through ApiRequestUtils. After control returns, the last tapped product is moved to the
 * end of the product list. Every request handle is disposed in onDestroy.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tortebex.team.R;
import com.tortebex.team.adapter.AnnouncementAdapter;
import com.tortebex.team.adapter.CategoryAdapter;
import com.tortebex.team.adapter.CreditBannerAdapter;
import com.tortebex.team.adapter.NewExclusiveAdapter;
import com.tortebex.team.adapter.ProductAdapter;
import com.tortebex.team.base.BaseLazyFragment;
import com.tortebex.team.bean.AnnouncementList;
import com.tortebex.team.bean.BannerBean;
import com.tortebex.team.bean.CreditBean;
import com.tortebex.team.bean.CreditSwitchBean;
import com.tortebex.team.bean.CreditSwitchInfo;
import com.tortebex.team.bean.NewExclusive;
import com.tortebex.team.bean.ProductInfo;
import com.tortebex.team.bean.main.TopListBean;
import com.tortebex.team.ui.activity.FileChooserWebActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.VersionUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class CreditFragment extends BaseLazyFragment implements View.OnClickListener, OnBannerListener<BannerBean>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Inflated once and reused when the view is recreated, so the widgets and adapters bound to it
     * survive recreation.
     */
    private View rootView;
    //banner
    private Banner banner;
    //系光播报
    private Banner bannerNotice;
    private LinearLayout llProduct;

    private RecyclerView rvCategory, rvExclusive, rvProduct;

    //是否初始化完成
    private boolean isPrepared;

    //是否加载产品列表
    private boolean isLoad = true;

    /**
     * The adapters are created on the first non-empty answer; later answers only swap their data
     * through setNewData.
     */
    private CategoryAdapter categoryAdapter;

    private NewExclusiveAdapter newExclusiveAdapter;

    private ProductAdapter productAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FrameLayout flAnnouncement;

    private LinearLayout llNewExclusive;

    /**
     * The product last tapped in the product list. setProductSink moves it to the end after
     * control returns.
     */
    private ProductInfo mProductInfo;

    /**
     * The same list object that productAdapter displays; setProductSink reorders it in place.
     */
    private List<ProductInfo> mProductInfos;

    public static final int CREDIT_PRO_DETAIL = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null check means inflation happens only once per fragment instance; later calls return
        // the kept view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_credit, container, false);
        }
        // A reused view may still be attached to its old container. Detaching it first avoids the
        // IllegalStateException Android throws when a view that already has a parent is added
        // again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initView runs on every onCreateView. isPrepared is set only afterwards, so lazyLoad
        // never requests data before the widgets exist.
        initView();
        initRefreshLayout();
        isPrepared = true;
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs 500 ms later on a Handler of the calling thread's Looper. It runs for any returning
        // activity: requestCode and resultCode are not checked.
        new Handler().postDelayed(() ->
                setProductSink(), 500);
    }

    private void setProductSink() {
        // The move is skipped until a product has been tapped and a non-empty list is showing.
        if (mProductInfo != null && productAdapter != null && mProductInfos != null && mProductInfos.size() > 0) {
            mProductInfos.remove(mProductInfo);
            // Inserting at index size appends. For example, with the list [A, B, C] and A tapped,
            // the list becomes [B, C, A], and setNewData redraws it.
            mProductInfos.add(mProductInfos.size(), mProductInfo);
            productAdapter.setNewData(mProductInfos);
        }
    }

    private void initView() {
        banner = rootView.findViewById(R.id.banner);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        rvCategory = rootView.findViewById(R.id.rv_category);
        rvExclusive = rootView.findViewById(R.id.rv_new_exclusive);
        rvProduct = rootView.findViewById(R.id.rv_product);
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        llNewExclusive = rootView.findViewById(R.id.ll_new_exclusive);
        llProduct = rootView.findViewById(R.id.ll_product);
        rootView.findViewById(R.id.ll_credit_customer).setOnClickListener(this);
        // isLoad stays true until setProduct receives a non-empty list, so each view creation
        // retries the product request until then.
        if (isLoad) {
            initProDuData();
        }
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        // Sets the pull distance, in pixels, that starts a refresh; a completed pull calls
        // onRefresh.
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Carousels autoplay only between onStart and onStop. The null checks cover calls made
        // before onCreateView has bound the widgets.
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

    private void initProDuData() {
        // Only a code of 1 with a non-empty product list reaches setProduct. An empty answer or an
        // error leaves the section hidden and isLoad true, and errors are ignored silently.
        creditListDisposable = ApiRequestUtils.requestMainWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    CreditSwitchBean creditSwitchBean = LocalJsonResultUtils.JsonToObject(result, CreditSwitchBean.class);
                    if (creditSwitchBean != null && creditSwitchBean.getCode() == 1) {
                        CreditSwitchInfo creditSwitchInfo = creditSwitchBean.getData();
                        if (creditSwitchInfo != null) {
                            List<ProductInfo> dataList = creditSwitchInfo.getData();
                            if (dataList != null && dataList.size() > 0) {
                                setProduct(dataList);
                            }
                        }
                    }
                }, throwable -> {

                });
    }

    /**
     * Refresh work: top list, notices, then credit data. These requests run independently, so
     * their callbacks may arrive in any order. The refresh spinner is cleared when the
     * credit-data request answers or fails.
     */
    private void initData() {
        // The top list fills the category grid. A code other than 1, missing data or an empty list
        // keeps whatever grid is already shown.
        topListDisposable = ApiRequestUtils.requestTopList()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    TopListBean topListBean = LocalJsonResultUtils.JsonToObject(result, TopListBean.class);
                    if (topListBean != null && topListBean.getCode() == 1) {
                        TopListBean.TopListDetailBean dataBean = topListBean.getData();
                        if (dataBean != null) {
                            List<ProductInfo> topList = dataBean.getTopList();
                            if (topList != null && topList.size() > 0) {
                                setCategory(topList);
                            }
                        }
                    }
                }, throwable -> {

                });
        initNoticeData();
        creditDisposable = ApiRequestUtils.requestCreditData()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // The spinner is stopped before parsing, so it stops even when the bean or its
                    // data is null.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    CreditBean creditBean = LocalJsonResultUtils.JsonToObject(result, CreditBean.class);
                    if (creditBean != null) {
                        CreditBean.CreditDetailBean creditDetailBean = creditBean.getData();
                        if (creditDetailBean != null) {
                            List<BannerBean> bannerList = creditDetailBean.getLunbotu();
                            if (bannerList != null && bannerList.size() > 0) {
                                setBanner(bannerList);
                            }

                            List<NewExclusive> newExclusiveList = creditDetailBean.getXrzs();
                            if (newExclusiveList != null && newExclusiveList.size() > 0) {
                                setNewExclusive(newExclusiveList);
                            }
                        }
                    }
                }, throwable -> {
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // A failed credit-data request stops the spinner and also shows a retry toast.
                    showToast("加载失败，请重试！");
                });
    }

    private void initNoticeData() {
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (announcementList != null) {
                        List<AnnouncementList.AnnouncementBean> announcementBeans = announcementList.getData();
                        if (announcementBeans != null && announcementBeans.size() > 0) {
                            // vertical scrolling
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(announcementBeans, getActivity()));
                            // A click on any notice opens customer service; the notice and its
                            // position are ignored.
                            bannerNotice.setOnBannerListener((object, position) -> {
                                goCustomer();
                            });
                            // The notice container is shown only once at least one notice arrives,
                            // and nothing here hides it again.
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> {

                });
    }

    private void goCustomer() {
        // The phone number is read from preferences under "phone"; it is an empty string when none
        // is stored.
        String phone = SPUtils.getString("phone", "", getActivity());
        String generationJSon = JsonUtils.generationJSon("nickName", phone);
        String accessId;
        String channelName = VersionUtils.getChannelName(getActivity());
        // The access id is chosen by a case-insensitive match of the build channel name against
        // five names. An empty or unmatched channel falls back to the default id.
        if (!TextUtils.isEmpty(channelName)) {
            //VIVO
            if ("VIVO".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_VIVO";
            }
            //OPPO
            else if ("OPPO".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_OPPO";
            }
            //xiaomi
            else if ("xiaomi".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_XIAOMI";
            }
            //huawei
            else if ("huawei".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_HUAWEI";
            }
            //meizu
            else if ("meizu".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_ACCESS_ID_MEIZU";
            } else {
                accessId = "YOUR_ACCESS_ID_DEFAULT";
            }
        } else {
            accessId = "YOUR_ACCESS_ID_DEFAULT";
        }
        String moQiaUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + accessId;
        // concat binds to the literal before the +, so the JSON built from the phone number ends
        // up after "otherParams=". The string is the same either way.
        moQiaUrl = moQiaUrl + "&fromUrl=%s&urlTitle=示例应用&clientId=%s&language=ZHCN&otherParams=".concat(generationJSon);
        // replace swaps every "%s", so fromUrl and clientId both become the phone number. With no
        // stored phone, both are empty.
        moQiaUrl = moQiaUrl.replace("%s", phone);
        // The chat page opens inside FileChooserWebActivity, which receives the URL under the
        // "file_web_url" extra.
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", moQiaUrl);
        getActivity().startActivity(intent);
    }

    /**
     * 设置banner图
     *
     * @param bannerList
     */
    private void setBanner(List<BannerBean> bannerList) {
        // Each call installs a new adapter and indicator, so a refresh replaces the whole slide
        // set.
        banner.setAdapter(new CreditBannerAdapter(bannerList, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        // centered indicator
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // dp2px converts density-independent sizes to pixels: 10dp spacing and 5dp by 5dp dots on
        // every screen density.
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        // Slide clicks are delivered to OnBannerClick on this fragment.
        banner.setOnBannerListener(this);
    }

    /**
     * 设置category
     *
     * @param productInfoList
     */
    private void setCategory(List<ProductInfo> productInfoList) {
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(false);
        // Three columns. The layout manager is replaced on every call, while the adapter is
        // created only once.
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(getActivity(), R.layout.item_new_credit_category, productInfoList);
            categoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // The item is read from the adapter's current data, so the position still matches
                // after setNewData swaps the list.
                ProductInfo itemProductInfo = categoryAdapter.getData().get(position);
                if (itemProductInfo != null) {
                    String productId = itemProductInfo.getId();
                    if (!TextUtils.isEmpty(productId)) {
                        // Items with an empty id do nothing on click.
                        proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), productId);
                    }
                }
            });
            rvCategory.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setNewData(productInfoList);
        }
    }

    private void getProDetail(int position) {
        creditTopProDisposable = ApiRequestUtils.requestCreditTopPro()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(resultDetail -> {
                    JSONObject jsonObject = new JSONObject(resultDetail);
                    jsonObject = JsonUtils.parseJsonObject(jsonObject, "data");
                    // Positions 0 to 3 map to four keys under "data"; any other position navigates
                    // nowhere. Request failures are ignored.
                    if (position == 0) {
                        goProDetail(jsonObject, "latestSelection");
                    } else if (position == 1) {
                        goProDetail(jsonObject, "popularRecommendation");
                    } else if (position == 2) {
                        goProDetail(jsonObject, "fashionStaging");
                    } else if (position == 3) {
                        goProDetail(jsonObject, "largeAmountCompliance");
                    }
                }, throwable -> {

                });
    }

    private void goProDetail(JSONObject object, String key) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(object, key);
        // The "id" read from the nested object is passed on without the empty check used for
        // category clicks.
        String productId = JsonUtils.parseJsonString(jsonObject, "id");
        proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), productId);
    }

    /**
     * 设置新人专享
     *
     * @param newExclusive
     */
    private void setNewExclusive(List<NewExclusive> newExclusive) {
        // The section becomes visible on the first non-empty answer and is not hidden again here.
        llNewExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setHasFixedSize(true);
        rvExclusive.setNestedScrollingEnabled(false);
        rvExclusive.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (newExclusiveAdapter == null) {
            newExclusiveAdapter = new NewExclusiveAdapter(R.layout.item_new_exclusive, newExclusive);
            newExclusiveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                NewExclusive itemNewExclusive = newExclusiveAdapter.getData().get(position);
                if (itemNewExclusive != null) {
                    String exclusiveId = itemNewExclusive.getId();
                    // Unlike category clicks, an empty exclusive id is not filtered before
                    // navigating.
                    exclusiveDisposable = ApiRequestUtils.goProDetail(getActivity(), exclusiveId);
                }
            });
            rvExclusive.setAdapter(newExclusiveAdapter);
        } else {
            newExclusiveAdapter.setNewData(newExclusive);
        }
    }

    private void setProduct(List<ProductInfo> productInfos) {
        // Clearing isLoad stops later initView calls from requesting the product list again.
        this.isLoad = false;
        mProductInfos = productInfos;
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(R.layout.item_pro_info, productInfos);
            productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                ProductInfo itemProductInfo = productInfos.get(position);
                // The tapped product is remembered before navigating, so setProductSink knows
                // which item to move once the detail screen returns.
                mProductInfo = itemProductInfo;
                if (itemProductInfo != null) {
                    String productId = itemProductInfo.getId();
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), productId);
                }
            });
            rvProduct.setAdapter(productAdapter);
        } else {
            productAdapter.setNewData(productInfos);
        }
    }

    @Override
    public void OnBannerClick(BannerBean bannerBean, int position) {
        // Banners without a showId are not clickable targets.
        if (bannerBean != null && !TextUtils.isEmpty(bannerBean.getShowId())) {
            goDetailDisposable = ApiRequestUtils.goProDetail(getActivity(), bannerBean.getShowId());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_credit_customer) {
            goCustomer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume attempts a reload through lazyLoad, so returning to the screen refreshes
        // the top list, notices and credit data.
        lazyLoad();
    }

    private Disposable proDisposable, exclusiveDisposable, goDetailDisposable, creditListDisposable, creditDisposable, announcementDisposable, creditTopProDisposable, topListDisposable;

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the top list, notices and credit data, but not the product list.
        initData();
    }

    @Override
    protected void lazyLoad() {
        // Loads only after the views are bound and the base class reports the fragment visible.
        if (isPrepared && isVisible) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes every request handle, so no callback reaches the views after the fragment is
        // destroyed.
        SubscribeUtils.disposable(creditDisposable, proDisposable, exclusiveDisposable, goDetailDisposable, creditListDisposable, announcementDisposable, creditTopProDisposable, topListDisposable);
    }

}
