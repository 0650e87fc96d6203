/*
 * Runs a borrowing form: it loads the remaining borrowable limit, fetches repayment plans for an
 * amount, checks the typed amount, and gets region codes from a location fix before opening
 * SureJiekuanActivity. onCreate binds the views, starts the location permission check and calls
 * initData. initData puts the limit into the amount field and calls quqian, which fills a
 * three-column plan grid and selects the first plan. Edits to the amount field are debounced for
 * one second through mRunnable and mHandler, which set isPass and reload plans. The location
 * callback starts three code lookups that fill dataSCode, dataSSCode and dataSSQCode. btn_next
 * needs all three codes, isPass, a selected plan and an amount within ed.
 */
package com.tortebex.team.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tortebex.team.OnItemClickListener;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseLevelThreeLinkageActivity;
import com.tortebex.team.popdialog.PopItemAction;
import com.tortebex.team.popdialog.PopWindow;
import com.tortebex.team.popdialog.RoomListPop;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.PermissionUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class JiekuanActivity extends BaseLevelThreeLinkageActivity implements View.OnClickListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener
        , BaseLevelThreeLinkageActivity.OnAddressSelectedListener2, BaseLevelThreeLinkageActivity.OnAddressSelectedListener3, AMapLocationListener {
    /**
     * Views bound in onCreate. The amount typed into ed_quchu is what btn_next submits, and
     * place_details shows the address typed in the dialog.
     */
    TextView mTvtitle;
    Button btn_next;
    RecyclerView recylview;
    TextView need_play;
    TextView place_details;
    TextView place;
    TextView yongtu;
    TextView quchu;
    TextView shengyu;
    EditText ed_quchu;

    /**
     * Holds the plan list from quqian and the selected position that the grid highlights.
     */
    MyRecyclerViewAdapter zhangAdapter;
    /**
     * Tells mRunnable which check to queue. onTextChanged is the only code that sets it, and it
     * sets MIN_AMOUT_INPUT.
     */
    int inputIndex;
    /**
     * Latest raw text of the amount field, saved on each edit and read by mHandler once the delay
     * passes.
     */
    String minAmoutInput;
    /**
     * Each request keeps its subscription here so onDestroy can dispose of it before a late
     * response touches the views.
     */
    private Disposable fenqiDisposable, stateDisposable, code1Disposable, code2Disposable, code3Disposable;

    /**
     * Filled from a successful location fix and passed on as extras. These are null until a fix
     * arrives.
     */
    private String address, province, city, district;
    /**
     * 识别code
     */
    String dataSCode = "", dataSSCode = "", dataSSQCode = "";
    /**
     * Selected plan. It is null until quqian returns at least one plan. quqian resets it to the
     * first plan on every reload, and a grid click replaces it.
     */
    JieKuanBean.ResultBean.TrialInfoBean item;
    // ed stays "0" (nothing to borrow) until requestState answers with the remaining limit.
    private String lng, lat, ed = "0", xxdz;

    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;
    //声明mlocationClient对象
    private AMapLocationClient mlocationClient;
    /**
     * The two input indexes choose which message mRunnable sends. The two EDIT_OK values are the
     * message codes.
     */
    private static final int MAX_AMOUT_INPUT = 2, MIN_AMOUT_INPUT = 1, MIN_AMOUT_EDIT_OK = 1000, MAX_AMOUT_EDIT_OK = 1001;
    /**
     * Builds the picker label: the province name, then the city name appended to it.
     */
    private String name = "请选择";
    /**
     * True only after the debounced check accepts the current text. Every edit resets it to false.
     */
    private boolean isPass;

    /**
     * The no-argument Handler runs on the looper of the thread that builds the activity, so the
     * check and the toasts run on the UI thread. Only MIN_AMOUT_EDIT_OK is acted on.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MIN_AMOUT_EDIT_OK == msg.what) {
                if (!TextUtils.isEmpty(minAmoutInput)) {
                    try {
                        // Text such as "abc" throws here and ends in the catch below.
                        double minAmout = Double.valueOf(minAmoutInput);
                        // Zero or negative amounts do not set isPass, so it stays false from the
                        // edit.
                        if (minAmout > 0) {
                            // Only the part before the first dot counts. For "1250.5" the part is
                            // 1250, and 1250 % 100 = 50, so the amount is rejected. For "1300.7"
                            // the part is 1300, the remainder is 0, and quqian gets the whole text
                            // "1300.7".
                            int minAmounInt = Integer.parseInt(minAmoutInput.split("\\.")[0]);
                            int jieYushujuInt = minAmounInt % 100;
                            if (jieYushujuInt == 0) {
                                isPass = true;
                                quqian(minAmoutInput);
                            } else {
                                isPass = false;
                                ToastUtils.showToastMessage(JiekuanActivity.this, "请输入100的整数倍");
                            }
                        }
                    } catch (NumberFormatException e) {
                        // "." or ".5" has no integer part, and an amount past the int range does
                        // not parse.
                        isPass = false;
                        ToastUtils.showToastMessage(JiekuanActivity.this, "请输入正确的借款金额");
                    }
                }
            }
        }
    };


    /**
     * Posted one second after the last keystroke. It turns inputIndex into a message for mHandler.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            switch (inputIndex) {
                case MIN_AMOUT_INPUT:
                    mHandler.sendEmptyMessage(MIN_AMOUT_EDIT_OK);
                    break;
                case MAX_AMOUT_INPUT:
                    mHandler.sendEmptyMessage(MAX_AMOUT_EDIT_OK);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_jiekuan);
        mTvtitle = findViewById(R.id.tv_title);
        mTvtitle.setText("借款");
        btn_next = findViewById(R.id.btn_next);
        recylview = findViewById(R.id.recylview);
        need_play = findViewById(R.id.need_play);
        place_details = findViewById(R.id.place_details);
        place = findViewById(R.id.place);
        yongtu = findViewById(R.id.yongtu);
        quchu = findViewById(R.id.quchu);
        shengyu = findViewById(R.id.shengyu);
        ed_quchu = findViewById(R.id.ed_quchu);
        // Shows the plans three per row.
        recylview.setLayoutManager(new GridLayoutManager(this, 3));
        zhangAdapter = new MyRecyclerViewAdapter();
        recylview.setAdapter(zhangAdapter);
        // The same activity receives the province, city and district picks in turn, so the choice
        // runs in three stages.
        setOnAddressSelectedListener(this);
        setOnAddressSelectedListener2(this);
        setOnAddressSelectedListener3(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        place.setOnClickListener(this);
        yongtu.setOnClickListener(this);
        place_details.setOnClickListener(this);
        need_play.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        quchu.setOnClickListener(this);
        // Only onTextChanged does work. A programmatic setText also fires it, so setting the limit
        // in initData or on a quchu click runs the same check.
        ed_quchu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputIndex = MIN_AMOUT_INPUT;
                // An edited amount is unchecked until the debounced check below passes it.
                isPass = false;
                // Removing the pending run before posting again restarts the one-second window.
                // Typing "1000" quickly therefore causes one check, on the final text.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 1000);
                minAmoutInput = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        zhangAdapter.setOnItemclickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked plan becomes the one that the need_play popup shows and that
                // btn_next submits.
                item = zhangAdapter.getItem(position);
                zhangAdapter.setThisPosition(position);
                zhangAdapter.notifyDataSetChanged();
            }
        });
        // The location fix and the limit request both run asynchronously, and either may finish
        // first.
        checkLocationPer();
        initData();
    }

    /**
     * Location must come first. On denial there is only a toast, the region codes stay empty, and
     * btn_next stops with the location-failed message.
     */
    private void checkLocationPer() {
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> {
                        initLocation();
                    })
                    .onDenied(permissions -> {
                        showToast("请开启定位权限，否则无法借款！");
                    })
                    .start();
        } else {
            initLocation();
        }
    }

    /**
     * The privacy consent calls are made before the client is built. Any failure in setup is only
     * printed, which leaves the codes empty.
     */
    private void initLocation() {
        try {
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a single high-accuracy fix, which is delivered to onLocationChanged.
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches repayment plans for the amount text given. Only a response with code 1 and a
     * non-empty plan list replaces the grid contents. Otherwise the previous plans and item stay
     * as they were.
     */
    private void quqian(String money) {
        fenqiDisposable = ApiRequestUtils.requestFenqi(money)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    final int errorCode = JsonUtils.parseJsonInt(new JSONObject(result), "code");
                    if (errorCode == 1) {
                        JieKuanBean bean = LocalJsonResultUtils.JsonToObject(result, JieKuanBean.class);
                        JieKuanBean.ResultBean data = bean.getData();
                        if (data != null) {
                            List<JieKuanBean.ResultBean.TrialInfoBean> trialInfo = data.getTrialInfo();
                            if (trialInfo.size() > 0) {
                                zhangAdapter.setList(trialInfo);
                                // Selects the first plan so that item is never null while plans
                                // are shown.
                                zhangAdapter.setThisPosition(0);
                                item = zhangAdapter.getItem(0);
                            }
                        }
                    }
                }, throwable -> {
                    Log.e("hmh", "throwable---" + throwable.getLocalizedMessage());
                    ToastUtils.showToastMessage(JiekuanActivity.this, "加载失败，请重试！");
                });
    }

    /**
     * Loads the borrowable limit. Only code 1 updates anything, so on failure ed stays "0".
     */
    private void initData() {
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jo = new JSONObject(result);
                    final int errorCode = JsonUtils.parseResultCode(result);
                    final String msg = JsonUtils.parseJsonString(jo, "msg");
                    if (errorCode == 1) {
                        JSONObject dataJo = JsonUtils.parseJsonObject(jo, "data");
                        // ed is the upper bound that btn_next checks against, and it is also the
                        // default amount.
                        ed = JsonUtils.parseJsonString(dataJo, "ed");
                        shengyu.setText("剩余可借" + ed + "元");
                        // This setText also starts the debounced check. That check is what sets
                        // isPass for the default amount, one second after this call.
                        ed_quchu.setText(ed + "");
                        quqian(ed);
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(JiekuanActivity.this, "加载失败，请重试！");
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.place:
                showPickerView();
                break;
            case R.id.yongtu:
                jiekuanyongtu();
                break;
            case R.id.place_details:
                showDiaoshu();
                break;
            case R.id.need_play:
                // Does nothing until a plan has been selected. The popup lists the selected plan's
                // repayments.
                if (item != null) {
                    List<JieKuanBean.ResultBean.TrialInfoBean.RepayPlanListBean> repayPlanList = item.getRepayPlanList();
                    RoomListPop pop = new RoomListPop(context, repayPlanList);
                    pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.btn_next:
                // Each of the three lookups clears its code when it fails, so any empty code means
                // the location step did not finish.
                if (dataSSCode.equals("")) {
                    ToastUtils.showToastMessage(JiekuanActivity.this, "定位未成功");
                    return;
                }
                if (dataSCode.equals("")) {
                    ToastUtils.showToastMessage(JiekuanActivity.this, "定位未成功");
                    return;
                }
                if (dataSSQCode.equals("")) {
                    ToastUtils.showToastMessage(JiekuanActivity.this, "定位未成功");
                    return;
                }
                if (!isPass) {
                    ToastUtils.showToastMessage(JiekuanActivity.this, "借款金额请输入100的整数倍");
                    return;
                }
                // No plan is selected while the plan request failed or returned none.
                if (item == null) {
                    ToastUtils.showToastMessage(JiekuanActivity.this, "加载失败，请重试！");
                    return;
                }
                // Trims the text and cuts it at the last dot. For example, "1500.00" becomes
                // "1500", while "1.2.3" becomes "1.2" and then fails the pattern.
                String edd = ed_quchu.getText().toString().trim();
                if (edd.contains(".")) {
                    edd = edd.substring(0, edd.lastIndexOf('.'));
                }
                // Accepts only a positive whole number with no leading zero, so "0100" and "0" are
                // rejected.
                if (Pattern.matches("^[1-9]\\d*$", edd)) {
                    // Compares against the server limit as numbers. For example, 2000 against a
                    // limit of 1500 shows the over-limit toast.
                    if (Double.parseDouble(edd) <= Double.parseDouble(ed)) {
                        Intent intent = new Intent(this, SureJiekuanActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("city", city);
                        intent.putExtra("dataSSCode", dataSSCode);
                        intent.putExtra("district", district);
                        intent.putExtra("dataSSQCode", dataSSQCode);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        intent.putExtra("province", province);
                        intent.putExtra("dataSCode", dataSCode);
                        intent.putExtra("ed", edd);
                        // qx is the plan's actual period count. xh is the first repayment amount,
                        // and it is added only when the plan has repayments.
                        intent.putExtra("qx", this.item.getActualPeriod() + "");
                        if (this.item.getRepayPlanList().size()>0){
                            intent.putExtra("xh", this.item.getRepayPlanList().get(0).getRepayMoney() + "");
                        }
                        intent.putExtra("yt", yongtu.getText().toString() + "");
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastMessage(JiekuanActivity.this, "借款金额不能超过可借金额");
                    }
                } else {
                    ToastUtils.showToastMessage(JiekuanActivity.this, "请输入正确的借款金额");
                }
                break;
            case R.id.quchu:
                // Puts the full remaining limit into the amount field and shows zero left. The
                // plans are reloaded for that limit.
                shengyu.setText("剩余可借0元");
                ed_quchu.setText(ed + "");
                quqian(ed);
                break;
        }
    }

    //    获取识别码
    public void getSSQcode(String ssqmsg) {
        // Looks up the code for the province name from the location fix and stores it in
        // dataSCode. A non-1 code or an error clears it, so btn_next refuses.
        code1Disposable = ApiRequestUtils.requestSSQCode(ssqmsg)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = JsonUtils.parseJsonInt(jo, "code");
                    String msgData;
                    if (errorCode == 1) {
                        msgData = JsonUtils.parseJsonString(jo, "data");
                        dataSCode = msgData;
                    } else {
                        dataSCode = "";
                    }
                }, throwable -> {
                    dataSCode = "";
                    Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                });
    }

    //    获取识别码
    public void getSSQcode2(String ssqmsg) {
        // Does the same lookup as getSSQcode, but for the city name, and stores the result in
        // dataSSCode. The three responses can arrive in any order.
        code2Disposable = ApiRequestUtils.requestSSQCode(ssqmsg)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = JsonUtils.parseJsonInt(jo, "code");
                    String msgData;
                    if (errorCode == 1) {
                        msgData = JsonUtils.parseJsonString(jo, "data");
                        dataSSCode = msgData;
                    } else {
                        dataSSCode = "";
                    }
                }, throwable -> {
                    dataSSCode = "";
                    Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                });
    }

    //    获取识别码
    public void getSSQcode3(String ssqmsg) {
        // Does the same lookup for the district name and stores the result in dataSSQCode. This is
        // the last of the three codes btn_next requires.
        code3Disposable = ApiRequestUtils.requestSSQCode(ssqmsg)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jo = new JSONObject(result);
                    int errorCode = JsonUtils.parseJsonInt(jo, "code");
                    String msgData;
                    if (errorCode == 1) {
                        msgData = JsonUtils.parseJsonString(jo, "data");
                        dataSSQCode = msgData;
                    } else {
                        dataSSQCode = "";
                    }
                }, throwable -> {
                    dataSSQCode = "";
                    Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                });
    }

    /**
     * Asks for a detailed address in a dialog that cannot be cancelled. It closes only through the
     * close icon or the confirm button.
     */
    private void showDiaoshu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.view_isok_dialog, null);
        ImageView img = dialogView.findViewById(R.id.delete_dialog);
        Button btn_sure = dialogView.findViewById(R.id.btn_sure);
        EditText edt_pd = dialogView.findViewById(R.id.edt_pd);

        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colors_app_hyaline);
            // The dialog is shown before its content is replaced, because AlertDialog installs its
            // own layout when it is first shown.
            dialog.show();
            window.setContentView(dialogView);
        }
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM, which would keep the soft keyboard away from
        // edt_pd. Clearing it lets the user type.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only confirm stores the text, in xxdz and on place_details. The close icon
                // discards it.
                xxdz = edt_pd.getText().toString();
                place_details.setText(xxdz);
                dialog.dismiss();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Offers four loan purposes plus a cancel item. The chosen text is written to yongtu, which
     * btn_next sends as "yt".
     */
    private void jiekuanyongtu() {
        new PopWindow.Builder(this)
                .setStyle(PopWindow.PopWindowStyle.PopUp)
                .setTitle("请选择实际资金用途，禁止用于非场景消费")
                .addItemAction(new PopItemAction("生活消费", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("生活消费");
                    }
                }))
                .addItemAction(new PopItemAction("装修消费", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("装修消费");
                    }
                }))
                .addItemAction(new PopItemAction("医疗消费", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("医疗消费");
                    }
                }))
                .addItemAction(new PopItemAction("其他", PopItemAction.PopItemStyle.Normal, new PopItemAction.OnClickListener() {
                    @Override
                    public void onClick() {
                        yongtu.setText("其他");
                    }
                }))
                .addItemAction(new PopItemAction("取消", PopItemAction.PopItemStyle.Cancel))
                .create().show();
    }

    @Override
    public void onAddressSelected(String addressid, String shenname) {
        Log.e("选择地址", "address:" + addressid + "provinceCode" + shenname);
        // A new province pick replaces the accumulated name, so starting the picker again never
        // keeps an old city.
        name = shenname;
        showPickerView2(addressid, shenname);
    }

    @Override
    public void onAddressSelected2(String addressid, String shiname) {
        Log.e("选择市", "address:" + addressid + "provinceCode" + shiname);
        // Appends the city to the province name and passes the combined text to the district
        // picker.
        name += shiname;
        showPickerView3(addressid, name);
    }

    @Override
    public void onAddressSelected3(String addressid, String quname) {
        Log.e("选择区", "address:" + addressid + "provinceCode" + quname);
        // Shows province, city and district together. The picked ids are only logged here, and the
        // region codes come from the location fix alone.
        place.setText(name + quname);
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            try {
                // A non-zero error code only logs the error, so the fields stay unset and the
                // client keeps running.
                if (aMapLocation.getErrorCode() == 0) {
                    lng = aMapLocation.getLongitude() + "";
                    lat = aMapLocation.getLatitude() + "";
                    // The full address joins the province, city, district, street and street
                    // number, with no separators.
                    address = aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum();
                    province = aMapLocation.getProvince() + "";
                    city = aMapLocation.getCity() + "";
                    district = aMapLocation.getDistrict() + "";
                    // Starts the three code lookups for province, city and district. All three
                    // must succeed before btn_next lets the user go on.
                    getSSQcode(province);
                    getSSQcode2(city);
                    getSSQcode3(district);
                    //定位成功回调信息，设置相关消息
                    Log.i("定位类型", aMapLocation.getLocationType() + "");
                    Log.i("获取纬度", aMapLocation.getLatitude() + "");
                    Log.i("获取经度", aMapLocation.getLongitude() + "");
                    Log.i("获取精度信息", aMapLocation.getAccuracy() + "");
                    Log.i("地址", aMapLocation.getAddress());
                    Log.i("国家信息", aMapLocation.getCountry());
                    Log.i("省信息", aMapLocation.getProvince());
                    Log.i("城市信息", aMapLocation.getCity());
                    Log.i("城区信息", aMapLocation.getDistrict());
                    Log.i("街道信息", aMapLocation.getStreet());
                    Log.i("街道门牌号信息", aMapLocation.getStreetNum());
                    Log.i("城市编码", aMapLocation.getCityCode());
                    Log.i("地区编码", aMapLocation.getAdCode());
                    Log.i("获取当前定位点的AOI信息", aMapLocation.getAoiName());
                    Log.i("获取当前室内定位的建筑物Id", aMapLocation.getBuildingId());
                    Log.i("获取当前室内定位的楼层", aMapLocation.getFloor());
                    Log.i("获取GPS的当前状态", aMapLocation.getGpsAccuracyStatus() + "");
                    //获取定位时间
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    Log.i("获取定位时间", df.format(date));
                    // Stops the client only after a successful fix. If anything above throws, the
                    // catch swallows it and this stop is skipped.
                    mlocationClient.stopLocation();
                } else {
                    //显示错误信息，ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops any pending debounced check so that it cannot run after the screen is gone.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Disposing of all five subscriptions keeps late responses from updating the destroyed
        // views.
        SubscribeUtils.disposable(fenqiDisposable, stateDisposable, code1Disposable, code2Disposable, code3Disposable);
        // Releases the location client, which a failed fix leaves running.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }
}
