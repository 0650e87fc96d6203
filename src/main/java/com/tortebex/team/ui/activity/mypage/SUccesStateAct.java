/*
 * Shows a value fetched from the server, can list products, and on a tap of either of two text
 * views takes one location fix and posts it to a register request whose reply picks the next
 * screen. On create it checks location permission, which builds the AMap client when granted,
 * prepares the loading dialog, and runs the state and user-status requests; onResume repeats the
 * state request. A tap reaches startLocation, which shows the dialog and starts the client;
 * onLocationChanged stores coordinates and address parts in fields, then calls requestJDDRegister,
 * which reads those fields back.
 */
package com.tortebex.team.ui.activity.mypage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tortebex.team.R;
import com.tortebex.team.adapter.ProductAdapter;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.ProductInfo;
import com.tortebex.team.bean.StateProductData;
import com.tortebex.team.dialog.MyLoadingDialog;
import com.tortebex.team.ui.activity.ChangephoneActivity;
import com.tortebex.team.ui.activity.JiekuanActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.PermissionUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

/**
 * onTimeOut only shows a toast; it stops neither the location client nor a pending register
 * request.
 */
public class SUccesStateAct extends BaseActivity implements AMapLocationListener, MyLoadingDialog.OnTimeoutListener {

    TextView tv_title,quxian,myalled;
    TextView tvTip,tvTip2;
    private RecyclerView rvProduct;

