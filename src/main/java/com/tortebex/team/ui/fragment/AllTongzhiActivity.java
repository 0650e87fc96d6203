/*
 * Shows a three-page instalment screen for one order. The order number comes from the launching
 * intent and goes to three fragments through one shared Bundle. The fragments are paged by a
 * ViewPager bound to a TabLayout. Once the UI is built, initData requests the order's instalment
 * details. It titles the first tab "全部" and uses the first two repayment-plan entries to title the
 * second and third tabs. The request's subscription is kept in a field and disposed in onDestroy,
 * so a late answer cannot reach a finished activity.
 */
package com.tortebex.team.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.ui.fragment.zhangdan.AllFragment;
import com.tortebex.team.ui.fragment.zhangdan.FirstFragment;
import com.tortebex.team.ui.fragment.zhangdan.SecondFragment;
import com.tortebex.team.ui.fragment.zhangdan.TongjiBean;
import com.tortebex.team.ui.fragment.zhangdan.TongzhiFragmentAdapter;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTongzhiActivity extends BaseActivity {
    /**
     * Order number read from the "Orderno" intent extra. It is null when the extra is absent, and
     * it is passed on unchanged to the fragments and to the request.
     */
    String Orderno;
    TextView tv_title;
    TabLayout mTabLayout;
    ViewPager mViewPager;
    /**
     * Handle of the instalment-detail request, held so onDestroy can dispose it.
     */
    private Disposable fenqiDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_control);
        tv_title=findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        Orderno = getIntent().getStringExtra("Orderno");

        // The title view doubles as the back control: tapping it closes the activity.
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllTongzhiActivity.this.finish();
            }
        });

        List<Fragment> fragments=new ArrayList<>();

        FirstFragment firstFragment=new FirstFragment();
        SecondFragment secondFragment=new SecondFragment();
        AllFragment thirdFragment=new AllFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);

        // A single Bundle is shared by all three fragments. It is attached here, before the
        // adapter can add the fragments to the fragment manager.
        Bundle mArg=new Bundle();
        mArg.putString("Orderno",Orderno);

        firstFragment.setArguments(mArg);
        secondFragment.setArguments(mArg);
        thirdFragment.setArguments(mArg);

        TongzhiFragmentAdapter mPagerAdapter = new TongzhiFragmentAdapter(getSupportFragmentManager());
        mPagerAdapter.setFragments(fragments);

        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager rebuilds the tab list from the pager's adapter, so the final tab
        // count and default titles follow the adapter's pages.
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.setupWithViewPager(mViewPager);

        // Called last because the response handler writes titles through getTabAt, which needs the
        // tabs created above.
        initData();
    }


    private void initData() {
        //分期详情
        fenqiDisposable = ApiRequestUtils.requestFenqiSHow(Orderno)
                .compose(SubscribeUtils.<String>switchSchedulers())
                .subscribe(result -> {
                    // A JSONException thrown inside this lambda (for example a missing key) is
                    // passed by RxJava to the error handler below. That handler only logs, so the
                    // tabs keep their earlier titles.
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "code" of 1 counts as success; any other code leaves the tabs
                    // untouched.
                    if (JsonUtils.parseJsonInt(jsonObject, "code") == 1) {
                        Log.e("xibei", "xibei");
                        JSONObject dataObject = JsonUtils.parseJsonObject(jsonObject, "data");
                        JSONArray jsonArray = JsonUtils.parseJsonArray(dataObject, "repayPlanList");
                        List<TongjiBean.DataBean.RepayPlanListBean>  repayPlanListBeans = new ArrayList<>();
                        repayPlanListBeans.clear();
                        if (jsonArray.length()>0) {
                            // Each plan entry is copied field by field. getInt, getDouble and
                            // getString throw when a key is missing, which abandons the whole list
                            // and skips the titling.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject repayPlanObject = jsonArray.getJSONObject(i);
                                TongjiBean.DataBean.RepayPlanListBean repayPlanListBean = new TongjiBean.DataBean.RepayPlanListBean();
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
                                repayPlanListBeans.add(repayPlanListBean);
                            }
                        }

                        // Tab 0 is titled on every successful answer, even when the plan list is
                        // empty.
                        mTabLayout.getTabAt(0).setText("全部");
                        // A plan with fewer than two entries titles only the tabs it has an entry for.
                        if (repayPlanListBeans.size() > 0) {
                            // For a repayDay shaped like yyyy-MM-dd (length 10), characters 5 and
                            // 6 hold the month. For example, "yyyy-07-dd" gives the title "07月应还".
                            // A value of 7 characters or fewer is used whole with the suffix.
                            if (repayPlanListBeans.get(0).getRepayDay().length()>7) {
                                mTabLayout.getTabAt(1).setText(repayPlanListBeans.get(0).getRepayDay().substring(5, 7) + "月应还");
                            }
                            else {
                                mTabLayout.getTabAt(1).setText(repayPlanListBeans.get(0).getRepayDay() + "应还");
                            }
                        }
                        if (repayPlanListBeans.size() > 1) {
                            Log.e("应还", repayPlanListBeans.get(1).getRepayDay());
                            // Same rule applied to the second entry, which titles the third tab.
                            if (repayPlanListBeans.get(1).getRepayDay().length()>7) {
                                mTabLayout.getTabAt(2).setText(repayPlanListBeans.get(1).getRepayDay().substring(5, 7) + "月应还");
                            }
                            else {
                                mTabLayout.getTabAt(2).setText(repayPlanListBeans.get(1).getRepayDay() + "应还");
                            }
                        }
                    }

                }, throwable -> {
                    Log.e("xibei", "throwable---" + throwable.getLocalizedMessage());
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here keeps a pending response from touching the views of the destroyed
        // activity.
        SubscribeUtils.disposable(fenqiDisposable);
    }

}
