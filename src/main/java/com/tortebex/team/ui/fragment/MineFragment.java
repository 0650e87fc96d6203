/*
 * Builds the account page: it inflates its layout once and reuses it, fills the user-name line
 * from a user-info request with the phone number masked, and sends each tapped row to an order
 * list, a web chat, a contact screen, two policy pages, an account-cancel dialog or logout. The
 * view tree is cached in rootView, so later onCreateView calls detach and return the same tree.
 * The single request Disposable lives until onDestroy disposes it. Several click branches read the
 * stored "phone" preference, which logout removes along with the token.
 */
package com.tortebex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.bean.UserDataBean;
import com.tortebex.team.bean.UserInfoBean;
import com.tortebex.team.ui.activity.ContactActivity;
import com.tortebex.team.ui.activity.FileChooserWebActivity;
import com.tortebex.team.ui.activity.LoginAndRegisterActivity;
import com.tortebex.team.ui.activity.OrderListActivity;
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

public class MineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Inflated only while still null and kept across view re-creation, so the fragment shows the
     * same tree each time.
     */
    private View rootView;
    private TextView tvUserName;
    /**
     * Holds the user-info subscription for onDestroy to dispose; each onCreateView call replaces
     * it with a new one.
     */
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView==null){
            rootView = inflater.inflate(R.layout.fragment_mine3, container, false);
        }
        // A cached view may still be attached to its old container, and a view that has a parent
        // cannot be added elsewhere, so it is detached before being returned.
        ViewGroup viewGroup=(ViewGroup) rootView.getParent();
        if(viewGroup!=null){
            viewGroup.removeView(rootView);
        }
        // Order matters: initView binds tvUserName before initData's callback can write to it.
        initView();
        initData();
        initListener();
        return rootView;
    }

    private void initView(){
        tvUserName=rootView.findViewById(R.id.tv_user_name);
    }

    private void initData(){
        // The request result arrives as a JSON string that is parsed here; on error only a toast
        // appears and the name line keeps its layout text.
        disposable= ApiRequestUtils.requestUserInfo().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            UserDataBean userDataBean= LocalJsonResultUtils.JsonToObject(result, UserDataBean.class);
            if(userDataBean!=null){
                UserInfoBean userInfoBean=userDataBean.getData();
                if(userInfoBean!=null){
                    String  phone=userInfoBean.getPhone();
                    // A missing or empty phone leaves the name line unchanged.
                    if(!TextUtils.isEmpty(phone)){
                        // Keeps the first three and last four digits of an eleven-digit run and
                        // masks the middle four, e.g. 13912345678 becomes 139****5678; text
                        // without eleven consecutive digits passes through unmasked.
                        phone=phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                        tvUserName.setText(phone);
                    }
                }

            }
        }, throwable -> showToast("加载失败，请重试！"));
    }

    private void initListener(){
        rootView.findViewById(R.id.rl_order).setOnClickListener(this);//我的订单
        rootView.findViewById(R.id.ll_customer_service).setOnClickListener(this);//在线客服
        rootView.findViewById(R.id.ll_customer).setOnClickListener(this);//联系客服
        rootView.findViewById(R.id.ll_private).setOnClickListener(this);//隐私政策
        rootView.findViewById(R.id.ll_user).setOnClickListener(this);//用户协议
        rootView.findViewById(R.id.ll_singout).setOnClickListener(this);//注销账号
        rootView.findViewById(R.id.ll_loginout).setOnClickListener(this);//退出登录
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each case opens a screen or dialog, and any other
        // id does nothing.
        switch (v.getId()){
            case R.id.rl_order:
                // Reads the phone saved in preferences, not the masked one on screen; only the two
                // listed numbers open OrderListActivity, while any other or empty phone opens
                // OrderAct.
                String phone = SPUtils.getString("phone", "", getActivity());
                if (!TextUtils.isEmpty(phone)) {
                    if ("13800000001".equalsIgnoreCase(phone) || "13800000002".equalsIgnoreCase(phone)) {
                        Intent orderListIntent = new Intent(getActivity(), OrderListActivity.class);
                        startActivity(orderListIntent);
                    } else {
                        Intent orderIntent = new Intent(getContext(), OrderAct.class);
                        startActivity(orderIntent);
                    }
                } else {
                    Intent orderIntent = new Intent(getContext(), OrderAct.class);
                    startActivity(orderIntent);
                }
                break;
            case R.id.ll_customer_service:
                // The stored phone serves as the chat nickname and, through the replace below, as
                // fromUrl and clientId too.
                String nickName = SPUtils.getString("phone", "", getActivity());
                String otherParams = JsonUtils.generationJSon("nickName", nickName);
                // The channel name picks the access id with a case-insensitive match; a null,
                // empty or unlisted channel keeps the default id.
                String channId = VersionUtils.getChannelName(getActivity());
                String accessId = "DEFAULT_ACCESS_ID";
                if (!TextUtils.isEmpty(channId)) {
                    if ("VIVO".equalsIgnoreCase(channId)) {
                        accessId = "VIVO_ACCESS_ID";
                    } else if ("OPPO".equalsIgnoreCase(channId)) {
                        accessId = "OPPO_ACCESS_ID";
                    } else if ("xiaomi".equalsIgnoreCase(channId)) {
                        accessId = "XIAOMI_ACCESS_ID";
                    } else if ("huawei".equalsIgnoreCase(channId)) {
                        accessId = "HUAWEI_ACCESS_ID";
                    } else if ("meizu".equalsIgnoreCase(channId)) {
                        accessId = "MEIZU_ACCESS_ID";
                    } else {
                        accessId = "DEFAULT_ACCESS_ID";
                    }
                }
                String chatUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=";//接入id
                // The replace runs only on the parenthesized suffix, so every %s there becomes the
                // phone, while chatUrl and accessId, joined afterwards, are untouched.
                String url = chatUrl + accessId + ("&fromUrl=%s&urlTitle=示例应用安卓&clientId=%s&language=ZHCN&otherParams=" + otherParams)
                        .replace("%s", nickName);
                Intent chatIntent = new Intent(getActivity(), FileChooserWebActivity.class);
                chatIntent.putExtra("file_web_url", url);
                getActivity().startActivity(chatIntent);
                break;
            case R.id.ll_customer:
                Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
                startActivity(contactIntent);
                break;
            case R.id.ll_private:
                // Both policy pages go to WebViewActivity with the same display flags and differ
                // only in page address and title.
                Intent priIntent = new Intent(getActivity(), WebViewActivity.class);
                priIntent.putExtra("web_url", "https://www.docs-site.example/030215034423.html");
                priIntent.putExtra("title", "隐私政策");
                priIntent.putExtra("hide_phone_tip", true);
                priIntent.putExtra("hide_title", false);
                priIntent.putExtra("is_not_adjust", true);
                startActivity(priIntent);
                break;
            case R.id.ll_user:
                Intent userIntent = new Intent(getActivity(), WebViewActivity.class);
                userIntent.putExtra("web_url", "https://www.docs-site.example/030215040967.html");
                userIntent.putExtra("title", "用户服务协议");
                userIntent.putExtra("hide_phone_tip", true);
                userIntent.putExtra("hide_title", false);
                userIntent.putExtra("is_not_adjust", true);
                startActivity(userIntent);
                break;
            case R.id.ll_singout:
                // Shown on the activity's fragment manager under a fixed tag.
                CancelDialogFragment cancelDialogFragment = new CancelDialogFragment(getActivity());
                cancelDialogFragment.show(getActivity().getSupportFragmentManager(), "CancelDialogFragment");
                break;
            case R.id.ll_loginout:
                // Broadcasts the "exit" event to EventBus subscribers, then clears the two switch
                // flags, the token and the phone, so later order clicks fall to OrderAct.
                EventBus.getDefault().post("exit");
                SPUtils.remove("ddfq_home_switch", context);
                SPUtils.remove("ddfq_life_switch", context);
                SPUtils.remove("token", context);
                SPUtils.remove("phone", context);
                // Nothing here finishes this fragment or its activity; the login screen is opened
                // on top of them.
                Intent intent = new Intent(context, LoginAndRegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops the user-info callback from writing to tvUserName after the
        // fragment is destroyed.
        SubscribeUtils.disposable(disposable);
    }
}
