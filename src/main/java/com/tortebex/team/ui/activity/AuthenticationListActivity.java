/*
 * Shows a product list taken from one of two payload types passed under PRO. The type is
 * MainProductData when TYPE is "main", and ProductData otherwise, as sent by
 * AuthenticationActivity. initData unwraps whichever payload is present to a list of ProductInfo,
 * and setProduct fills the RecyclerView with a ProductAdapter and shows llProduct only if that
 * list is non-empty. Tapping a child view of an item requests that product's detail through
 * ApiRequestUtils.goProDetail, and onDestroy disposes the returned subscription.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.adapter.ProductAdapter;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.MainProductData;
import com.tortebex.team.bean.MainProductList;
import com.tortebex.team.bean.ProductData;
import com.tortebex.team.bean.ProductInfo;
import com.tortebex.team.bean.ProductList;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * @Description: 认证流程的产品列表界面
 */
public class AuthenticationListActivity extends BaseActivity implements View.OnClickListener {

    public static final String PRO = "product";
    /**
     * A missing TYPE, or any value other than "main", selects the ProductData payload.
     */
    public static final String TYPE = "type";

    private LinearLayout llProduct;
    private RecyclerView rvProduct;
    private Disposable proDisposable;
    private ProductData productData;
    private MainProductData mainProductData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_list);
        String theType = getIntent().getStringExtra(TYPE);
        if (!TextUtils.isEmpty(theType) && theType.equals("main")) {
            // The cast assumes the sender put a MainProductData under PRO whenever it set TYPE to
            // "main".
            mainProductData = (MainProductData) getIntent().getSerializableExtra(PRO);
        } else {
            productData = (ProductData) getIntent().getSerializableExtra(PRO);
        }
        initView();
        initListener();
    }

    private void initView() {
        llProduct = findViewById(R.id.ll_product);
        rvProduct = findViewById(R.id.rv_product);
        initData();
    }

    /**
     * onCreate sets exactly one of the two fields, so setProduct runs at most once.
     */
    private void initData() {
        if (productData != null) {
            ProductList productList = productData.getData();
            if (productList != null) {
                List<ProductInfo> theListInfo = productList.getData();
                // A null or empty list skips setProduct, so llProduct's visibility stays as the
                // layout defines it.
                if (theListInfo != null && theListInfo.size() > 0) {
                    setProduct(theListInfo);
                }
            }
        }

        if (mainProductData != null) {
            MainProductList theMain = mainProductData.getData();
            if (theMain != null) {
                List<ProductInfo> theList = theMain.getList();
                if (theList != null && theList.size() > 0) {
                    setProduct(theList);
                }
            }
        }
    }

    private void setProduct(List<ProductInfo> list) {
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter adapter = new ProductAdapter(R.layout.item_pro_info, list);
        rvProduct.setAdapter(adapter);
        // Only child views the adapter registers for clicks fire this listener. i indexes the same
        // list the adapter shows.
        adapter.setOnItemChildClickListener((adapter1, view, i) -> {
            ProductInfo theInfo = list.get(i);
            if (theInfo != null) {
                // Each tap replaces proDisposable, so onDestroy disposes only the most recent
                // detail request.
                proDisposable = ApiRequestUtils.goProDetail(this, theInfo.getId());
            }
        });
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(proDisposable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
        }
    }
}
