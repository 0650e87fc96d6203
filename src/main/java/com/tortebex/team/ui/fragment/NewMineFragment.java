/*
 * Shows the account page. initData sends two requests: the main data, from which only the
 * blacklist-check entry is kept, and the user info, whose phone number is masked into the name
 * label. Row taps open policy pages, a web chat built from the stored phone and install channel,
 * an account-cancel dialog, a logout that clears stored login keys, or one of two order screens.
 * The root view is inflated once and reused across onCreateView calls, and both subscriptions are
 * disposed in onDestroy.
 */
package com.tortebex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.bean.UserDataBean;
import com.tortebex.team.bean.UserInfoBean;
import com.tortebex.team.bean.main.MainBean;
import com.tortebex.team.bean.main.MainData;
import com.tortebex.team.bean.main.MainResult;
import com.tortebex.team.ui.activity.ContactActivity;
import com.tortebex.team.ui.activity.FileChooserWebActivity;
import com.tortebex.team.ui.activity.LoginAndRegisterActivity;
import com.tortebex.team.ui.activity.OrderListActivity;
import com.tortebex.team.ui.activity.ProtocolActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.ui.activity.mypage.OrderAct;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.VersionUtils;
import com.tortebex.team.view.CancelDialogFragment;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class NewMineFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView tvUserName;
    /**
     * Null until a main request succeeds with data; taps on iv_black do nothing while it is null
     * or its URL is empty.
     */
    private MainBean hmdjc;//黑名单
    private Disposable disposable;

    private Disposable mainDispose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine_new, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // initView must come before initData, because the user-info callback writes to tvUserName.
        initView();
        initData();
        initListener();
        return rootView;
    }

    private void initView() {
        tvUserName = rootView.findViewById(R.id.tv_user_name);
    }

    private void initData() {
        // An empty body, a null parse or a code other than 1 leaves hmdjc unchanged, and errors
        // are only logged, not shown.
        mainDispose = ApiRequestUtils.requestMain().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            if (TextUtils.isEmpty(result)) return;
            MainResult mainResult = LocalJsonResultUtils.JsonToObject(result, MainResult.class);
            if (mainResult != null && mainResult.getCode() == 1) {
                MainData data = mainResult.getData();
                if (data != null) {
                    hmdjc = data.getHmdjc();
                }
            }
        }, throwable -> Log.e("NewMineFragment","mainDispose---throwable---" + throwable.getLocalizedMessage()));

        // Unlike the main request, the body is not checked for emptiness or a result code here;
        // any parsed body with data and a non-empty phone fills the label.
        disposable = ApiRequestUtils.requestUserInfo().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            UserDataBean userDataBean = LocalJsonResultUtils.JsonToObject(result, UserDataBean.class);
            if (userDataBean != null) {
                UserInfoBean data = userDataBean.getData();
                if (data != null) {
                    String phone = data.getPhone();
                    if (!TextUtils.isEmpty(phone)) {
                        // Three digits, four hidden digits and four more, e.g. 13912345678 becomes
                        // 139****5678; a number that does not contain such an 11-digit run is
                        // shown unchanged.
                        String maskedPhone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        tvUserName.setText(maskedPhone);
                        // The label becomes visible only once a phone has been found.
                        tvUserName.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, throwable -> showToast("加载失败，请重试！"));
    }

    private void initListener() {
        rootView.findViewById(R.id.rl_private).setOnClickListener(this);
        rootView.findViewById(R.id.rl_register).setOnClickListener(this);
        rootView.findViewById(R.id.rl_customer_service).setOnClickListener(this);
        rootView.findViewById(R.id.rl_logoff).setOnClickListener(this);
        rootView.findViewById(R.id.rl_logout).setOnClickListener(this);
        rootView.findViewById(R.id.rl_order).setOnClickListener(this);
        rootView.findViewById(R.id.iv_black).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the customer-service branch sets and reads platId.
        String platId = null;
        switch (v.getId()) {
            case R.id.iv_black:
                if (hmdjc != null && !TextUtils.isEmpty(hmdjc.getUrl())) {
                    intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("web_url", hmdjc.getUrl());
                    startActivity(intent);
                }
                break;
            case R.id.rl_private://隐私政策
                intent = new Intent(getActivity(), ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_register://注册协议
                intent = new Intent(getActivity(), ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_customer_service://在线客服
                // Empty string when no phone has been stored, which then flows into the nickname
                // JSON and the URL below.
                String phone = SPUtils.getString("phone", "", getActivity());
                String generationJSon = JsonUtils.generationJSon("nickName", phone);
                String channelName = VersionUtils.getChannelName(getActivity());

                // 按渠道选择客服接入号
                if (!TextUtils.isEmpty(channelName)) {
                    // Channel names are compared ignoring case; an empty channel and any unlisted
                    // channel both fall back to the default access id.
                    if ("VIVO".equalsIgnoreCase(channelName)) {
                        platId = "YOUR_7MOOR_ACCESS_ID_VIVO";
                    } else if ("OPPO".equalsIgnoreCase(channelName)) {
                        platId = "YOUR_7MOOR_ACCESS_ID_OPPO";
                    } else if ("xiaomi".equalsIgnoreCase(channelName)) {
                        platId = "YOUR_7MOOR_ACCESS_ID_XIAOMI";
                    } else if ("huawei".equalsIgnoreCase(channelName)) {
                        platId = "YOUR_7MOOR_ACCESS_ID_HUAWEI";
                    } else if ("meizu".equalsIgnoreCase(channelName)) {
                        platId = "YOUR_7MOOR_ACCESS_ID_MEIZU";
                    } else {
                        platId = "YOUR_7MOOR_ACCESS_ID_DEFAULT";
                    }
                } else {
                    platId = "YOUR_7MOOR_ACCESS_ID_DEFAULT";
                }

                String baseUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=";
                String url = baseUrl + platId;
                String query = "&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN&otherParams=";
                // replace swaps every %s, so fromUrl and clientId both receive the phone; the
                // nickname JSON is appended after otherParams=, giving a URL that ends in
                // clientId=<phone>&language=ZHCN&otherParams=<json>.
                url += (query + generationJSon).replace("%s", phone);
                Intent chatIntent = new Intent(getActivity(), FileChooserWebActivity.class);
                chatIntent.putExtra("file_web_url", url);
                getActivity().startActivity(chatIntent);
                break;
            case R.id.rl_logoff://注销账号
                // The dialog is shown on the activity's fragment manager, not this fragment's
                // child manager.
                CancelDialogFragment dialogFragment = new CancelDialogFragment(getActivity());
                dialogFragment.show(getActivity().getSupportFragmentManager(), "CancelDialogFragment");
                break;
            case R.id.rl_logout://退出
                // The "exit" event is posted before the four stored keys are removed and the login
                // screen is opened.
                EventBus.getDefault().post("exit");

                // context here is the field inherited from BaseFragment, not getActivity().
                SPUtils.remove("ddfq_home_switch", context);
                SPUtils.remove("ddfq_life_switch", context);
                SPUtils.remove("token", context);
                SPUtils.remove("phone", context);
                intent = new Intent(context, LoginAndRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_order://订单页
                String userPhone = SPUtils.getString("phone", "", getActivity());
                if (!TextUtils.isEmpty(userPhone)) {
                    // Two fixed numbers open OrderListActivity; every other stored number, and an
                    // empty one, open OrderAct.
                    if ("13800000001".equalsIgnoreCase(userPhone) || "13800000002".equalsIgnoreCase(userPhone)) {
                        intent = new Intent(getActivity(), OrderListActivity.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(getContext(), OrderAct.class);
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(getContext(), OrderAct.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both request subscriptions from initData are disposed here.
        SubscribeUtils.disposable(disposable, mainDispose);
    }

}