    /**
     * Kept so that onDestroy can dispose all five together; a repeated request replaces the stored
     * subscription.
     */
    private Disposable stateDisposable,userStatusDisposable,productDisposable;
    private Disposable goProDetailDisposable,registerDisposable;
    private MyLoadingDialog loadingDialog;
    /**
     * Stays null until initLocation builds it, and startLocation tries initLocation again while it
     * is still null.
     */
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * These six fields are written by onLocationChanged and read by requestJDDRegister, so they
     * hold null until the first successful fix.
     */
    private String lng;
    private String lat;
    private String address;
    private String district;
    private String city;
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statesucces);
        tv_title=findViewById(R.id.tv_title);
        quxian=findViewById(R.id.quxian);
        myalled=findViewById(R.id.myalled);
        tvTip=findViewById(R.id.tv_tip);
        tvTip2=findViewById(R.id.tv_tip2);
        rvProduct=findViewById(R.id.rv_product);
        // This builds the location client at create time so it exists before either count view is
        // tapped. It is started only later, from startLocation, which builds it there if
        // permission came only after create.
        checkLocationPer();
        initLoading();
        initData();
        initProductData();

        tv_title.setOnClickListener(v -> {
            finish();
        });
        myalled.setOnClickListener(v -> {
            jiduoduo();
        });
        quxian.setOnClickListener(v -> {
            jiduoduo();
        });

    }

    /**
     * The runtime request is asynchronous, so initLocation runs later from onGranted; a denial
     * leaves the client null and only shows a toast.
     */
    private void checkLocationPer() {
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this).runtime().permission(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> initLocation())
                    .onDenied(permissions -> showToast("请开启定位权限，否则无法开通！"))
                    .start();
        } else {
            initLocation();
        }
    }

    private void initLoading(){
        loadingDialog=new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        // 30 * 1000 gives 30000, and this activity is set as the listener that receives onTimeOut.
        loadingDialog.setTimeOut(30 * 1000);
        loadingDialog.setTips("正在加载中...");
    }

    /**
     * Guarded so that a call before initLoading does nothing.
     */
    private void showLoadingDialog(){
        if(null!=loadingDialog){
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog(){
        if(null!=loadingDialog){
            loadingDialog.dismissLoadingDialog();
        }
    }

    private void initData() {
        // This runs on create and again on every onResume, so the shown value refreshes whenever
        // the screen returns. Any code other than 1, and any error, leaves the text unchanged; an
        // error also shows a toast.
        stateDisposable=ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonObject,"msg");
                    if (code == 1) {
                        JSONObject dataObj = JsonUtils.parseJsonObject(jsonObject,"data");
                        String ed = JsonUtils.parseJsonString(dataObj,"ed");
                        myalled.setText("" + ed);
                    }
                }, throwable -> showToast("加载失败，请重试！"));
    }

    private void initProductData(){
        // Products are fetched only when the user-status reply has code 1 and hmd_kg equals "2".
        // Any other value, another code or an error leaves the tips and list as the layout set
        // them. The product request is nested in the status handler, so it starts only after the
        // status is known; its errors are logged, and the outer errors are ignored.
        userStatusDisposable=ApiRequestUtils.requestUserStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    if (code == 1) {
                        JSONObject dataObj = JsonUtils.parseJsonObject(jsonObject,"data");
                        String hmdKg = JsonUtils.parseJsonString(dataObj,"hmd_kg");
                        // Calling equals on the literal means a null hmd_kg just fails the test.
                        if ("2".equals(hmdKg)){
                            productDisposable=ApiRequestUtils.requestProduct()
                                    .compose(SubscribeUtils.switchSchedulers())
                                    .subscribe(proResult -> {
                                        int proCode = JsonUtils.parseResultCode(proResult);
                                        if (proCode==1){
                                            StateProductData stateProductData=LocalJsonResultUtils.JsonToObject(proResult,StateProductData.class);
                                            // setProduct runs only when the list has at least one
                                            // item.
                                            if (null!=stateProductData&&null!=stateProductData.getData()&&stateProductData.getData().size()>0){
                                                setProduct(stateProductData.getData());
                                            }
                                        }
                                    }, throwable -> {
                                        Log.e("debug","throwable>>>"+throwable.getLocalizedMessage());
                                    });
                        }
                    }
                }, throwable -> {});
    }

    /**
     * Reveals both tips and the list, then binds a new adapter over the given list with nested
     * scrolling turned off.
     */
    private void setProduct(List<ProductInfo> list) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        rvProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter proAdapter=new ProductAdapter(R.layout.item_pro_info,list);
        rvProduct.setAdapter(proAdapter);
        // Child-view clicks open a product, and position indexes the same list given to the
        // adapter; each click replaces goProDetailDisposable.
        proAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProductInfo info=list.get(position);
            if (info!=null){
                goProDetailDisposable=ApiRequestUtils.goProDetail(this,info.getId());
            }
        });
    }

    /**
     * Builds and configures the client but does not start it; startLocation does that. The
     * exception is printed and swallowed, so if the constructor fails mlocationClient stays null
     * and startLocation will try again on the next tap.
     */
    private void initLocation() {
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permission is checked again at tap time because the request made on create may have been
     * denied. The dialog is shown before the client starts so that it covers the wait for the fix;
     * without permission only a toast appears.
     */
    private void startLocation() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showLoadingDialog();
            if(null==mlocationClient){
                initLocation();
            }
            if(null!=mlocationClient){
                mlocationClient.startLocation();
            }
        } else {
            showToast("请开启定位权限，否则无法领取！");
        }
    }

    /**
     * Both clickable text views route here, so their taps behave the same.
     */
    private void jiduoduo(){
            startLocation();
    }

    /**
     * 极多多——注册
     */
    private void requestJDDRegister(){
        Log.e("JDD",lng+lat+address+province+city+district);
        // Sends the fields from the last fix; the full address joins province, city, district and
        // street with number in that order, so the parts "A", "B", "C" and "D" give "ABCD".
        registerDisposable=ApiRequestUtils.requestJDDRegister(lng,lat,province+city+district+address,province,city,district)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    // The code is read straight from the JSON here, while initData uses
                    // parseResultCode.
                    int code = JsonUtils.parseJsonInt(jsonObject,"code");
                    String msg = JsonUtils.parseJsonString(jsonObject,"msg");
                    if (code == 1) {
                        JSONObject dataObj = JsonUtils.parseJsonObject(jsonObject,"data");
                        //额度
                        String ed = JsonUtils.parseJsonString(dataObj,"ed");
                        myalled.setText("" + ed);

                        //界面跳转
                        int yhkCode = JsonUtils.parseJsonInt(dataObj,"is_yhk_code");
                        // is_yhk_code picks the screen. For 1, JiekuanActivity opens with no
                        // extras and no toast. Both 0 and any other value open ChangephoneActivity
                        // with the card number and the msg toast; the card name comes from
                        // banknamestring for 0 and from name otherwise.
                        if (yhkCode==0){
                            String number = JsonUtils.parseJsonString(dataObj,"number");
                            String bankName = JsonUtils.parseJsonString(dataObj,"banknamestring");
                            Log.e("银行卡",""+bankName);
                            Intent shoukuan = new Intent(this, ChangephoneActivity.class);
                            shoukuan.putExtra("cardname", bankName);
                            shoukuan.putExtra("cardnumber", number);
                            startActivity(shoukuan);
                            ToastUtils.showToastMessage(this,""+msg);
                        }else if (yhkCode==1){
                            startActivity(new Intent(this,JiekuanActivity.class));
                        }else {
                            String number = JsonUtils.parseJsonString(dataObj,"number");
                            String namestring = JsonUtils.parseJsonString(dataObj,"name");
                            Intent shoukuan = new Intent(this, ChangephoneActivity.class);
                            shoukuan.putExtra("cardname", namestring);
                            shoukuan.putExtra("cardnumber", number);
                            startActivity(shoukuan);
                            ToastUtils.showToastMessage(this,""+msg);
                        }
                    }else{
                        // For a non-1 code the server's msg is shown, or a fixed fallback text
                        // when msg is empty.
                        if (!TextUtils.isEmpty(msg)){
                            showToast(msg);
                        }else {
                            showToast("请勿频繁提交！");
                        }
                    }
                    // Reached after both branches, so on success the dialog closes only once the
                    // next screen has been started.
                    dismissLoadingDialog();
                }, throwable -> {
                    dismissLoadingDialog();
                    showToast("加载失败，请重试！");
                    Log.e("JIDUODUO","ddd"+throwable.getMessage()+throwable.toString());
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // A fix with error code 0 fills the shared fields before requestJDDRegister reads them.
        // The client is stopped once the request has only been started, because the reply arrives
        // asynchronously. Every failure path, including an exception here, dismisses the dialog;
        // only a non-zero code logs details.
        try {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    //解析定位结果
                    //lat = 纬度  lng = 经度
                    lng = "" + aMapLocation.getLongitude();//经度
                    lat = "" + aMapLocation.getLatitude();//纬度
                    address=aMapLocation.getStreet()+aMapLocation.getStreetNum();
                    province= ""+aMapLocation.getProvince();
                    city= ""+aMapLocation.getCity();
                    district= ""+aMapLocation.getDistrict();
                    requestJDDRegister();
                    mlocationClient.stopLocation();
                } else {
                    dismissLoadingDialog();
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }else {
                dismissLoadingDialog();
            }
        } catch (Exception e) {
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
        SubscribeUtils.disposable(stateDisposable,userStatusDisposable,productDisposable,goProDetailDisposable,registerDisposable);
    }

    @Override
    public void onTimeOut() {
        showToast("加载失败，请重试！");
    }
}
