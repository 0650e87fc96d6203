/*
 * Shows every entry of an order's repayment plan and lets the user pay the ticked instalments.
 * onCreateView builds or reuses the layout, creates a fresh AllAdapter, reads the order number
 * from the arguments and calls initData, which parses the server reply into one bean per entry for
 * the adapter. onResume calls initData again, so the list is also reloaded each time the fragment
 * returns to the foreground. Tapping huankuan sends the ticked periods, comma-joined, with the
 * order number, and on success opens WebViewActivity at the returned repaymentAddress. onDestroy
 * passes both stored subscriptions to SubscribeUtils.disposable.
 */
package com.tortebex.team.ui.fragment.zhangdan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recylview;
    private TextView huankuan;
    private AllAdapter allAdapter;
    /**
     * Order number from the fragment arguments; without arguments it stays null and is passed as
     * null to both requests.
     */
    String Orderno=null;
    /**
     * repayDisposable keeps only the most recent repayment request, since every tap on huankuan
     * overwrites it.
     */
    private Disposable planDisposable,repayDisposable;
    public FirstFragment() {
        //必须要有的默认构造方法
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives a view rebuild, so the layout is inflated once and reused afterwards.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_first, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();//如果不为空则删除，不判断会crash
        // A view with an existing parent cannot be added to another one; doing so throws
        // IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        recylview = rootView.findViewById(R.id.recylview);
        recylview.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // A new adapter on every call starts with no rows and no selection, until initData fills
        // it.
        allAdapter=new AllAdapter();
        recylview.setAdapter(allAdapter);
        // Orderno must be set before initData below, because the plan request sends it.
        Bundle bundle = this.getArguments();
        if(bundle != null){
          Orderno=bundle.getString("Orderno");
        }
        huankuan=rootView.findViewById(R.id.huankuan);
        huankuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter returns null before any list is set and an empty list when nothing
                // is ticked; both cases send no request.
                List<String> myhuankuan=allAdapter.getSelectedItem();
                if(myhuankuan != null && myhuankuan.size()>0){
                    // The periods are joined with commas, so ["2", "4"] becomes "2,4".
                    repayDisposable=ApiRequestUtils.requestFenqiHuankuan(listToString(myhuankuan,","),Orderno)
                            .compose(SubscribeUtils.switchSchedulers())
                            .subscribe(result -> {
                                JSONObject json = new JSONObject(result);
                                int code = JsonUtils.parseJsonInt(json, "code");
                                // Any code other than 1 leaves the user on this screen with no
                                // message.
                                if (code == 1) {
                                    JSONObject data= JsonUtils.parseJsonObject(json, "data");
                                    JsonUtils.parseJsonObject(data,"serialNumber");
                                    String repaymentAddress =JsonUtils.parseJsonString(data,"repaymentAddress");

                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("web_url", repaymentAddress);
                                    context.startActivity(intent);

                                }
                            },throwable ->Log.e("xibei","throwable---" + throwable.getLocalizedMessage()));
                }
            }
        });
        initData();
        return rootView;
    }

    /**
     * Puts c between items but not after the last one: ["2", "4"] with "," gives "2,4", and an
     * empty list gives "".
     */
    public String listToString(List list, String c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i));
                sb.append(c);
            }
        }
        return sb.toString();
    }
    private void initData(){
        // A JSONException raised in the success callback reaches the error callback and is only
        // logged, leaving the adapter unchanged.
        planDisposable=ApiRequestUtils.requestFenqiSHow(Orderno)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject json = new JSONObject(result);
                    int code = JsonUtils.parseJsonInt(json, "code");
                    if (code == 1) {
                        Log.e("xibei", "xibei");
                        JSONObject data= JsonUtils.parseJsonObject(json, "data");
                        JSONArray repayPlanList=JsonUtils.parseJsonArray(data, "repayPlanList");
                        List<TongjiBean.DataBean.RepayPlanListBean> list=new ArrayList<TongjiBean.DataBean.RepayPlanListBean>();
                        list.clear();
                        // Every entry becomes one row, in the order the server sends them, and an
                        // empty array still reaches setList and empties the list.
                        for(int i=0;i<repayPlanList.length();i++){
                            JSONObject repayPlanObject=repayPlanList.getJSONObject(i);
                            TongjiBean.DataBean.RepayPlanListBean repayPlanListBean=new TongjiBean.DataBean.RepayPlanListBean();
                            // getInt cuts off any fraction, so 1200.5 is stored as 1200, and a
                            // missing key throws JSONException.
                            repayPlanListBean.actualPeriod = repayPlanObject.getInt("actualPeriod");
                            repayPlanListBean.allRestRepay = repayPlanObject.getDouble("allRestRepay");
                            repayPlanListBean.amount = repayPlanObject.getInt("amount");
                            repayPlanListBean.interest = repayPlanObject.getInt("interest");
                            repayPlanListBean.orderId = repayPlanObject.getString("orderId");
                            repayPlanListBean.overDueDay = repayPlanObject.getInt("overDueDay");
                            repayPlanListBean.overDueFee = repayPlanObject.getInt("overDueFee");
                            repayPlanListBean.period = repayPlanObject.getInt("period");
                            repayPlanListBean.principal = repayPlanObject.getDouble("principal");
                            repayPlanListBean.repaidAmount = repayPlanObject.getInt("repaidAmount");
                            repayPlanListBean.repayDay = repayPlanObject.getString("repayDay");
                            repayPlanListBean.repayMoney = repayPlanObject.getDouble("repayMoney");
                            repayPlanListBean.state = repayPlanObject.getInt("state");
                            list.add(repayPlanListBean);
                        }
                        // setList runs only after the loop finishes, so a parsing error in any
                        // entry leaves the earlier rows on screen.
                        allAdapter.setList(list);

                    }
                },throwable -> Log.e("xibei", "throwable1---" + throwable.getLocalizedMessage() + throwable.getMessage() + "//" + throwable.getCause()));
    }

    /**
     * Reloads each time the fragment resumes, so states change after returning from the repayment
     * page and selections are reset. On first display both onCreateView and this method call
     * initData, so two requests go out.
     */
    @Override
    public void onResume() {
        super.onResume();
        // recylview was assigned in onCreateView, which runs before onResume, so it is set here.
        recylview.setAdapter(allAdapter);
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // repayDisposable is still null if huankuan was never tapped.
        SubscribeUtils.disposable(planDisposable,repayDisposable);
    }
}
