/*
 * Shows an apply button that asks the server for the user's status and reacts to the hmd flag in
 * the response data. A result code other than 1 shows an error toast. With code 1, hmd 1 shows a
 * credit dialog and posts one of two EventBus strings chosen by hmd_kg, and hmd 2 opens the
 * authentication screen. The layout is inflated once and reused across view recreations, and the
 * request subscription is disposed in onDestroy.
 */
package com.tortebex.team.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseFragment;
import com.tortebex.team.ui.activity.AuthenticationActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;
import com.tortebex.team.view.CreditDialogFragment;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    /**
     * Holds only the most recent apply request. A second tap replaces it, so onDestroy disposes
     * only that one.
     */
    private Disposable dispose;

    public MainFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (null != viewGroup) {
            viewGroup.removeView(rootView);
        }
        initView();
        initListener();
        return rootView;
    }

    private void initView() {

    }

    private void initListener() {
        rootView.findViewById(R.id.iv_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_apply) {
            // The body is parsed twice, once into jsonObject for the data field and once inside
            // parseResultCode for the code. Request errors are swallowed with no feedback to the
            // user.
            dispose = ApiRequestUtils.requestUserStatus().compose(SubscribeUtils.switchSchedulers()).subscribe(result -> {
                JSONObject jsonObject = new JSONObject(result);
                int code = JsonUtils.parseResultCode(result);
                if (code == 1) {
                    JSONObject jsonData = JsonUtils.parseJsonObject(jsonObject, "data");
                    String hmd = JsonUtils.parseJsonString(jsonData, "hmd");
                    if ("1".equals(hmd)) //---1.禁申
                    {
                        String hmdKg = JsonUtils.parseJsonString(jsonData, "hmd_kg");
                        // The dialog flag is true only when hmd_kg is 2, while the event choice
                        // tests for 1. So hmd_kg 1 gives a false flag with blacklistUser1, and any
                        // other value, 2 included, gives blacklistUser2.
                        new CreditDialogFragment("2".equals(hmdKg)).show(getActivity().getSupportFragmentManager(), "CreditDialogFragment");
                        if ("1".equals(hmdKg)) {
                            EventBus.getDefault().post("blacklistUser1");
                        } else {
                            EventBus.getDefault().post("blacklistUser2");
                        }
                    } else if ("2".equals(hmd)) //---2.申请
                    {
                        startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                    } else if ("3".equals(hmd)) {

                    }
                } else {
                    ToastUtils.showToastMessage(getActivity(), "请求出错");
                }
            }, throwable -> {

            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(dispose);
    }

}
