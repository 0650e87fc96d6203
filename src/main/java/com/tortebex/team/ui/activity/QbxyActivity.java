/*
 * Runs a verification hub where the user steps through ID-card scanning, personal info, contacts,
 * workplace, face liveness and bank card, then submits a registration that carries the device
 * location. Every onResume asks the server for the current state. The "0"/"1" flags it returns
 * drive both the status badges and the gating in onClick, where each step opens only after an
 * earlier one is done. onCreate prepares the location client (once location permission is
 * granted), the face SDK config and license, and registers for EventBus events that can close the
 * screen or fill in the name and ID number. Once all four required flags are "1", the next button
 * either opens the state page or starts a single location fix whose callback posts the
 * registration request.
 */
package com.tortebex.team.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.dialog.MyLoadingDialog;
import com.tortebex.team.face.FaceLivenessExpActivity;
import com.tortebex.team.face.QualityConfigManager;
import com.tortebex.team.face.config.QualityConfig;
import com.tortebex.team.idcard.activity.BankActivity;
import com.tortebex.team.idcard.activity.MineIdCardActivity;
import com.tortebex.team.liveness.DemoCardInfoInstance;
import com.tortebex.team.ui.activity.mypage.StateAct;
import com.tortebex.team.ui.activity.mypage.StateAct3;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.PermissionUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;
import com.tortebex.team.view.BanksDialogFragment;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 各项认证入口页
 * */
