/*
 * Shows an apply page with an apply button, three extra image buttons and a notice button. Each
 * apply-style tap checks the stored phone: one fixed number opens an in-app web page titled for a
 * loan, and any other number stores function_num as 10 and calls go8W. go8W asks the server for
 * the user's verification state and opens one of four screens based on it. The notice button opens
 * an image in the web view. The root view is inflated once and reused, and the state subscription
 * is disposed before each new request and in onDestroy.
 */
package com.tortebex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.bean.main.MainBean;
import com.tortebex.team.ui.activity.QbxyActivity;
import com.tortebex.team.ui.activity.WebViewActivity;
import com.tortebex.team.ui.activity.mypage.SUccesStateAct;
import com.tortebex.team.ui.activity.mypage.ShenfenAct;
import com.tortebex.team.ui.activity.mypage.StateAct3;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class OppoNewBeiFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout llFuLiTitle, llFuLiList;
    private ImageView ivOne, ivTwo, ivThree;

    private List<MainBean> mainBeanList;

    private Disposable requestStateDisposable, mainDispose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_oppo_new_bei, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();
        initListener();

        return rootView;
    }

    private void initView() {
        llFuLiTitle = rootView.findViewById(R.id.ll_fuli);
        llFuLiList = rootView.findViewById(R.id.ll_list);
        // ivOne, ivTwo and ivThree bind to the ids ending in two, three and four; onClick matches
        // on those ids, not on these field names.
        ivOne = rootView.findViewById(R.id.iv_fuli_two);
        ivTwo = rootView.findViewById(R.id.iv_fuli_three);
        ivThree = rootView.findViewById(R.id.iv_fuli_four);
    }

    private void initListener() {
        rootView.findViewById(R.id.iv_oppo_apply).setOnClickListener(this);
        rootView.findViewById(R.id.iv_wenxing).setOnClickListener(this);
        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The apply button and the three extra image buttons share the same phone check; only
        // iv_fuli_four sends the fixed number to a different web path.
        if (v.getId() == R.id.iv_oppo_apply) {
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000002".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "https://credit-api.example:39485/JHYZ/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                // function_num is written before the state request is sent, so it is stored
                // whatever the request's outcome.
                SPUtils.putInt("function_num", 10, getActivity());
                // 跳转8w的接口
                go8W();
            }
        } else if (v.getId() == R.id.iv_fuli_two) {
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000002".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "https://credit-api.example:39485/JHYZ/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                // 跳转8w的接口
                go8W();
            }
        } else if (v.getId() == R.id.iv_fuli_three) {
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000002".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "https://credit-api.example:39485/JHYZ/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                // 跳转8w的接口
                go8W();
            }
        } else if (v.getId() == R.id.iv_fuli_four) {
            String phone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(phone) && "13800000002".equalsIgnoreCase(phone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The one web address that differs from the other three branches.
                intent.putExtra("web_url", "https://credit-api.example:39485/JK/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                // 跳转8w的接口
                go8W();
            }
        } else if (v.getId() == R.id.iv_wenxing) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // Opens a fixed image in the web view with its title bar shown (hide_title false) and
            // is_not_adjust set to false.
            intent.putExtra("web_url", "https://s1.ax1x.com/2022/12/12/z4ufUS.png");
            intent.putExtra("title", "温馨提示");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("hide_title", false);
            intent.putExtra("is_not_adjust", false);
            startActivity(intent);
        }
    }

    private void go8W() {
        // A quicker second tap replaces the pending request, so only one screen opens.
        SubscribeUtils.disposable(requestStateDisposable);
        // Only one state request is in flight at a time, because the previous one was disposed
        // just above.
        requestStateDisposable = ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
            // A malformed body makes this constructor throw; RxJava sends that exception to the
            // error callback, which shows the failure toast.
            JSONObject jsonObject = new JSONObject(result);
            int resultCode = JsonUtils.parseResultCode(result);
            String msg = JsonUtils.parseJsonString(jsonObject, "msg");
            // With a code other than 1 the tap ends here, with no screen opened and no message
            // shown.
            if (resultCode == 1) {
                JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                String renstatus = JsonUtils.parseJsonString(data, "renstatus");//认证审核状态
                String is_ocr = JsonUtils.parseJsonString(data, "is_ocr");//1：已实名认证

                // is_ocr of "1" means verified; then renstatus "1" opens the success screen, "4"
                // opens QbxyActivity, and any other value, e.g. "2" or empty, opens StateAct3; any
                // other is_ocr opens the identity screen.
                if (is_ocr.equals("1")) {
                    if ("1".equals(renstatus)) {
                        // 成功
                        startActivity(new Intent(getActivity(), SUccesStateAct.class));
                    } else if ("4".equals(renstatus)) {
                        startActivity(new Intent(getActivity(), QbxyActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), StateAct3.class));
                    }
                } else {
                    // 未实名认证
                    startActivity(new Intent(getActivity(), ShenfenAct.class));
                }
            }
        }, throwable -> showToast("申请失败"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestStateDisposable may already be disposed by go8W; both fields are passed to
        // SubscribeUtils regardless.
        SubscribeUtils.disposable(requestStateDisposable, mainDispose);
    }
}
