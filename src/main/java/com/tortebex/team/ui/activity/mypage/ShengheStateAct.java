/*
 * Shows one order's review and payout status. onCreate reads the order number from the intent
 * extra "Orderno" and calls initData. initData requests the order state and writes the returned
 * order number and a status label into two TextViews. The request's subscription is kept in
 * dindanState so onDestroy can dispose it. Tapping the title closes the screen.
 */
package com.tortebex.team.ui.activity.mypage;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class ShengheStateAct extends BaseActivity {
    TextView mTvtitle;
    TextView zhuangtai,dingdanhao;

    String Orderno;

    /**
     * Holds the order-state request so onDestroy can dispose it together with its pending
     * callbacks.
     */
    private Disposable dindanState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_sfzmsgnew);
        mTvtitle = findViewById(R.id.tv_title);
        zhuangtai = findViewById(R.id.zhuangtai);
        dingdanhao = findViewById(R.id.dingdanhao);
        // Read before initData() runs, because the request is built from this value.
        Orderno = getIntent().getStringExtra("Orderno");
        // The title setup below runs after the request is sent. The response callback only touches
        // zhuangtai and dingdanhao, so this order does not affect it.
        initData();
        Log.e("canshu",Orderno);
        mTvtitle.setText("订单信息");
        mTvtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        dindanState = ApiRequestUtils.requestDindanState(Orderno)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    // Only result code 1 fills the views. Any other code shows the server's
                    // top-level msg as a toast and leaves both TextViews at their layout text.
                    if (code ==1){
                        JSONObject jsonObjectData = JsonUtils.parseJsonObject(jsonObject, "data");
                        String status = JsonUtils.parseJsonString(jsonObjectData, "status");//: 1 审核中 2 拒绝审核 3 审核通过 7待放款  11放款成功 12放款失败 13放款中
                        String orderNo = JsonUtils.parseJsonString(jsonObjectData, "orderNo");
                        // Concatenating with an empty literal turns a null orderNo into the text
                        // "null" instead of passing null to setText.
                        dingdanhao.setText(orderNo + "");
                        // Each listed status code maps to exactly one label. A code not listed
                        // here, for example "4", leaves zhuangtai at whatever it showed before.
                        switch (status){
                            case "1":
                                zhuangtai.setText("审核中");
                                break;
                            case "2":
                                zhuangtai.setText("审核拒绝");
                                break;
                            case "3":
                                zhuangtai.setText("审核通过");
                                break;
                            case "7":
                                zhuangtai.setText("待放款");
                                break;
                            case "11":
                                zhuangtai.setText("放款成功");
                                break;
                            case "12":
                                zhuangtai.setText("放款失败");
                                break;
                            case "13":
                                zhuangtai.setText("放款中");
        break;

    }
                    }else {
                        showToast(msg);
                    }
                }, throwable -> {
                    // Failures that reach this handler are only logged, so the screen keeps its
                    // layout text and the user sees no message.
                    Log.e("hmh", "执行订单详情接口失败：" + throwable.getLocalizedMessage());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late response from writing into the views of a finished activity.
        SubscribeUtils.disposable(dindanState);
    }
}
