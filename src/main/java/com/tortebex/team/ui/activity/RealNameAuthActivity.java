/*
 * Collects a user's city of residence and five profile choices (job, housing, car, social
 * insurance, housing fund), then submits them for verification. onCreate binds the views and runs
 * initLoading, initData and initListener in that order. Each label listener stores the chosen text
 * in a str* field and sets an isSelect* flag. showNextTip reads only the flags, while the apply
 * click checks the str* fields and the agreement box, maps each text to a code and sends
 * requestAuthInfo. A reply with products opens AuthResultActivity; otherwise goStatus queries the
 * status and posts EventBus messages before finishing, and onDestroy disposes both requests.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.baiodan.MemberBean;
import com.tortebex.team.bean.baiodan.MemberData;
import com.tortebex.team.dialog.MyLoadingDialog;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;
import com.tortebex.team.view.expand.ExpandableLayout;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 实名认证
 */

public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener, MyLoadingDialog.OnTimeoutListener {
    private TextView tvAddress;
    private LabelsView mJobLabel;
    private LabelsView mHouseLabel;
    private LabelsView mCarLabel;
    private LabelsView mSheBaoLabel;
    private LabelsView mGongJiJinLabel;
    private TextView mTvChooseJob, mTvChooseHouse, mTvChooseCar, mTvChooseSheBao, mTvChooseGongJiJin;
    private ExpandableLayout mExpandableJob;
    private ExpandableLayout mExpandableHouse;
    private ExpandableLayout mExpandableCar;
    private ExpandableLayout mExpandableSheBao;
    private ExpandableLayout mExpandableGongJiJin;
    /**
     * Kept so onDestroy can dispose the submit request if the screen closes before it completes.
     */
    private Disposable requestAuthInfo;
    /**
     * Holds only the city name from the picker, not the province; it is the first field the apply
     * click checks.
     */
    private String address;
    /**
     * Each holds the selected label text, "" after a deselect and null before any choice;
     * TextUtils.isEmpty in onClick treats both as missing.
     */
    private String strJob, strHouse, strCar, strSheBao, strGongJiJin;
    private Button btnApply;
    private CheckBox cbAgree;
    /**
     * These flags drive only the ivOne hint in showNextTip; the apply click does not read them.
     */
    private boolean isSelectAddress, isSelectJob, isSelectHouse, isSelectCar, isSelectSheBao, isSelectGongJiJin;
    /**
     * Status request started by goStatus, disposed together with requestAuthInfo in onDestroy.
     */
    private Disposable requestStatus;
    private MyLoadingDialog loadingDialog;
    private ImageView ivOne;

    /**
     * Created with the field; initCityConfig applies its config before onClick calls init and
     * showCityPicker.
     */
    CityPickerView mCityPicker = new CityPickerView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realname_auth);
        tvAddress = findViewById(R.id.tv_address);
        mTvChooseJob = findViewById(R.id.tv_choose_job);
        mExpandableJob = findViewById(R.id.expandable_job);
        mJobLabel = findViewById(R.id.label_job);
        mTvChooseHouse = findViewById(R.id.tv_choose_house);
        mExpandableHouse = findViewById(R.id.expandable_house);
        mHouseLabel = findViewById(R.id.label_house);
        mTvChooseCar = findViewById(R.id.tv_choose_car);
        mExpandableCar = findViewById(R.id.expandable_car);
        mCarLabel = findViewById(R.id.label_car);
        mTvChooseSheBao = findViewById(R.id.tv_choose_shebao);
        mExpandableSheBao = findViewById(R.id.expandable_shebao);
        mSheBaoLabel = findViewById(R.id.label_shebao);
        mTvChooseGongJiJin = findViewById(R.id.tv_choose_gongjijin);
        mExpandableGongJiJin = findViewById(R.id.expandable_gongjijin);
        mGongJiJinLabel = findViewById(R.id.label_gongjijin);
        cbAgree = findViewById(R.id.cb_agree);
        ivOne = findViewById(R.id.iv_one);
        btnApply = findViewById(R.id.btn_apply);
        // These three run after every findViewById because they dereference the bound fields, for
        // example initListener calls setApplyButton on btnApply.
        initLoading();
        initData();
        initListener();
    }

    /**
     * The agreement checkbox drives this, so the button is disabled while unchecked; onClick still
     * re-checks cbAgree before sending.
     */
    private void setApplyButton(boolean isCheck) {
        btnApply.setEnabled(isCheck);
        btnApply.setBackgroundResource(isCheck ? R.drawable.bg_auth_gradient : R.drawable.bg_auth_gradient2);
        btnApply.setTextColor(isCheck ? getResources().getColor(R.color.text_color_33) : getResources().getColor(R.color.text_color_99));
    }

    /**
     * Registers this activity as the timeout listener, so onTimeOut below runs if the dialog's
     * timeout elapses.
     */
    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        loadingDialog.setTimeOut(20000);
        loadingDialog.setTips("正在审核...");
    }

    /**
     * Null check guards calls made before initLoading has created the dialog.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Called from both request callbacks and from onDestroy.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * The option texts here must match the strings compared in onClick; if a label is renamed here
     * only, its code stays 0, e.g. a renamed "企业主" would send job 0 instead of 2.
     */
    private void initData() {
        initCityConfig();
        ArrayList<String> list = new ArrayList<>();
        list.add("上班族");
        list.add("企业主");
        list.add("无固定职业");
        mJobLabel.setLabels(list);

        ArrayList<String> listHouse = new ArrayList<>();
        listHouse.add("有房可抵押");
        listHouse.add("有房不抵押");
        listHouse.add("无房产");
        mHouseLabel.setLabels(listHouse);

        ArrayList<String> listCar = new ArrayList<>();
        listCar.add("有车可抵押");
        listCar.add("有车不抵押");
        listCar.add("无车产");
        mCarLabel.setLabels(listCar);

        ArrayList<String> listSheBao = new ArrayList<>();
        listSheBao.add("6个月以上");
        listSheBao.add("未满6个月");
        listSheBao.add("无社保");
        mSheBaoLabel.setLabels(listSheBao);

        ArrayList<String> listGongJiJin = new ArrayList<>();
        listGongJiJin.add("6个月以上");
        listGongJiJin.add("未满6个月");
        listGongJiJin.add("无公积金");
        mGongJiJinLabel.setLabels(listGongJiJin);
    }

    /**
     * PRO_CITY shows province and city wheels, and onSelected uses only those two; the province,
     * city and district calls set the initial wheel position.
     */
    private void initCityConfig() {
        CityConfig cityConfig = new CityConfig.Builder()
                .title("请选择城市")
                .titleTextSize(18)
                .titleTextColor("#333333")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#1D70D4")
                .confirmText("确认")
                .confirmTextSize(17)
                .cancelTextColor("#999999")
                .cancelText("取消")
                .cancelTextSize(17)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)
                .showBackground(true)
                .visibleItemsCount(10)
                .province("浙江省")
                .city("杭州市")
                .district("滨江区")
                .provinceCyclic(false)//省份滚轮是否可以循环滚动
                .cityCyclic(true)//城市滚轮是否可以循环滚动
                .districtCyclic(true)//区县滚轮是否循环滚动
                .drawShadows(true)
                .setLineColor("#CCCCCC")
                .setLineHeigh(5)
                .setShowGAT(true)
                .build();
        mCityPicker.setConfig(cityConfig);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        mTvChooseJob.setOnClickListener(this);
        mTvChooseHouse.setOnClickListener(this);
        mTvChooseCar.setOnClickListener(this);
        mTvChooseSheBao.setOnClickListener(this);
        mTvChooseGongJiJin.setOnClickListener(this);
        btnApply.setOnClickListener(this);

        // Selecting stores the label text, shows it on the header and collapses the panel;
        // deselecting clears the text to "" and restores the "请选择" placeholder. In both cases
        // showNextTip re-evaluates the hint. The four listeners below follow the same pattern for
        // their own fields.
        mJobLabel.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            isSelectJob = isSelect;
            if (isSelect) {
                strJob = (String) data;
                mTvChooseJob.setText(strJob);
                // 折叠已展开的布局
                if (mExpandableJob.isExpanded()) {
                    mExpandableJob.collapse();
                }
            } else {
                strJob = "";
                mTvChooseJob.setText("请选择");
            }
            showNextTip();
        });

        // Same pattern as the job listener, writing strHouse and isSelectHouse.
        mHouseLabel.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            isSelectHouse = isSelect;
            if (isSelect) {
                strHouse = (String) data;
                mTvChooseHouse.setText(strHouse);
                // 折叠已展开的布局
                if (mExpandableHouse.isExpanded()) {
                    mExpandableHouse.collapse();
                }
            } else {
                strHouse = "";
                mTvChooseHouse.setText("请选择");
            }
            showNextTip();
        });

        // Same pattern, writing strCar and isSelectCar.
        mCarLabel.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            isSelectCar = isSelect;
            if (isSelect) {
                strCar = (String) data;
                mTvChooseCar.setText(strCar);
                // 折叠已展开的布局
                if (mExpandableCar.isExpanded()) {
                    mExpandableCar.collapse();
                }
            } else {
                strCar = "";
                mTvChooseCar.setText("请选择");
            }
            showNextTip();
        });

        // Same pattern, writing strSheBao and isSelectSheBao.
        mSheBaoLabel.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            isSelectSheBao = isSelect;
            if (isSelect) {
                strSheBao = (String) data;
                mTvChooseSheBao.setText(strSheBao);
                // 折叠已展开的布局
                if (mExpandableSheBao.isExpanded()) {
                    mExpandableSheBao.collapse();
                }
            } else {
                strSheBao = "";
                mTvChooseSheBao.setText("请选择");
            }
            showNextTip();
        });

        // Same pattern, writing strGongJiJin and isSelectGongJiJin.
        mGongJiJinLabel.setOnLabelSelectChangeListener((label, data, isSelect, position) -> {
            isSelectGongJiJin = isSelect;
            if (isSelect) {
                strGongJiJin = (String) data;
                mTvChooseGongJiJin.setText(strGongJiJin);
                // 折叠已展开的布局
                if (mExpandableGongJiJin.isExpanded()) {
                    mExpandableGongJiJin.collapse();
                }
            } else {
                strGongJiJin = "";
                mTvChooseGongJiJin.setText("请选择");
            }
            showNextTip();
        });

        mCityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Needs both a province and a city with non-empty names, but stores only the city
                // name, e.g. the preset 浙江省/杭州市 stores "杭州市".
                if (province != null && !TextUtils.isEmpty(province.getName()) && city != null && !TextUtils.isEmpty(city.getName())) {
                    address = city.getName();
                    tvAddress.setText(address);
                    isSelectAddress = true;
                } else {
                    // address and tvAddress keep any earlier value here, so only the hint flag
                    // changes.
                    isSelectAddress = false;
                }
                showNextTip();
            }

            @Override
            public void onCancel() {
                // Cancelling clears only the flag; an address chosen earlier stays in address and
                // still passes the apply check.
                isSelectAddress = false;
                showNextTip();
            }
        });

        // Opens the personal-information sharing agreement in WebViewActivity, passing display
        // options as extras.
        findViewById(R.id.tv_agreement).setOnClickListener(view -> {
            // 个人信息共享授权书
            Intent intent = new Intent(RealNameAuthActivity.this, WebViewActivity.class);
            intent.putExtra("web_url", "https://www.agreement-page.example/030917331113.html");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("hide_title", false);
            intent.putExtra("is_not_adjust", true);
            startActivity(intent);
        });

        // Syncs the button with the checkbox's initial state, because the listener below fires
        // only on later changes.
        setApplyButton(cbAgree.isChecked());
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> setApplyButton(isChecked));
    }

    /**
     * ivOne becomes visible only when all six flags are true, and goes back to GONE as soon as any
     * one is cleared.
     */
    private void showNextTip() {
        if (isSelectAddress && isSelectJob && isSelectHouse && isSelectCar && isSelectSheBao && isSelectGongJiJin) {
            ivOne.setVisibility(View.VISIBLE);
        } else {
            ivOne.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_apply:
                // Checks run in on-screen order: the first missing field shows its toast and
                // returns, and the agreement box is checked last.
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToastMessage(RealNameAuthActivity.this, "请选择您的居住城市");
                    return;
                }
                if (TextUtils.isEmpty(strJob)) {
                    ToastUtils.showToastMessage(RealNameAuthActivity.this, "请选择职业信息");
                    return;
                }
                if (TextUtils.isEmpty(strHouse)) {
                    ToastUtils.showToastMessage(RealNameAuthActivity.this, "请选择房产情况");
                    return;
                }
                if (TextUtils.isEmpty(strCar)) {
                    ToastUtils.showToastMessage(RealNameAuthActivity.this, "请选择车辆情况");
                    return;
                }
                if (TextUtils.isEmpty(strSheBao)) {
                    ToastUtils.showToastMessage(RealNameAuthActivity.this, "请选择社保缴纳");
                    return;
                }
                if (TextUtils.isEmpty(strGongJiJin)) {
                    ToastUtils.showToastMessage(RealNameAuthActivity.this, "请选择公积金缴纳");
                    return;
                }
                if (!cbAgree.isChecked()) {
                    ToastUtils.showToastMessage(RealNameAuthActivity.this, "请阅读个人信息共享授权书");
                    return;
                }

                // Each text maps to 1, 2 or 3 in option order, e.g. "企业主" gives job 2; a text
                // matching no branch leaves 0.
                int job = 0;
                if ("上班族".equalsIgnoreCase(strJob)) {
                    job = 1;
                } else if ("企业主".equalsIgnoreCase(strJob)) {
                    job = 2;
                } else if ("无固定职业".equalsIgnoreCase(strJob)) {
                    job = 3;
                }

                int house = 0;
                if ("有房可抵押".equalsIgnoreCase(strHouse)) {
                    house = 1;
                } else if ("有房不抵押".equalsIgnoreCase(strHouse)) {
                    house = 2;
                } else if ("无房产".equalsIgnoreCase(strHouse)) {
                    house = 3;
                }

                int car = 0;
                if ("有车可抵押".equalsIgnoreCase(strCar)) {
                    car = 1;
                } else if ("有车不抵押".equalsIgnoreCase(strCar)) {
                    car = 2;
                } else if ("无车产".equalsIgnoreCase(strCar)) {
                    car = 3;
                }

                // Social insurance and housing fund share the texts "6个月以上" and "未满6个月", but each
                // is compared against its own field, so both can map to 1 independently.
                int shebao = 0;
                if ("6个月以上".equalsIgnoreCase(strSheBao)) {
                    shebao = 1;
                } else if ("未满6个月".equalsIgnoreCase(strSheBao)) {
                    shebao = 2;
                } else if ("无社保".equalsIgnoreCase(strSheBao)) {
                    shebao = 3;
                }

                int gongjijin = 0;
                if ("6个月以上".equalsIgnoreCase(strGongJiJin)) {
                    gongjijin = 1;
                } else if ("未满6个月".equalsIgnoreCase(strGongJiJin)) {
                    gongjijin = 2;
                } else if ("无公积金".equalsIgnoreCase(strGongJiJin)) {
                    gongjijin = 3;
                }

                // Shown before the request; both the success and the error callback dismiss it.
                showLoadingDialog();
                // switchSchedulers sets the request's threading before subscribing. A non-empty
                // product list opens AuthResultActivity with the list and member id, and stores
                // the id under "sp_member_id" before finishing. An empty or null list falls
                // through to goStatus. If the parsed object or its data is null, nothing further
                // happens and the screen stays open.
                requestAuthInfo = ApiRequestUtils.requestAuthInfo(address, 3, job, house, car, shebao, gongjijin).compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
                    dismissLoadingDialog();
                    MemberData dataBean = LocalJsonResultUtils.JsonToObject(result, MemberData.class);
                    if (dataBean != null && dataBean.getData() != null) {
                        MemberBean data = dataBean.getData();
                        if (data.getProductInfo() != null && data.getProductInfo().size() > 0) {
                            Intent intent = new Intent(RealNameAuthActivity.this, AuthResultActivity.class);
                            intent.putExtra("member_pro", (Serializable) data.getProductInfo());
                            intent.putExtra("member_id", data.getId());
                            SPUtils.putString("sp_member_id", data.getId(), RealNameAuthActivity.this);
                            startActivity(intent);
                            finish();
                        } else {
                            goStatus();
                        }
                    }
                }, throwable -> {
                    // A failed submit also goes through goStatus, so the outcome depends on the
                    // server-side status.
                    dismissLoadingDialog();
                    goStatus();
                });
                break;
            case R.id.tv_address:
                // init receives the activity each time before the picker is shown, using the
                // config set in initCityConfig.
                if (mCityPicker != null) {
                    mCityPicker.init(RealNameAuthActivity.this);
                    mCityPicker.showCityPicker();
                }
                break;
            // Each header toggles its own panel; selecting a label also collapses it from the
            // listener.
            case R.id.tv_choose_job:
                if (mExpandableJob.isExpanded()) {
                    mExpandableJob.collapse();
                } else {
                    mExpandableJob.expand();
                }
                break;
            case R.id.tv_choose_house:
                if (mExpandableHouse.isExpanded()) {
                    mExpandableHouse.collapse();
                } else {
                    mExpandableHouse.expand();
                }
                break;
            case R.id.tv_choose_car:
                if (mExpandableCar.isExpanded()) {
                    mExpandableCar.collapse();
                } else {
                    mExpandableCar.expand();
                }
                break;
            case R.id.tv_choose_shebao:
                if (mExpandableSheBao.isExpanded()) {
                    mExpandableSheBao.collapse();
                } else {
                    mExpandableSheBao.expand();
                }
                break;
            case R.id.tv_choose_gongjijin:
                if (mExpandableGongJiJin.isExpanded()) {
                    mExpandableGongJiJin.collapse();
                } else {
                    mExpandableGongJiJin.expand();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads data.status from the reply. A value of 1 posts "showCredit"; any other value posts
     * "showMain" and then "showAuthFail". Every path finishes the activity. An exception thrown in
     * the success consumer, for example by new JSONObject on a malformed body, is passed by RxJava
     * to the error consumer, which posts the same two failure events.
     */
    private void goStatus() {
        requestStatus = ApiRequestUtils.requestStatus().compose(SubscribeUtils.switchSchedulers()).subscribe(statusResult -> {
            JSONObject jsonObjectStatus = new JSONObject(statusResult);
            int status = JsonUtils.parseJsonInt(JsonUtils.parseJsonObject(jsonObjectStatus, "data"), "status");
            if (status == 1) {
                // 认证成功 跳转认证授信
                EventBus.getDefault().post("showCredit");
            } else {
                // 跳首页 并提示弹框
                EventBus.getDefault().post("showMain");
                EventBus.getDefault().post("showAuthFail");
            }
            finish();
        }, throwable -> {
            EventBus.getDefault().post("showMain");
            EventBus.getDefault().post("showAuthFail");
            finish();
        });
    }

    @Override
    public void onTimeOut() {
        showToast("审核超时");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes both requests so their callbacks do not start activities or post events after
        // this screen is gone, then dismisses the dialog so it does not outlive the window.
        SubscribeUtils.disposable(requestAuthInfo, requestStatus);
        dismissLoadingDialog();
    }
}
