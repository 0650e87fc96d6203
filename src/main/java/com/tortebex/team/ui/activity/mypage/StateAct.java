/*
 * Shows the user's verification state and, for some users, a product list. initData requests the
 * state and sets the headline texts name1 and name2, revealing name3 or name4 for certain
 * renstatus values. initProductData first requests the user status; only when its hmd_kg is "2"
 * does it request products, which setProduct binds to a RecyclerView. onResume calls initData
 * again, so the state is refreshed each time the screen returns to the foreground. Every request's
 * Disposable is stored in a field, and onDestroy disposes all of them together.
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
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StateAct extends BaseActivity {

    TextView name1,tv_title;
    TextView name3;
   TextView name2,name4;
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
        name4 = findViewById(R.id.name4);
        tvTip = findViewById(R.id.tv_tip);
        tvTip2 = findViewById(R.id.tv_tip2);
        rvProduct = findViewById(R.id.rv_product);
        // initData runs here and again in onResume, which always follows onCreate. A first launch
        // therefore sends the state request twice, and stateDisposable ends up holding the second
        // subscription.
        initData();
        initProductData();
        // tv_right posts the string event "backMain" on the default EventBus before closing, so
        // subscribers to that string are notified. The title only closes the screen.
        findViewById(R.id.tv_right).setOnClickListener(v -> {
            EventBus.getDefault().post("backMain");
            finish();
        });
        tv_title.setOnClickListener(v -> finish());
        // name3 only becomes visible for renstatus "1". Finishing right after the start removes
        // this screen from the back stack, so pressing back in SUccesStateAct does not return
        // here.
        name3.setOnClickListener(v -> {
            startActivity(new Intent(this, SUccesStateAct.class));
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
                            // A code other than 1 leaves the texts at their layout values and shows
                            // nothing to the user; a failed request also shows a toast.
                            if (code == 1) {
                                JSONObject jsonObjectData = JsonUtils.parseJsonObject(jsonObject, "data");
                              String is_ocr= JsonUtils.parseJsonString(jsonObjectData, "is_ocr");

                                String renstatus = JsonUtils.parseJsonString(jsonObjectData, "renstatus");
                                // Values outside "1" to "4" change nothing. Views are only ever
                                // made visible in this callback, never hidden, so a view revealed
                                // by an earlier response stays visible after onResume refreshes
                                // the state.
                                if (renstatus.equals("1")) {
                                    name1.setText("恭喜您实名认证成功");
                                    name2.setText("继续补充资料，开通信用钱包");
                                    name3.setVisibility(View.VISIBLE);
                                } else if (renstatus.equals("2")) {
                                    name1.setText("认证中");
                                    name2.setText("您的认证信息正在飞速的审核中，请耐心等待");
                                } else if (renstatus.equals("3")) {
                                    name1.setText("很遗憾，获得额度失败");
                                    name2.setText("因综合评分不足，您所提交的申请未能通过");
                                } else if (renstatus.equals("4")) {
                                    name1.setText("正在审核资料");
                                    name2.setText("您的资料已提交，我们将尽快以短信通知您审核结果，请耐心等待");
                                    name4.setVisibility(View.VISIBLE);
                                }
                            }
                        },
                        throwable -> showToast("加载失败，请重试！"));
    }


    /**
     * The product request is nested inside the user-status callback. It is sent only after that
     * response arrives with code 1 and data.hmd_kg equal to "2"; "2".equals(...) also treats a
     * null hmd_kg as not matching. Any other outcome, including a failed status request (the empty
     * error handler ignores it), leaves the tips and the list at their layout visibility.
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
                                                    // setProduct is called only for a parsed, non-null,
                                                    // non-empty list, so a code-1 response with no
                                                    // products never reveals the tips or the list.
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
     * Declared after its first use in initProductData. Java fields are visible throughout the
     * class regardless of position, and this one is disposed with the others in onDestroy.
     */
    private Disposable userStatusDisposable;

    /**
     * Reveals both tip views and the list, then binds dataList to a new ProductAdapter that uses
     * item_pro_info rows. The click handler indexes the same list the adapter was built from, so
     * position matches the tapped row. Each click replaces goProDetailDisposable, so only the
     * latest detail request is held for disposal.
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
        // Refreshes only the verification texts. The product list is loaded once, from onCreate.
        super.onResume();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every request this screen keeps a handle to, including the nested product
        // request and the most recent product-detail request.
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable);
    }
}
