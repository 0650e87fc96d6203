/*
 * Lists the user's orders in a single-column RecyclerView backed by OrderAdapter. On creation it
 * requests the order state, maps the response to OrderBean, and gives the order list to the
 * adapter. Tapping a row picks the next screen from that order's status. The request's Disposable
 * is kept so onDestroy can end it.
 */
package com.tortebex.team.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.OnItemClickListener;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.ui.fragment.AllTongzhiActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class OrderAct extends BaseActivity {
    RecyclerView recylview;
    TextView tv_title;
    OrderAdapter orderAdapter;
    private Disposable stateDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        tv_title=findViewById(R.id.tv_title);
        recylview=findViewById(R.id.rdcylview);
        // A span count of 1 makes the grid a plain vertical list.
        recylview.setLayoutManager(new GridLayoutManager(this,1));
        orderAdapter=new OrderAdapter();
        recylview.setAdapter(orderAdapter);
        initData();
       // The title text doubles as the back control.
       tv_title.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               finish();
           }
       });
        orderAdapter.setOnItemclickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Rows exist only once setList has run with a non-empty list, so a tapped position
                // has an item here.
                OrderBean.DataBean.OrderinfoBean orderinfoBean = orderAdapter.getItem(position);
                // Status "11" opens AllTongzhiActivity with getOrderno. Every other status opens
                // ShengheStateAct with getJddorderno. Both use the same "Orderno" extra key but
                // pass different order numbers.
                if(orderinfoBean.getStatusinfo().equals("11")){
                    Intent intent=new Intent(OrderAct.this, AllTongzhiActivity.class);
                    intent.putExtra("Orderno",orderinfoBean.getOrderno());
                    startActivity(intent);
                }else {
                    Intent intent=new Intent(OrderAct.this, ShengheStateAct.class);
                    intent.putExtra("Orderno",orderinfoBean.getJddorderno());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The adapter is filled only when code is 1, data is present and orderinfo is non-empty.
     * Otherwise the list keeps its current contents, which start empty. A failed request shows a
     * toast.
     */
    private void initData() {
        // Keeping the Disposable lets onDestroy stop the subscription so the callback cannot touch
        // the adapter after the screen is gone.
        stateDisposable=ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JsonUtils.parseResultCode(s);
                    JsonUtils.parseJsonString(jsonObject, "msg");
                    if (code == 1) {
                        // The whole response string, not just the data object, is mapped to
                        // OrderBean.
                        OrderBean orderBean = LocalJsonResultUtils.JsonToObject(s, OrderBean.class);
                        OrderBean.DataBean data = orderBean.getData();
                        if(data!=null){
                            List<OrderBean.DataBean.OrderinfoBean> orderinfo = data.getOrderinfo();
                            if(orderinfo!=null&&orderinfo.size()>0){
                                orderAdapter.setList(orderinfo);
                            }
                        }
                    }

                }, throwable -> showToast("加载失败，请重试！"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here ends a request that is still running when the screen closes.
        SubscribeUtils.disposable(stateDisposable);
    }
}
