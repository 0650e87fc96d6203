/*
 * Shows a scrolling credit home screen with five sections: a banner carousel, a vertical notice
 * strip, a three-column grid of pinned products, a new-exclusive list and a product list, each
 * filled from its own network request. The view is inflated once and cached. onCreateView detaches
 * it from any old parent and finds its views, and it requests the product list only until one has
 * arrived. The other sections load through initData, which runs from onResume via lazyLoad once
 * the view is prepared and visible, and again on each swipe refresh. Item and banner taps open
 * detail screens, and after any returned activity result the last tapped product moves to the end
 * of the list.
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

public class SecondCreditFragment extends BaseLazyFragment implements View.OnClickListener,
        OnBannerListener<BannerBean>, SwipeRefreshLayout.OnRefreshListener {

    public static final int CREDIT_PRO_DETAIL = 200;
    private View rootView;
    /**
     * Each Disposable field keeps only the latest subscription of its kind; a new request
     * overwrites the reference, and onDestroy disposes whatever each field holds at that moment.
     */
    private Disposable creditDisposable;
    /**
     * Shared by the pinned-grid, product-list and goProDetail tap paths, so it holds only the most
     * recent of those detail requests.
     */
    private Disposable proDisposable;
    private Disposable exclusiveDisposable; //新专属的点击事件
    private Disposable goDetailDisposable;
    private Disposable creditListDisposable;
    private Disposable announcementDisposable;
    private Disposable creditTopProDisposable;
    private Disposable topListDisposable; //置顶查询

    private Banner banner;
    private Banner bannerNotice;//公告
    private RecyclerView rvCategory;
    private RecyclerView rvExclusive; //新专属
    private RecyclerView rvProduct;
    private FrameLayout flAnnouncement;

    private LinearLayout llNewExclusive; //新专属
    private LinearLayout llProduct;

    /**
     * Set at the end of onCreateView; lazyLoad refuses to fetch before it is true, so no response
     * handler runs against views that have not been found yet.
     */
    private boolean isPrepared;
    /**
     * Starts true so the first view creation requests the product list; setProduct clears it, so
     * later recreations of the cached view do not fetch that list again.
     */
    private boolean isLoad = true;

    private CategoryAdapter categoryAdapter;
    private NewExclusiveAdapter newExclusiveAdapter; //新专属
    private ProductAdapter productAdapter;
    /**
     * The list handed to the product adapter when the list is set; setProductSink reorders it in
     * place before passing it back to the adapter.
     */
    private List<ProductInfo> mProductInfos;
    private ProductInfo mProductInfo; //最近点击的产品，返回后移到列表末尾

    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only the first time; later calls reuse the cached tree, so adapters and loaded
        // data survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_credit, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent
        //如果有parent需要从parent删除，否则会发生这个rootView已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call, finding the same views again in the cached tree.
        initView();
        initRefreshLayout();
        isPrepared = true;
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Waits 500 ms after any returning activity, whatever the request or result code, before
        // moving the last tapped product down; the Handler binds to the calling thread's Looper,
        // the main thread for this callback.
        new Handler().postDelayed(() -> setProductSink(), 500);

    }

    /**
     * Moves the last tapped product to the end of the list. Example: with [A, B, C] and B tapped,
     * remove gives [A, C], adding at index 2 gives [A, C, B], and the adapter gets the reordered
     * list. Nothing happens before any tap or while no list is loaded.
     */
    private void setProductSink() {
        if (mProductInfo != null && productAdapter != null && mProductInfos != null && mProductInfos.size() > 0) {
            mProductInfos.remove(mProductInfo);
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
        // Only while no product list has been shown yet (see isLoad).
        if (isLoad) {
            initProDuData();
        }
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        // Distance the user must pull before onRefresh fires.
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are null until onCreateView has run, so the carousels are started or stopped only
        // once found.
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

    /**
     * setProduct runs only when the response parses, its code is 1 and the inner list is
     * non-empty; otherwise the section stays hidden. Errors are swallowed, so isLoad stays true
     * and the next view creation asks again.
     */
    private void initProDuData() {
        creditListDisposable = ApiRequestUtils.requestCreditList().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    CreditSwitchBean creditSwitchBean = LocalJsonResultUtils.JsonToObject(result, CreditSwitchBean.class);
                    if (creditSwitchBean != null && creditSwitchBean.getCode() == 1) {
                        CreditSwitchInfo creditSwitchInfo = creditSwitchBean.getData();
                        if (creditSwitchInfo != null) {
                            List<ProductInfo> productInfos = creditSwitchInfo.getData();
                            if (productInfos != null && productInfos.size() > 0) {
                                setProduct(productInfos);
                            }
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Starts three independent requests (pinned products, notices, and banner plus new-exclusive
     * data) with no ordering between their answers; each fills only its own section. Only the last
     * request stops the refresh indicator and reports errors, so a failed pinned or notice request
     * leaves its section as it was.
     */
    private void initData() {
        topListDisposable = ApiRequestUtils.requestTopList().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    TopListBean topListBean = LocalJsonResultUtils.JsonToObject(result, TopListBean.class);
                    if (topListBean != null && topListBean.getCode() == 1) {
                        TopListBean.TopListDetailBean topListDetailBean = topListBean.getData();
                        if (topListDetailBean != null) {
                            List<ProductInfo> productInfos = topListDetailBean.getTopList();
                            if (productInfos != null && productInfos.size() > 0) {
                                setCategory(productInfos);
                            }
                        }
                    }
                }, throwable -> {
                });
        initNoticeData();
        creditDisposable = ApiRequestUtils.requestCreditData().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // The refresh indicator is turned off on every answer, failures included.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    CreditBean creditBean = LocalJsonResultUtils.JsonToObject(result, CreditBean.class);
                    if (creditBean != null) {
                        CreditBean.CreditDetailBean creditDetailBean = creditBean.getData();
                        if (creditDetailBean != null) {
                            List<BannerBean> bannerBeans = creditDetailBean.getLunbotu();
                            if (bannerBeans != null && bannerBeans.size() > 0) {
                                setBanner(bannerBeans);
                            }

                            List<NewExclusive> newExclusives = creditDetailBean.getXrzs();
                            if (newExclusives != null && newExclusives.size() > 0) {
                                setNewExclusive(newExclusives);
                            }
                        }
                    }
                }, throwable -> {
                    // The failure path also shows a toast, unlike the two other requests started
                    // here, which fail silently.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    showToast("加载失败，请重试！");
                });
    }

    /**
     * 初始化公告板数据
     */
    private void initNoticeData() {
        // The strip stays hidden unless at least one notice arrives; then the banner scrolls
        // vertically and tapping any notice opens customer service.
        announcementDisposable = ApiRequestUtils.requestNotice().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (announcementList != null) {
                        List<AnnouncementList.AnnouncementBean> announcementBeans = announcementList.getData();
                        if (announcementBeans != null && announcementBeans.size() > 0) {
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(announcementBeans, getActivity()));
                            bannerNotice.setOnBannerListener((data, position) -> goCustomer());
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Builds the customer-service chat address and opens it in FileChooserWebActivity. The saved
     * phone number, empty when none is stored, becomes the nickname inside otherParams and also
     * the fromUrl and clientId values.
     */
    private void goCustomer() {
        String phone = SPUtils.getString("phone", "", getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", phone);
        String accessId;

        String channelName = VersionUtils.getChannelName(getActivity());
        // The channel name is compared ignoring case against five channels, so "Xiaomi" matches
        // "xiaomi"; an empty or unmatched name falls back to the default access id.
        if (!TextUtils.isEmpty(channelName)) {
            if ("VIVO".equalsIgnoreCase(channelName)) { //VIVO渠道
                accessId = "YOUR_ACCESS_ID_VIVO";
            } else if ("OPPO".equalsIgnoreCase(channelName)) { //OPPO渠道
                accessId = "YOUR_ACCESS_ID_OPPO";
            } else if ("xiaomi".equalsIgnoreCase(channelName)) { //小米渠道
                accessId = "YOUR_ACCESS_ID_XIAOMI";
            } else if ("huawei".equalsIgnoreCase(channelName)) { //华为渠道
                accessId = "YOUR_ACCESS_ID_HUAWEI";
            } else if ("meizu".equalsIgnoreCase(channelName)) { //魅族渠道
                accessId = "YOUR_ACCESS_ID_MEIZU";
            } else {
                accessId = "YOUR_ACCESS_ID_DEFAULT";
            }
        } else {
            accessId = "YOUR_ACCESS_ID_DEFAULT";
        }

        String url = "https://ykf-webchat.7moor.com/wapchat.html?accessId="
                + accessId;
        String query = "&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN"
                + "&otherParams=" + otherParams;
        // String.replace swaps every "%s", so both markers take the phone: with phone "123" the
        // query becomes "&fromUrl=123&urlTitle=...&clientId=123&language=ZHCN&otherParams=...".
        url += query.replace("%s", phone);
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", url);
        // getActivity() must be non-null here, which holds because this runs only from tap
        // handlers while the fragment is attached.
        getActivity().startActivity(intent);
    }

    /**
     * 设置轮播图数据
     */
    private void setBanner(List<BannerBean> bannerBeans) {
        // A new adapter is set on each call, so a refresh replaces every slide; indicator sizes
        // are converted from dp (10 dp spacing, 5 dp dots), and taps go to OnBannerClick.
        banner.setAdapter(new CreditBannerAdapter(bannerBeans, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        banner.setOnBannerListener(this);
    }

    /**
     * 设置置顶的产品
     */
    private void setCategory(List<ProductInfo> productInfoList) {
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(false);
        // A new three-column grid manager is set on every call, while the adapter is created once
        // and later just given new data.
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(getActivity(), R.layout.item_new_credit_category, productInfoList);
            categoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Reads from the adapter's current data, so after setNewData a position maps into
                // the newest list; items with an empty id open nothing.
                ProductInfo productInfo = categoryAdapter.getData().get(position);
                if (productInfo != null && !TextUtils.isEmpty(productInfo.getId())) {
                    String proId = productInfo.getId();
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), proId);
                }
            });
            rvCategory.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setNewData(productInfoList);
        }
    }

    /**
     * Fetches the pinned-product JSON and opens the entry chosen by position: 0 latestSelection, 1
     * popularRecommendation, 2 fashionStaging, 3 largeAmountCompliance; any other position opens
     * nothing, and a JSON parse error ends in the empty error handler.
     */
    private void getProDetail(int position) {
        creditTopProDisposable = ApiRequestUtils.requestCreditTopPro().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = JsonUtils.parseJsonObject(jsonObject, "data");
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

    private void goProDetail(JSONObject jsonObject, String label) {
        // Reads data.<label>.id from the response and opens that product's credit detail.
        String id = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, label), "id");
        proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), id);
    }

    /**
     * 设置新专属
     */
    private void setNewExclusive(List<NewExclusive> newExclusives) {
        // The section is made visible only here, so it stays hidden until a non-empty list
        // arrives.
        llNewExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setHasFixedSize(true);
        rvExclusive.setNestedScrollingEnabled(false);
        rvExclusive.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (newExclusiveAdapter == null) {
            newExclusiveAdapter = new NewExclusiveAdapter(R.layout.item_new_exclusive, newExclusives);
            newExclusiveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                NewExclusive newExclusive = newExclusiveAdapter.getData().get(position);
                if (newExclusive != null) {
                    String id = newExclusive.getId();
                    // Opens through goProDetail, not goCreditProDetail as the pinned grid and
                    // product list do.
                    exclusiveDisposable = ApiRequestUtils.goProDetail(getActivity(), id);
                }
            });
            rvExclusive.setAdapter(newExclusiveAdapter);
        } else {
            newExclusiveAdapter.setNewData(newExclusives);
        }
    }

    /**
     * 设置产品列表
     */
    private void setProduct(List<ProductInfo> productInfos) {
        // Marks the list as loaded so initView stops requesting it.
        isLoad = false;
        mProductInfos = productInfos;
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(R.layout.item_pro_info, productInfos);
            productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Reads from the list captured when the adapter was first built, and records the
                // tapped product so setProductSink can move it to the end after the detail screen
                // returns.
                ProductInfo productInfo = productInfos.get(position);
                mProductInfo = productInfo;
                if (productInfo != null) {
                    String proId = productInfo.getId();
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), proId);
                }
            });
            rvProduct.setAdapter(productAdapter);
        } else {
            productAdapter.setNewData(productInfos);
        }
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        // Banners with an empty showId open nothing.
        if (data != null && !TextUtils.isEmpty(data.getShowId())) {
            goDetailDisposable = ApiRequestUtils.goProDetail(getActivity(), data.getShowId());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_credit_customer) {
            goCustomer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume goes through lazyLoad's checks and, when they pass, reloads every section
        // except the product list.
        lazyLoad();
    }

    @Override
    public void onRefresh() {
        // Skips lazyLoad's checks and reloads directly; the product list is not fetched again.
        initData();
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited from the base class; both flags must hold before any request
        // starts.
        if (!isPrepared || !isVisible) {
            return;
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(creditDisposable, proDisposable, exclusiveDisposable, goDetailDisposable,
                creditListDisposable, announcementDisposable, creditTopProDisposable, topListDisposable);
    }
}
