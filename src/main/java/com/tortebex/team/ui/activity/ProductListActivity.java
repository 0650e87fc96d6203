/*
 * Lists the products of one category. The title and category id arrive as intent extras, and
 * initData requests the category data and parses the answer into ProductInfo rows. Tapping a row's
 * child view starts a detail request for that product. Both subscriptions are kept in fields so
 * onDestroy can dispose them.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.adapter.ProductAdapter;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.ProductInfo;
import com.tortebex.team.bean.ProductList;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class ProductListActivity extends BaseActivity {
    /**
     * Intent extra keys. Callers must put the category title and id under these names.
     */
    public static final String CATEGORY_TITLE = "cat_title";
    public static final String CATEGORY_ID = "catId";
    private RecyclerView mRvProduct;
    private TextView tvTitle;
    private Disposable categoryDisposable;
    private Disposable goDetailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mRvProduct = findViewById(R.id.rv_product);

        // A missing extra gives null, which leaves the title empty.
        String catTitle = getIntent().getStringExtra(CATEGORY_TITLE);
        tvTitle.setText(catTitle);
    }

    private void initData() {
        // The id is passed on as is, even when the extra is missing and it is null.
        String catId = getIntent().getStringExtra(CATEGORY_ID);
        // The subscription is stored so onDestroy can dispose it if the answer is still pending
        // when the screen closes.
        categoryDisposable = ApiRequestUtils.requestCategoryData(catId)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    ProductList productList = LocalJsonResultUtils.JsonToObject(s, ProductList.class);
                    List<ProductInfo> productInfos = productList.getData();
                    // A null or empty list skips all setup and shows no toast, so the screen stays
                    // blank. For example, an answer whose data is an empty array sets neither a
                    // layout manager nor an adapter.
                    if (null != productInfos && productInfos.size() > 0) {
                        mRvProduct.setLayoutManager(new LinearLayoutManager(ProductListActivity.this));
                        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, productInfos);
                        mRvProduct.setAdapter(productAdapter);
                        // The position indexes productInfos directly, which works because this
                        // same list is the one handed to the adapter.
                        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                            ProductInfo proInfo = productInfos.get(position);
                            if (null != proInfo) {
                                String id = proInfo.getId();
                                goDetailDisposable = ApiRequestUtils.goProDetail(ProductListActivity.this, id);
                            }
                        });
                    }

                }, throwable -> {
                    // a request error, or a crash on an answer with no list, is told
                    showToast("加载失败，请重试！");
                });
    }


    private void initListener() {
        // The close control only finishes the activity.
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // goDetailDisposable is still null here when no row was ever tapped.
        SubscribeUtils.disposable(categoryDisposable, goDetailDisposable);
    }
}
