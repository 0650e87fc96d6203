/*
 * Collects the user's name and ID number, by camera scan or from the server, then submits them
 * with a location fix and stored card details. On create it registers for EventBus, shows an
 * identity-auth dialog fragment and loads the state; when OCR is already done the server's values
 * fill the views and the camera is disabled. Tapping Next once the name is no longer the
 * placeholder leads through a permission dialog to initLocation, whose fix calls submitData. The
 * reply opens StateAct2 or shows a failure, and either way this screen closes.
 */
package com.tortebex.team.ui.activity.mypage;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.dialog.CustomDialog;
import com.tortebex.team.idcard.activity.MineIdCardActivity;
import com.tortebex.team.liveness.DemoCardInfoInstance;
import com.tortebex.team.liveness.IDBean;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.PermissionUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.view.IdentityAuthDialogFragment;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ShenfenAct extends BaseActivity implements AMapLocationListener {

    TextView tvName,tvIdcard;
    Button btn_next;
    ImageView icon_camera;

    private Disposable sfDisposable,stateDisposable;
    /**
     * Passed to the scanner, but onActivityResult checks only the result code, not this value.
     */
    private static final int SCAN_CARD_REQUEST_CODE = 0;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Receives every posted String on the main thread; only "backMain" finishes, and other strings
     * are ignored. It can fire only between the register in onCreate and the unregister in
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnHomePage(String msg) {
        if ("backMain".equals(msg)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenfen);
        EventBus.getDefault().register(this);
        icon_camera=findViewById(R.id.sfzsb);
        tvName=findViewById(R.id.et_name);
        btn_next=findViewById(R.id.btn_next);
        tvIdcard=findViewById(R.id.et_idcard);
        // These placeholders double as markers for unfilled fields: the Next handler compares the
        // name against this exact string, so the two must stay identical.
        tvIdcard.setText("身份证号码（务必核对号码正确再提交）");
        tvName.setText("本人姓名（仅支持拍照识别）");
        icon_camera.setEnabled(true);
        initData();

        new IdentityAuthDialogFragment().show(getSupportFragmentManager(), "IdentityAuthDialogFragment");

        findViewById(R.id.ll_menu_close).setOnClickListener(view -> finish());

        icon_camera.setOnClickListener(view -> requestCameraPer());

        btn_next.setOnClickListener(view -> {
            String name=tvName.getText().toString();
            // A name still equal to the placeholder means neither a scan nor the server has filled
            // it.
            if (name.equals("本人姓名（仅支持拍照识别）")){
                showToast("请先实名认证");
                return;
            }
            requestLocationPer();
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result copies the name and ID number from the shared DemoCardInfoInstance; a
        // cancelled scan leaves the current texts.
        if (resultCode == RESULT_OK) {
            tvName.setText(DemoCardInfoInstance.getInstance().getName());
            tvIdcard.setText(DemoCardInfoInstance.getInstance().getIdNo());
        }

    }

    private void initData(){
        stateDisposable=ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonObject,"msg");
                    if (code == 1) {
                        JSONObject dataObj = JsonUtils.parseJsonObject(jsonObject,"data");
                        String isOCR = JsonUtils.parseJsonString(dataObj,"is_ocr");
                        String uid = JsonUtils.parseJsonString(dataObj,"uid");//cid
                        // Only "1" loads the server's values and disables the camera, so a
                        // finished OCR cannot be replaced by a new scan.
                        if (isOCR.equals("1")){
                            String name = JsonUtils.parseJsonString(dataObj,"name");
                            String idCardNo = JsonUtils.parseJsonString(dataObj,"idcardno");
                            tvName.setText(name);
                            tvIdcard.setText(idCardNo);
                            icon_camera.setEnabled(false);
                        }
                        // The uid is written as "cid" on every code-1 response, whether or not OCR
                        // is done.
                        SharedPreferences sp = getSharedPreferences("XZ", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("cid", uid);
                        edit.apply();
                    }
                }, throwable -> showToast("加载失败，请重试！"));
    }


    /**
     * Explains the need for camera and storage first; only the positive button goes on to
     * checkCameraPer, and the negative one just shows a toast.
     */
    private void requestCameraPer() {
        CustomDialog customDialog=new CustomDialog(this);
        customDialog.setTitleText("温馨提示");
        customDialog.setMessageText("识别身份证信息需要开启相机、存储权限");
        customDialog.setDialogImage(R.mipmap.icon_storage);
        customDialog.setNegativeButton("不开启", (dialogInterface, i) -> showToast("请开启相机及存储权限，否则无法识别身份证信息！"));
        customDialog.setPositiveButton("开启", (dialogInterface, i) -> checkCameraPer());
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    private void checkCameraPer() {
        // The scanner opens at once when all three permissions are held, or after they are
        // granted; both paths use the same request code.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> startActivityForResult(new Intent(this, MineIdCardActivity.class), SCAN_CARD_REQUEST_CODE))
                    .onDenied(permissions -> showToast("请开启相机及存储权限，否则无法识别身份证信息！"))
                    .start();
        } else {
            startActivityForResult(new Intent(this, MineIdCardActivity.class), SCAN_CARD_REQUEST_CODE);
        }
    }

    private void requestLocationPer(){

        CustomDialog customDialog=new CustomDialog(this);
        customDialog.setTitleText("温馨提示");
        customDialog.setMessageText("提交信息需确认当前位置信息，请开启定位权限");
        customDialog.setDialogImage(R.mipmap.icon_location_per);
        customDialog.setNegativeButton("不开启", (dialogInterface, i) -> showToast("请开启定位权限，否则无法提交！"));
        customDialog.setPositiveButton("开启", (dialogInterface, i) -> checkLocationPer());
        if (!customDialog.isShowing()) {
            customDialog.show();
        }
    }

    /**
     * Permission, whether already held or granted at the prompt, leads straight to initLocation,
     * which starts the fix; a denial ends the flow with a toast.
     */
    private void checkLocationPer() {
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this).runtime().permission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> initLocation())
                    .onDenied(permissions -> showToast("请开启定位权限，否则无法提交！"))
                    .start();
        } else {
            initLocation();
        }
    }

    /**
     * Unlike the other screen, the fix starts at once, because this runs only after Next is tapped
     * and permission is granted. A client left from an earlier tap is released first.
     */
    private void initLocation() {
        try {
            destroyLocation();
            AMapLocationClient.updatePrivacyShow(context,true,true);
            AMapLocationClient.updatePrivacyAgree(context,true);
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is set to null after destroying, so a second call, such as from onDestroy after
     * initLocation, does nothing.
     */
    private void destroyLocation() {
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored without a message. On success, city and address are stored in
        // the card-info singleton before submitData, which reads them back through getCityname and
        // getLocalplace; the client is stopped after the request has started.
        if (null != location) {
            try {
                if (location.getErrorCode() == 0) {
                    String lng = "" + location.getLongitude();
                    String lat = "" + location.getLatitude();
                    DemoCardInfoInstance.getInstance().setCityname(location.getCity());
                    DemoCardInfoInstance.getInstance().setLocalplace(location.getAddress());
                    submitData(lng,lat);
                    mlocationClient.stopLocation();
                } else {
                    showToast("获取定位信息失败："+location.getErrorInfo());
                }
            } catch (Exception e) {
                showToast("获取定位信息失败："+location.getErrorInfo());
            }
        }
    }

    private void submitData(String lng,String lat) {
        DemoCardInfoInstance info = DemoCardInfoInstance.getInstance();
        // Name and ID number are the ones shown, which come from the scan or from the server.
        // lat is passed before lng, which is the reverse of the order submitData receives them in.
        sfDisposable = ApiRequestUtils.requestSfzmsgcomit(tvName.getText().toString(),tvIdcard.getText().toString(),lat,lng,
                IDBean.getInstance().getzUrltime(),IDBean.getInstance().getfUrltime(),info.getAddress(),
                info.getValidDate(),info.getNation(),info.getBirth(),info.getGender(),info.getQzplace(),
                info.getLocalplace(),info.getCityname())
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // Every outcome finishes this screen; only code 1 starts StateAct2 first, and
                    // any other code or error shows a failure toast instead.
                    int code = JsonUtils.parseResultCode(result);
                    if (code == 1) {
                        startActivity(new Intent(this, StateAct2.class));
                        finish();
                    }else{
                        showToast("提交失败");
                        finish();
                    }
                },throwable -> {
                    showToast("提交失败");
                    finish();
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the register in onCreate, releases the location
        // client, and disposes both subscriptions.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyLocation();
        SubscribeUtils.disposable(stateDisposable,sfDisposable);
    }
}