public class QbxyActivity extends BaseActivity implements AMapLocationListener, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Built in initLocation and handed to the client there; it holds high-accuracy, single-shot
     * settings.
     */
    public AMapLocationClientOption mLocationOption = null;
    private LinearLayout ll_menu_close;
    private LinearLayout qb_geren;
    private LinearLayout qb_lianxiren;
    private LinearLayout qb_danwei;
    private LinearLayout qb_renlian;
    private TextView et_name;
    private TextView et_idcard;
    private ImageView sfzsb;
    private TextView personmsg;
    private TextView contectpersonmsg;
    private TextView danweimsg;
    private TextView facemsg;
    private TextView bankmsg;
    Button btn_next;
    CheckBox cb_agree;
    private TextView zhucexieyi;
    private TextView jiekuanxieyi;
    private LinearLayout bg;
    private LinearLayout sfz_msg_lin;
    private TextView tv_agreement;
    private TextView showyinhang;
    /**
     * Stays null until initLocation runs after location permission is granted. startLocation
     * checks for null before using it, and destroyLocation sets it back to null.
     */
    private AMapLocationClient mlocationClient;
    private String lng;
    private String lat;
    private String address, province, city, district;
    /**
     * Must be filled by addActionLive before setFaceConfig runs, because setFaceConfig passes this
     * list to the face SDK config.
     */
    private List<LivenessTypeEnum> livenessList;
    /**
     * Set from the SDK init callbacks on the UI thread. While it is false, the permission-granted
     * path in checkPermission only shows a toast and does not start face collection.
     */
    private boolean mIsInitSuccess;
    private Disposable stateDisposable;

    /**
     * Server status flags kept as strings. With the "0" defaults, every step reads as not done
     * before the first successful response, so the next button refuses to continue.
     */
    private String complete = "0", is_auth = "0", is_company = "0", is_face = "0", is_ocr = "0", jid = "0", is_bank = "0";
    /**
     * Empty until initData gets a code 1 response. btn_next compares it only against "4".
     */
    private String renstatus = "";
    /**
     * Created once in initLoading. startLocation shows it, and the location and registration
     * callbacks dismiss it.
     */
    private MyLoadingDialog loadingDialog;
    private Disposable jddRegisterDisposable;

    /**
     * Runs on the main thread for any String posted on the default bus. Only "backMain" closes
     * this screen; other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnHomePage(String event) {
        if ("backMain".equals(event)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qbxy);
        // Registered here and unregistered in onDestroy, so both subscriber methods receive events
        // only while the activity exists.
        EventBus.getDefault().register(this);
        sfz_msg_lin = findViewById(R.id.sfz_msg_lin);
        showyinhang = findViewById(R.id.showyinhang);
        showyinhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BanksDialogFragment banksDialogFragment = new BanksDialogFragment();

                // 显示对话框
                banksDialogFragment.show(getSupportFragmentManager(), "AgreementDialogFragment");
            }
        });

        cb_agree = findViewById(R.id.cb_agree);
        cb_agree.setOnCheckedChangeListener((buttonView, isChecked) -> setRegisterButton(isChecked));

        zhucexieyi = findViewById(R.id.zhucexieyi);

        jiekuanxieyi = findViewById(R.id.jiekuanxieyi);
        zhucexieyi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web_url", "https://mall.loanshop.example/register_protocol.html");
                context.startActivity(intent);
            }
        });
        jiekuanxieyi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("web_url", "https://mall.loanshop.example/agreement/agreement-list.html");
                context.startActivity(intent);
            }
        });

        btn_next = findViewById(R.id.btn_next);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The agreement text opens caijiActivity; it does not toggle the checkbox.
                startActivity(new Intent(QbxyActivity.this, caijiActivity.class));
            }
        });

        personmsg = findViewById(R.id.personmsg);
        contectpersonmsg = findViewById(R.id.contectpersonmsg);
        danweimsg = findViewById(R.id.danweimsg);
        facemsg = findViewById(R.id.facemsg);
        bankmsg = findViewById(R.id.bankmsg);
        // Placeholder badges shown until initData receives a code 1 response and overwrites them.
        personmsg.setText("未认证");
        contectpersonmsg.setText("未认证");
        danweimsg.setText("未认证");
        bankmsg.setText("未认证");
        facemsg.setText("未认证");

        et_name = findViewById(R.id.et_name);
        et_idcard = findViewById(R.id.et_idcard);
        // These placeholder strings act as markers: onClick compares et_name with "本人姓名" to decide
        // whether the ID-card step is done. Changing this text means changing those comparisons as
        // well.
        et_idcard.setText("身份证号码");
        et_name.setText("本人姓名");
        ll_menu_close = findViewById(R.id.ll_menu_close);
        sfzsb = findViewById(R.id.sfzsb);

        bg = findViewById(R.id.bg);

        sfzsb.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        ll_menu_close.setOnClickListener(this);
        qb_geren = findViewById(R.id.qb_geren);
        qb_geren.setOnClickListener(this);
        qb_lianxiren = findViewById(R.id.qb_lianxiren);
        qb_lianxiren.setOnClickListener(this);
        qb_danwei = findViewById(R.id.qb_danwei);
        qb_danwei.setOnClickListener(this);
        qb_renlian = findViewById(R.id.qb_renlian);
        bankmsg = findViewById(R.id.bankmsg);
        bankmsg.setOnClickListener(this);
        qb_renlian.setOnClickListener(this);
        // The loading dialog must exist before startLocation can show it. checkLocationPer may ask
        // for permission now so that the client is ready when the next button is pressed.
        initLoading();
        checkLocationPer();
        // If the shared card-info holder already has a non-empty name from an earlier scan, the
        // placeholders are replaced with that name and ID number.
        if (!DemoCardInfoInstance.getInstance().getName().equals("")){
            et_idcard.setText("" + DemoCardInfoInstance.getInstance().getIdNo());
            et_name.setText("" + DemoCardInfoInstance.getInstance().getName());
        }
        setRegisterButton(cb_agree.isChecked());

        //活体检测
        addActionLive();
        initActionLiveLicense();
    }

    /**
     * 下一步按钮可用/不可用
     * */
    private void setRegisterButton(boolean isCheck) {
        // Besides the enabled flag, the background drawable changes, so the disabled look comes
        // from the drawable swap.
        if (isCheck) {
            btn_next.setEnabled(true);
            btn_next.setBackgroundResource(R.drawable.btn_login_selector);
        } else {
            btn_next.setEnabled(false);
            btn_next.setBackgroundResource(R.drawable.bg_unckeck_agree_shape);
        }
    }

    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        // Loading dialog with a 15000 ms timeout, after which the dialog itself handles the
        // timeout.
        loadingDialog.setOnTimeoutListener(null);
        loadingDialog.setTimeOut(15000); //设置请求超时时间
        loadingDialog.setTips("正在加载中...");//设置加载框中显示的文字
    }

    //显示加载框
    private void showLoadingDialog() {
        if (loadingDialog != null) loadingDialog.show();
    }

    //取消显示加载框
    private void dismissLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismissLoadingDialog();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The privacy flags are set before the client is constructed. If construction or setup
        // throws, the stack trace is printed, mlocationClient may stay null, and startLocation
        // then skips the start call. No fix is started here; that happens only in startLocation.
        try {
            AMapLocationClient.updatePrivacyShow(context,true,true);
            AMapLocationClient.updatePrivacyAgree(context,true);
            //初始化client
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否单次定位
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        //检查权限
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            //启动定位
            showLoadingDialog();
            // The dialog is shown before the fix starts. onLocationChanged or the registration
            // callbacks dismiss it, and so does the dialog's own 15 s timeout.
            if (mlocationClient != null) {
                mlocationClient.startLocation();
            }
        } else {
            // No permission request here; the request was made once in checkLocationPer during
            // onCreate, so a denial at that point leaves only this toast.
            showToast("请开启定位权限，否则无法开通！");
        }
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPer() {
        // With permission already held, the client is set up directly. Otherwise it is set up only
        // in the granted callback, and a denial leaves mlocationClient null.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> {
                        //初始化定位
                        initLocation();
                    })
                    .onDenied(permissions -> showToast("请开启定位权限，否则无法开通！"))
                    .start();
        } else {
            //初始化定位
            initLocation();
        }
    }

    /**
     * 设置活体动作列表
     */
    private void addActionLive() {
        // Three actions are requested: blink, open mouth, turn head right. setFaceConfig enables
        // random order, so the sequence shown to the user can vary.
        livenessList = new ArrayList<LivenessTypeEnum>();
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadRight);
    }


    /**
     * 活体检测
     * 根据质量配置设置人脸SDK参数
     */
    private boolean setFaceConfig() {
        // Takes the SDK's current config, overwrites its thresholds, and writes it back at the
        // end. A false return makes initActionLiveLicense skip SDK initialisation.
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();

        QualityConfigManager qualityConfigMgr = QualityConfigManager.getInstance();

        //读取质量配置文件
        qualityConfigMgr.readQualityFile(this, 0);

        // readQualityFile was called with index 0. A null config means the file could not be
        // turned into settings, so nothing is changed in the SDK.
        QualityConfig qualityConfig = qualityConfigMgr.getConfig();
        if (qualityConfig == null) {
            // config error occurs
            return false;
        }

        // 使用质量配置中的参数配置以下参数
        config.setBlurnessValue(qualityConfig.getBlur());
        config.setBrightnessValue(qualityConfig.getMinIllum());
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());
        config.setHeadPitchValue(qualityConfig.getPitch());
        config.setHeadYawValue(qualityConfig.getYaw());
        config.setHeadRollValue(qualityConfig.getRoll());
        // Values from here on are fixed in code rather than taken from the quality file, so
        // editing the file won't change them.
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);

        config.setEyeClosedValue(0.7f);
        config.setCacheImageNum(3);
        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(true);
        config.setSound(false);
        // 设置图片裁剪比例
        config.setScale(1.0f);
        // 设置裁剪图片宽高
        config.setCropHeight(640);
        // The crop is 480 wide by 640 high, a 3:4 portrait frame, with the face box enlarged 1.5
        // times before cropping.
        config.setCropWidth(480);
        // 设置人脸框放大比例
        config.setEnlargeRatio(1.5f);
        // 设置抠图的模式
        config.setSecType(0);
        //活体检测时间
        config.setTimeDetectModule(15000L);
        //人脸远近比例
        config.setFaceFarRatio(0.4f);
        // Written back last, so the SDK sees all values together only after every setter has run.
        config.setFaceClosedRatio(1.0f);
        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    private void initActionLiveLicense() {
        // When setFaceConfig fails, the SDK is never initialised and mIsInitSuccess stays false,
        // so the face step always stops at the "initialising" toast.
        if (!setFaceConfig()) {
            showToast("初始化失败 = json配置文件解析出错");
            return;
        }
        //应用上下文
        //申请licence取得的appId
        //assets目录下licence文件名
        FaceSDKManager.getInstance().initialize(this, "YOUR_APP_NAME" + "-face-android",
                "idl-license.face-android", new IInitCallback() {
                    @Override
                    public void initSuccess() {
                        // Both callbacks post to the UI thread, so mIsInitSuccess is always
                        // written there.
                        QbxyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("hmh", "ActionLive>>>初始化成功");
                                mIsInitSuccess = true;
                            }
                        });
                    }

                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        QbxyActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("hmh", "ActionLive>>>初始化失败 = " + errCode + " " + errMsg);
                                mIsInitSuccess = false;
                            }
                        });
                    }
                });
    }

    @Subscribe
    public void onEvent(AnyEventType event) {
        // Only events tagged 1 are applied. They overwrite the name and ID fields, which also
        // clears the placeholder check used in onClick.
        if (event.getTag() == 1) {
            et_idcard.setText("" + event.getIdcard());
            et_name.setText("" + event.getName());
        }

    }

    private void initData() {
        // Called from every onResume. Results come back through SubscribeUtils.switchSchedulers,
        // and the last request's disposable is kept for onDestroy.
        stateDisposable = ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            JSONObject object = new JSONObject(result);
            int code = JsonUtils.parseResultCode(result);
            JsonUtils.parseJsonString(object, "msg");
            // Fields and views are updated only when code is 1. Any other code, or an error (which
            // is told), leaves the previous state, which is the "0" defaults on first load.
            if (code == 1) {
                // The ID section and background are revealed only after a successful state load.
                sfz_msg_lin.setVisibility(View.VISIBLE);
                bg.setVisibility(View.VISIBLE);
                JSONObject data = JsonUtils.parseJsonObject(object, "data");
                complete = JsonUtils.parseJsonString(data, "complete");
                jid = JsonUtils.parseJsonString(data, "jid");
                is_auth = JsonUtils.parseJsonString(data, "is_auth");
                renstatus = JsonUtils.parseJsonString(data, "renstatus");
                is_company = JsonUtils.parseJsonString(data, "is_company");
                is_face = JsonUtils.parseJsonString(data, "is_face");
                is_ocr = JsonUtils.parseJsonString(data, "is_ocr");
                // The server key for the bank flag is "is_yhk", not "is_bank".
                is_bank = JsonUtils.parseJsonString(data, "is_yhk");
                if (is_auth.equals("1") && is_company.equals("1") && is_face.equals("1") && is_bank.equals("1") ) {
                    if (is_auth.equals("1")) {
                    }

                }
                String uid = JsonUtils.parseJsonString(data, "uid");
                // Once the server reports the scan as done, its name and ID number replace
                // whatever onCreate or an event put in the fields.
                if (is_ocr.equals("1")) {
                    String name = JsonUtils.parseJsonString(data, "name");
                    String idcard = JsonUtils.parseJsonString(data, "idcardno");
                    et_name.setText("" + name);
                    et_idcard.setText("" + idcard);
                }

                // The returned uid is stored as "cid" in the private "XZ" preferences on every
                // successful load.
                SharedPreferences.Editor editor = getSharedPreferences("XZ", MODE_PRIVATE).edit();
                editor.putString("cid", uid);
                editor.apply();
                // Each badge uses the same rule: exactly "0" means not certified and the row stays
                // enabled, and any other value means certified and the row is disabled. For
                // example, is_face "1" shows 已认证 and disables qb_renlian. btn_next, however, needs
                // the exact value "1".
                if (complete.equals("0")) {
                    personmsg.setText("未认证");
                    personmsg.setBackgroundResource(R.drawable.bg_mine_order2);
                    qb_geren.setEnabled(true);
                } else {
                    personmsg.setText("已认证");
                    personmsg.setBackgroundResource(R.drawable.bg_mine_order3);
                    qb_geren.setEnabled(false);
                }
                if (is_auth.equals("0")) {
                    contectpersonmsg.setText("未认证");
                    contectpersonmsg.setBackgroundResource(R.drawable.bg_mine_order2);
                    qb_lianxiren.setEnabled(true);
                } else {
                    contectpersonmsg.setText("已认证");
                    contectpersonmsg.setBackgroundResource(R.drawable.bg_mine_order3);
                    qb_lianxiren.setEnabled(false);
                }
                if (is_company.equals("0")) {
                    danweimsg.setText("未认证");
                    danweimsg.setBackgroundResource(R.drawable.bg_mine_order2);
                    qb_danwei.setEnabled(true);
                } else {
                    danweimsg.setText("已认证");
                    danweimsg.setBackgroundResource(R.drawable.bg_mine_order3);
                    qb_danwei.setEnabled(false);
                }
                if (is_face.equals("0")) {
                    facemsg.setText("未认证");
                    facemsg.setBackgroundResource(R.drawable.bg_mine_order2);
                    qb_renlian.setEnabled(true);
                } else {
                    facemsg.setText("已认证");
                    facemsg.setBackgroundResource(R.drawable.bg_mine_order3);
                    qb_renlian.setEnabled(false);
                }
                if (is_bank.equals("0")) {
                    bankmsg.setText("未认证");
                    bankmsg.setBackgroundResource(R.drawable.bg_mine_order2);
                    bankmsg.setEnabled(true);
                } else {
                    bankmsg.setText("已认证");
                    bankmsg.setBackgroundResource(R.drawable.bg_mine_order3);
                    bankmsg.setEnabled(false);
                }
            }
        }, throwable -> {
            // A failed request keeps the earlier flags and badges; only a toast is shown.
            showToast("加载失败，请重试！");
        });

    }

    private void jiduoduo() {
         // Only starts the fix. Registration happens later, from onLocationChanged after a
         // successful fix.
         startLocation();
    }

    /**
     * 定位成功后提交注册请求
     * */
    private void requestJDDRegister(){
        // Uses the fields filled by the last successful fix. The full address is province, city,
        // district and street joined with no separators.
        jddRegisterDisposable = ApiRequestUtils.requestJDDRegister("" + lng, "" + lat,
                        province + city + district + address, province, city, district)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // The dialog is dismissed first, so it closes whatever the response says.
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseJsonInt(jsonObject, "code");
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    if (code == 1) {
                        // After success the first-run flag becomes false, so later presses of the
                        // next button open the state page instead of locating again, unless
                        // renstatus is "4".
                        SPUtils.putBoolean("isFirstRun3", false, QbxyActivity.this);
                        ToastUtils.showToastMessage(this, msg);
                        startActivity(new Intent(QbxyActivity.this, StateAct.class));
                        finish();
                    }else {
                        // Any other code also leaves this screen, going to StateAct3, and the
                        // first-run flag stays true.
                        ToastUtils.showToastMessage(this, msg);
                        startActivity(new Intent(QbxyActivity.this, StateAct3.class));
                        finish();
                    }

                }, throwable -> {
                    // On a network or parse error the user stays on this screen and can press next
                    // again.
                    dismissLoadingDialog();
                    ToastUtils.showToastMessage(this, "" + throwable.getMessage());
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the flags each time the user returns from a step activity, so the badges and
        // gating reflect what that step just completed.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.qb_geren:
                // The personal step needs the ID scan first, which is detected only through the
                // name placeholder.
                if (complete.equals("0")) {
                    if (et_name.getText().toString().trim().equals("本人姓名")) {
                        ToastUtils.showToastMessage(this, "请先完成身份证认证");
                        return;
                    }
                    startActivity(new Intent(QbxyActivity.this, PersonalActivity.class));
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.qb_lianxiren:
                // The contacts step opens only when complete is not "0", meaning the personal step
                // is done.
                if (is_auth.equals("0")) {
                    if (!complete.equals("0")) {
                        startActivity(new Intent(QbxyActivity.this, ConectPeopleActivity.class));
                    } else {
                        ToastUtils.showToastMessage(this, "请先完成个人认证");
                    }
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.qb_danwei:
                // The workplace step needs the contacts flag to be non-"0".
                if (is_company.equals("0")) {
                    if (is_auth.equals("0")) {
                        ToastUtils.showToastMessage(this, "请先完成联系人认证");
                    } else {
                        startActivity(new Intent(QbxyActivity.this, WorkPlaceActivity.class));
                    }
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.qb_renlian:
                // The face step checks three things in order: a real name, its own flag, and
                // whether the workplace step is done. Only then are permissions requested.
                if (!et_name.getText().toString().equals("本人姓名")) {
                    if (is_face.equals("0")) {
                        if (is_company.equals("0")) {
                            ToastUtils.showToastMessage(this, "请先完成公司认证");
                        } else {
                            checkPermission();
                        }
                    } else {
                        ToastUtils.showToastMessage(this, "已完成认证");
                    }
                } else {
                    ToastUtils.showToastMessage(this, "请先完成身份证认证");
                }
                break;
            case R.id.bankmsg:
                // The bank step needs a non-"0" face flag.
                if (is_bank.equals("0")) {
                    if (is_face.equals("0")) {
                        ToastUtils.showToastMessage(this, "请先完成人脸认证");
                    } else {
                        startActivity(new Intent(QbxyActivity.this, BankActivity.class));
                    }
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            case R.id.btn_next:
                // is_auth, is_company, is_face and is_bank must each be exactly "1"; complete and
                // is_ocr are not part of this check. For example, is_bank "2" still gets the
                // toast.
                if (!is_auth.equals("1") || !is_company.equals("1") || !is_face.equals("1") || !is_bank.equals("1") || !is_auth.equals("1")) {
                    ToastUtils.showToastMessage(this, "请先完成所有认证");
                } else {
                    // isFirstRun3 defaults to true, so the first submission always locates and
                    // then registers. Afterwards, only renstatus "4" leads back to registration;
                    // any other value opens StateAct and closes this screen.
                    if (SPUtils.getBoolean("isFirstRun3", true, this)) {
                        //首次进入先定位再提交注册
                        jiduoduo();
                    } else {
                        //进入状态页
                        if(renstatus.equals("4")) {
                            jiduoduo();
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(this, StateAct.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
                break;
            case R.id.sfzsb:
                // ID scanning is offered only while the server reports is_ocr as "0". A new result
                // reaches the fields through the card-info holder or an event.
                if (is_ocr.equals("0")) {
                    startActivity(new Intent(QbxyActivity.this, MineIdCardActivity.class));
                } else {
                    ToastUtils.showToastMessage(this, "已完成认证");
                }
                break;
            default:
                break;
        }
    }

    private void checkPermission() {
        // Storage and camera are requested together. If they are granted before the SDK has
        // reported success, the user only gets a toast and must tap the face row again.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted(permissions -> {
                    //相机检测
                    if (!mIsInitSuccess) {
                        showToast("人脸识别初始化中，请稍候...");
                        return;
                    }
                    startCollect();
                })
                .onDenied(permissions -> ToastUtils.showToastMessage(this, "请开启所需权限，否则无法进行人脸识别！"))
                .start();
    }

    /**
     * Opens the liveness activity, which uses the config written earlier by setFaceConfig.
     */
    public void startCollect() {
        startActivity(new Intent(QbxyActivity.this, FaceLivenessExpActivity.class));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 is the only success case. lng and lat are kept as decimal strings, e.g. a
        // longitude of 113.26 becomes "113.26".
        try {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    lng = amapLocation.getLongitude() + "";
                    lat = amapLocation.getLatitude() + "";
                    // The street and street number are joined with no space and form the last part
                    // of the address sent in requestJDDRegister.
                    address = amapLocation.getStreet() + amapLocation.getStreetNum();
                    province = amapLocation.getProvince() + "";
                    city = amapLocation.getCity() + "";
                    district = amapLocation.getDistrict() + "";

                    // The request is sent before the client is stopped. Because single-shot mode
                    // is set, this callback normally fires once per startLocation.
                    requestJDDRegister();
                    mlocationClient.stopLocation();
                } else {
                    dismissLoadingDialog();
                    showToast("获取定位信息失败：" + amapLocation.getErrorInfo());
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                // A null result is treated as location being unavailable, and the user is offered
                // the system location settings.
                dismissLoadingDialog();
                openGPSDialog();
            }
        } catch (Exception e) {
            // Any exception while reading the result just closes the dialog, with no message and
            // no request sent.
            dismissLoadingDialog();
        }
    }

    /**
     * The positive button opens the system location settings with request code 0. The cancel
     * button only closes the dialog, so the user has to press next again.
     */
    private void openGPSDialog() {
        new AlertDialog
                .Builder(this)
                .setTitle("请打开应用定位权限")
                .setMessage("为了提高定位的准确度，更好的为您服务，请打开GPS")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // GPS设置界面
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }

                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // Releases the SDK client and clears the field, so a later startLocation call does
        // nothing.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The location client is released before super.onDestroy. EventBus is unregistered and the
        // dialog closed afterwards, and finally both request disposables are passed to
        // SubscribeUtils.disposable.
        destroyLocation();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissLoadingDialog();
        SubscribeUtils.disposable(jddRegisterDisposable,stateDisposable);
    }
}
