/*
 * Builds the app's main screen: a ViewPager of tab fragments driven by a BottomBarLayout, with the
 * tab set chosen from stored switches and rebuilt on EventBus string messages. initView must run
 * before initData, because each add method appends to the bar as well as to mFragmentList.
 * initData must run before initListener, whose MainAdapter reads that shared list live. On first
 * launches it also fetches the device OAID and may post a signed upload, recording success in a
 * stored flag. After the permission request it asks the server for a popup advertisement.
 */
package com.tortebex.team;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.umeng.commonsdk.UMConfigure;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.OppoUploadBean;
import com.tortebex.team.bean.PopupBean;
import com.tortebex.team.bean.PopupResult;
import com.tortebex.team.bean.VIVOUploadBean;
import com.tortebex.team.bean.VIVOUploadData;
import com.tortebex.team.dialog.AuthFailDialog;
import com.tortebex.team.dialog.AuthSuccessDialog;
import com.tortebex.team.ui.fragment.CreditFragment;
import com.tortebex.team.ui.fragment.HuaWeiNewBeiFragment;
import com.tortebex.team.ui.fragment.NewMineFragment;
import com.tortebex.team.ui.fragment.SecondCreditFragment;
import com.tortebex.team.utils.AesUtils;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.MD5;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.VersionUtils;
import com.tortebex.team.view.PopupAdvertiseFragment;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {


    /**
     * Shared by the add methods and MainAdapter; its order must match the order of items added to
     * mBarLayout so tab index and page index agree.
     */
    private List<Fragment> mFragmentList;
    private BottomBarLayout mBarLayout;
    private ViewPager mVp;
    /**
     * Time of the last back press that showed the exit toast; starts at 0, so the first press
     * always shows the toast.
     */
    private long pretime;

    public static final String TAG = "MainTag";

    private MainAdapter mainAdapter;
    /**
     * Kept so onActivityResult can forward detail results; stays null when the credit tab was
     * never added.
     */
    private CreditFragment creditFragment;
    private SecondCreditFragment secondCreditFragment;
    private Disposable popupDisposable;

    private Disposable uploadOppoDisposable;
    private Disposable uploadVIVODisposable;
    private Disposable uploadXiaoMiDisposable;

    private Disposable goDetailDisposable;

    private static final String OPPO_SALT = "YOUR_OPPO_SALT";

    /**
     * Stored int switches read with default 1; a value of 1 means the tab is shown.
     */
    public static final String HOME_SWITCH = "ddfq_home_switch";
    public static final String LIFE_SWITCH = "ddfq_life_switch";
    public static final String MALL_SWITCH = "ddfq_mall_switch";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        initData();
        initListener();
        EventBus.getDefault().register(this);
    }

    /**
     * Forwards only RESULT_OK results carrying CreditFragment.CREDIT_PRO_DETAIL, to whichever
     * credit fragments exist; both are called if both were created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == CreditFragment.CREDIT_PRO_DETAIL){
                if (creditFragment != null){
                    creditFragment.onActivityResult(requestCode, resultCode, data);
                }
                if (secondCreditFragment != null){
                    secondCreditFragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Below API 23 the base status bar styling is kept unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * Every subscriber here takes a String, so each posted string reaches all four, and each
     * handler acts only on its own message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(String msg) {
        if ("exit".equals(msg)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCredit(String msg) {
        // Rebuilds the tabs as optional credit, second credit and mine; with LIFE_SWITCH at 0 only
        // two tabs remain. Clearing both bar and list first keeps their indexes aligned.
        if ("showCredit".equals(msg)) {
            mBarLayout.removeAllViews();
            mFragmentList.clear();
            int creditSwitch = SPUtils.getInt(LIFE_SWITCH, 1, MainActivity.this);
            if (creditSwitch == 1){
                addCredit();
            }
            addSecondCredit();
            addMine();
            // Must follow the add calls so the adapter sees the new list; then the first tab is
            // selected.
            refreshVp();
            mBarLayout.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMain(String msg) {
        if ("showMain".equals(msg)) {
            mBarLayout.removeAllViews();
            mFragmentList.clear();
            addMain();
            addMine();
            refreshVp();
            mBarLayout.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAuthFail(String msg) {
        if ("showAuthFail".equals(msg)) {
            new AuthFailDialog(MainActivity.this).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showAuthSuccess(String msg) {
        if ("showAuthSuccess".equals(msg)) {
            new AuthSuccessDialog(MainActivity.this).show();
        }
    }

    private void initView() {
        mVp = findViewById(R.id.vp);
        mBarLayout = findViewById(R.id.bbl);

        // Flag values: 0 (default) means not yet uploaded, 1 means an upload is wanted, 2 is
        // written after a successful upload, so only 1 triggers a new attempt.
        int upLoadOaid = SPUtils.getInt("upload_oaid_ID", 0, this);
        Log.e(TAG, "Main>>>upLoadOaid>>>" + upLoadOaid);
        if (upLoadOaid == 1){
            Log.e(TAG, "Main>>>startUpLoadOaid>>>");
            uploadData();
        }
    }

    private void initData() {

        // With both switches at their default of 1 the tabs are main, credit, mine (three); with
        // HOME_SWITCH at 0 they become credit, mine.
        int creditSwitch = SPUtils.getInt(LIFE_SWITCH, 1, this);
        int mainSwitch = SPUtils.getInt(HOME_SWITCH, 1, this);

        mFragmentList = new ArrayList<>();
        if (mainSwitch == 1){
            addMain();
        }
        if (creditSwitch == 1){
            addCredit();
        }
        addMine();

    }

    private void addMain() {
        HuaWeiNewBeiFragment mainFragment = new HuaWeiNewBeiFragment();
        mFragmentList.add(mainFragment);
        mBarLayout.addItem(createBottomBarItem(R.mipmap.icon_tab_main_normal,
                R.mipmap.icon_tab_main_selected, getResources().getString(R.string.tab_main)));
    }

    private void addMall() {
    }

    private void addCredit() {
        creditFragment = new CreditFragment();
        mFragmentList.add(creditFragment);
        mBarLayout.addItem(createBottomBarItem(R.mipmap.icon_tab_credit_normal,
                R.mipmap.icon_tab_credit_selected, getResources().getString(R.string.tab_main)));
    }

    private void addSecondCredit() {
        secondCreditFragment = new SecondCreditFragment();
        mFragmentList.add(secondCreditFragment);
        mBarLayout.addItem(createBottomBarItem(R.mipmap.icon_tab_credit_normal,
                R.mipmap.icon_tab_credit_selected, getResources().getString(R.string.tab_main)));
    }

    private void addMine() {
        NewMineFragment mineFragment = new NewMineFragment();
        mFragmentList.add(mineFragment);
        mBarLayout.addItem(createBottomBarItem(R.mipmap.icon_tab_mine_normal,
                R.mipmap.icon_tab_mine_selected, getResources().getString(R.string.tab_mine)));
    }

    /**
     * notifyDataSetChanged alone may leave the ViewPager showing old pages, so the adapter is set
     * again to rebuild them. Nothing happens before initListener has created the adapter.
     */
    private void refreshVp(){
        if (mainAdapter != null){
            mainAdapter.notifyDataSetChanged();
            mVp.setAdapter(mainAdapter);
        }
    }

    private BottomBarItem createBottomBarItem(int normalIcon, int selectedIcon, String title) {
        return new BottomBarItem.Builder(this)
                .titleTextSize(12)
                .titleNormalColor(R.color.tab_normal_color)
                .titleSelectedColor(R.color.tab_selected_color)
                .marginTop(0)
                .openTouchBg(false)
                .create(normalIcon, selectedIcon, title);
    }

    /**
     * requestPop runs whether READ_PHONE_STATE is granted or denied; denial also shows a toast.
     */
    private void checkPer() {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.READ_PHONE_STATE")
                .onGranted(permissions -> {
                    requestPop();
                })
                .onDenied(permissions -> {
                    requestPop();
                    showToast(getString(R.string.str_need_all_permission));
                })
                .start();
    }

    private void uploadData(){
        // The OAID arrives through a callback; an empty value skips the upload and leaves the flag
        // unchanged, so the next launch tries again.
        UMConfigure.getOaid(this, s -> {
            if (!TextUtils.isEmpty(s)) {
                requestUpload(s);
            }
        });
    }

    /**
     * Channel names are matched ignoring case. Only the third branch starts an upload; the first
     * two only log, and any other channel does nothing.
     */
    private void requestUpload(String oaid){
        String channel = VersionUtils.getChannelName(this);
        if (!TextUtils.isEmpty(channel)) {
            if ("xiaomi".equalsIgnoreCase(channel)){
                Log.e(TAG, "requestUploadXiaoMi>>>");
            } else if ("VIVO".equalsIgnoreCase(channel)) {
                Log.e(TAG, "requestUploadVIVO>>>");
            } else if ("OPPO".equalsIgnoreCase(channel)){
                Log.e(TAG, "requestUploadOppo>>>");
                uploadOppo(oaid);
            }
        }
    }

    private void uploadXiaoMi(String oaid){
        uploadXiaoMiDisposable = ApiRequestUtils.requestXiaoMiData(oaid)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    SPUtils.putInt("upload_oaid_ID", 2, MainActivity.this);
                    Log.e(TAG, "requestXiaoMiData>>>result>>>" + s);
                }, throwable -> {
                    Log.e(TAG, "requestXiaoMiData>>>throwable>>>" + throwable.getLocalizedMessage());
                });
    }

    private void uploadOppo(String oaid){
        String encryptOaid = AesUtils.encryptOppo(oaid);
        Log.e(TAG, "oppo>>>encryptOaid>>>" + encryptOaid);
        // An empty encrypted id skips the upload entirely.
        if (!TextUtils.isEmpty(encryptOaid)){
            OppoUploadBean bean = new OppoUploadBean();
            bean.setOuId(encryptOaid);
            bean.setTimestamp(System.currentTimeMillis());
            bean.setPkg(BuildConfig.APPLICATION_ID);
            bean.setDataType(2);
            bean.setChannel(1);
            bean.setType(0);
            bean.setAscribeType(0);
            String upJson = new Gson().toJson(bean);

            Log.e(TAG, "oppo>>>UploadJson>>>" + upJson);

            // The signature is the MD5 of the JSON, then the timestamp, then the salt; with a
            // timestamp of 1000 the source is json + "1000" + OPPO_SALT. The timestamp is read
            // back from the bean and sent as a string so the signed and sent values match.
            String signSource = upJson +
                    bean.getTimestamp() +
                    OPPO_SALT;
            String sign = MD5.string2Md5(signSource);

            Log.e(TAG, "oppo>>>sign>>>" + sign);
            uploadOppoDisposable = ApiRequestUtils.requestUploadOppoData(upJson, sign, String.valueOf(bean.getTimestamp()))
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(s -> {
                        // Setting the flag to 2 stops initView from uploading again on later
                        // launches.
                        SPUtils.putInt("upload_oaid_ID", 2, MainActivity.this);
                        Log.e(TAG, "requestUploadOppoData>>>" + s);
                    }, throwable -> {
                        Log.e(TAG, "requestUploadOppoData>>>throwable>>>" + throwable.getLocalizedMessage());
                    });
        }
    }

    private void uploadVIVO(String oaid){
        long timeStamp = System.currentTimeMillis();

        VIVOUploadBean bean = new VIVOUploadBean();
        bean.setSrcType("APP");
        bean.setPkgName(getPackageName());
        bean.setSrcId("YOUR_VIVO_SRC_ID");
        List<VIVOUploadData> list = new ArrayList<>();
        VIVOUploadData data = new VIVOUploadData();
        data.setUserIdType("OAID_MD5");
        // The user id is sent as the MD5 of the OAID, not the raw value.
        data.setUserId(MD5.string2Md5(oaid));
        data.setCvType("REGISTER");
        // The same timeStamp is used as the conversion time and passed to the request.
        data.setCvTime(timeStamp);
        list.add(data);
        bean.setDataList(list);

        String vivoJson = new Gson().toJson(bean);

        Log.e(TAG, "vivo>>>vivoUploadJson>>>" + vivoJson);

        uploadVIVODisposable = ApiRequestUtils.requestVIVOData(vivoJson, timeStamp)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    SPUtils.putInt("upload_oaid_ID", 2, MainActivity.this);
                    Log.e(TAG, "requestVIVOData>>>" + s);
                }, throwable -> {
                    Log.e(TAG, "requestVIVOData>>>throwable>>>" + throwable.getLocalizedMessage());
                });
    }

    private void initListener() {
        // Created here, after initData has filled mFragmentList, because the adapter reads that
        // list.
        mainAdapter = new MainAdapter(getSupportFragmentManager());
        mVp.setAdapter(mainAdapter);
        mBarLayout.setViewPager(mVp);
        mBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                String itemText = (String) bottomBarItem.getTextView().getText();
                // The fixed label check ensures the counting call fires only when the second tab
                // is the credit tab, not the mine tab shown second when HOME_SWITCH is off. Each
                // selection overwrites goDetailDisposable.
                if (currentPosition == 1 && "借款".equals(itemText)){
                    goDetailDisposable =  ApiRequestUtils.countCreditDetail(MainActivity.this, "999");
                }
            }
        });

        int creditSwitch = SPUtils.getInt(LIFE_SWITCH, 1, this);
        int mainSwitch = SPUtils.getInt(HOME_SWITCH, 1, this);
        // With both switches on, index 1 is the credit tab, so it starts selected.
        if (mainSwitch == 1 && creditSwitch == 1){
            mBarLayout.setCurrentItem(1);
        }
        checkPer();
    }



    private void requestPop(){

        popupDisposable = ApiRequestUtils.requestShowPopup()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    // A popup is shown only when parsing succeeds, the code is 1 and data is
                    // non-null; network errors are silently ignored.
                    PopupResult popupResult = LocalJsonResultUtils.JsonToObject(s, PopupResult.class);
                    if (popupResult != null && popupResult.getCode() == 1){
                        PopupBean popupBean = popupResult.getData();
                        if (popupBean != null){
                            PopupAdvertiseFragment popupAdvertiseFragment = new PopupAdvertiseFragment(popupBean);
                            popupAdvertiseFragment.show(getSupportFragmentManager(), "PopupAdvertiseFragment");
                        }
                    }
                }, throwable -> {

                });

    }

    @Override
    public void onBackPressed() {
        long curtime = System.currentTimeMillis();
        // Two presses within 2000 ms exit. For example, presses at 5000 and 6500 exit, while a
        // second press at 7500 only shows the toast again and resets pretime.
        if (curtime - pretime > 2000) {
            showToast("再按一次退出应用");
            pretime = curtime;
        } else {
            finish();
            // After finish the process is also terminated.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every stored subscription so callbacks that use this activity do not run after
        // destruction.
        SubscribeUtils.disposable(goDetailDisposable, popupDisposable, uploadOppoDisposable, uploadXiaoMiDisposable, uploadVIVODisposable);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pages come straight from mFragmentList, so add and clear calls must be followed by refreshVp
     * for the pager to notice.
     */
    class MainAdapter extends FragmentStatePagerAdapter {

        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}
