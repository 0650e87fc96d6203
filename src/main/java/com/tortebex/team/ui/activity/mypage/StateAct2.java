/*
 * Shows a verification result driven only by the is_ocr field of the state response, with an
 * optional product list below it. onCreate hides name3 before initData requests the state.
 * initData sets name1 and name2 and reveals name3 only when is_ocr is "1". initProductData
 * requests the user status and, only when hmd_kg is "2", the products that setProduct binds to a
 * RecyclerView. onResume repeats initData, and onDestroy disposes every stored subscription.
 */
package com.tortebex.team.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.adapter.ProductAdapter;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.ProductInfo;
import com.tortebex.team.bean.StateProductData;
import com.tortebex.team.ui.activity.QbxyActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StateAct2 extends BaseActivity {

    TextView name1,tv_title;
    TextView name3;
   TextView name2;
   TextView tvTip, tvTip2;
    private RecyclerView rvProduct;
    private Disposable productDisposable;
    private Disposable goProDetailDisposable;
    private Disposable stateDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        name1 = findViewById(R.id.name1);
        tv_title = findViewById(R.id.tv_title);
        name3 = findViewById(R.id.name3);
        name2 = findViewById(R.id.name2);
        // Starts hidden, so it appears only after initData receives is_ocr equal to "1". No branch
        // hides it again, so once shown it stays visible through later onResume refreshes.
        name3.setVisibility(View.GONE);
        tvTip = findViewById(R.id.tv_tip);
        tvTip2 = findViewById(R.id.tv_tip2);
        rvProduct = findViewById(R.id.rv_product);
        // initData runs here and again in onResume, which follows onCreate. A first launch
        // therefore sends the state request twice, and stateDisposable keeps the second
        // subscription.
        initData();
        initProductData();
        // Posts the string event "backMain" on the default EventBus before closing. The title
        // click below only closes the screen.
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            EventBus.getDefault().post("backMain");
            finish();
        });
        tv_title.setOnClickListener(v -> finish());
        // Posts "backMain" before opening QbxyActivity and finishing, so EventBus subscribers are
        // notified before this screen leaves the back stack.
        name3.setOnClickListener(v -> {
            EventBus.getDefault().post("backMain");
            startActivity(new Intent(this, QbxyActivity.class));
            finish();
        });
    }

    private void initData() {
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = JsonUtils.parseResultCode(result);
                            String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                            // A code other than 1 leaves the layout texts unchanged and shows
                            // nothing; a failed request also shows a toast.
                            if (code == 1) {
                                JSONObject jsonObjectData = JsonUtils.parseJsonObject(jsonObject, "data");
                              String is_ocr= JsonUtils.parseJsonString(jsonObjectData, "is_ocr");

                                String renstatus = JsonUtils.parseJsonString(jsonObjectData, "renstatus");
                                // Any is_ocr value other than "1" shows the failure texts. As a
                                // result, every code-1 response rewrites name1 and name2 here.
                                if (is_ocr.equals("1")) {
                                    name1.setText("恭喜您实名认证成功");
                                    name2.setText("继续补充资料，开通信用钱包");
                                    name3.setVisibility(View.VISIBLE);
                                }else {
                                    name1.setText("实名认证失败");
                                    name2.setText("请重新认证");
                                }

                            }
                        },
                        throwable -> showToast("加载失败，请重试！"));
    }


    /**
     * The product request is nested inside the user-status callback. It is sent only after that
     * response has code 1 and data.hmd_kg equal to "2"; the constant-first equals also rejects a
     * null value. A failed status request is ignored by the empty error handler, and the tips and
     * list keep their layout visibility.
     */
    private void initProductData() {
        userStatusDisposable = ApiRequestUtils.requestUserStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        String hmd_kg = JsonUtils.parseJsonString(data, "hmd_kg");
                        if ("2".equals(hmd_kg)) {
                            productDisposable = ApiRequestUtils.requestProduct()
                                    .compose(SubscribeUtils.switchSchedulers())
                                    .subscribe(
                                            proResult -> {
                                                if (JsonUtils.parseResultCode(proResult) == 1) {
                                                    StateProductData stateProductData = LocalJsonResultUtils.JsonToObject(proResult, StateProductData.class);
                                                    // setProduct only runs for a parsed, non-null,
                                                    // non-empty list, so an empty product response never
                                                    // reveals the tips or the list.
                                                    if (stateProductData != null && stateProductData.getData() != null && stateProductData.getData().size() > 0) {
                                                        setProduct(stateProductData.getData());
                                                    }
                                                }
                                            }, throwable -> Log.e("debug", "throwable>>>" + throwable.getLocalizedMessage())
                                    );
                        }
                    }
                }, throwable -> {

                });
    }

    /**
     * Declared after its first use; field position does not matter in Java. It is disposed with
     * the other three handles in onDestroy.
     */
    private Disposable userStatusDisposable;

    /**
     * Reveals both tips and the list, then binds dataList to a new ProductAdapter that uses
     * item_pro_info rows. The click handler reads from the same list the adapter was built from,
     * so position matches the tapped row. Each click overwrites goProDetailDisposable with the
     * newest detail request.
     */
    private void setProduct(final List<ProductInfo> dataList) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        rvProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, dataList);
        rvProduct.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProductInfo info = dataList.get(position);
            if (info != null) {
                goProDetailDisposable = ApiRequestUtils.goProDetail(this, info.getId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-requests only the verification state; the product chain runs once, from onCreate.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the state, user-status, nested product and latest product-detail subscriptions
        // together.
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable);
    }
}
