/*
 * Shows a non-cancelable confirmation before logging out. "Know" simply closes it. "Logout" sends
 * a logout request, and if the parsed result code is 1 it removes the stored token and phone and
 * posts "exit" on the default EventBus. Any other result code and any request error both show a
 * failure toast. The subscription handle is kept so it can be disposed when the fragment is
 * destroyed.
 */
package com.tortebex.team.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortebex.team.R;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 注销提示的窗口
 */
public class CancelDialogFragment extends DialogFragment implements View.OnClickListener {

    private View dialogView;
    /**
     * Context used for toasts and SharedPreferences-style removal; the constructor sets it, and
     * onAttach sets it again.
     */
    private Context mContext;
    /**
     * Holds the latest logout subscription; it stays null if the logout button is never tapped.
     */
    private Disposable logoutDisposable;

    /**
     * With this constructor the context is available before attachment.
     */
    public CancelDialogFragment(Context context) {
        this.mContext = context;
    }

    /** Used by the framework when it recreates the dialog with its activity. */
    public CancelDialogFragment() {
    }

    /**
     * A fragment built with the no-arg constructor gets its context only here, so this keeps
     * mContext set in both cases.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_setting_cancel, container);
        initListener();
        return dialogView;
    }

    private void initListener() {
        dialogView.findViewById(R.id.btn_know).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    /**
     * Any other view id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_know:
                this.dismiss();
                break;
            // The request runs through switchSchedulers, and its result is handled in the two
            // lambdas below.
            case R.id.btn_logout:
                //退出登录
                logoutDisposable = ApiRequestUtils.requestLogout()
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(s -> {
                            // Only a result code of exactly 1 counts as success; the token and
                            // phone are cleared only on that path.
                            if (JsonUtils.parseResultCode(s) == 1) {
                                ToastUtils.showToastMessage(mContext, "注销成功");
                                //清空数据
                                SPUtils.remove("token", mContext);
                                SPUtils.remove("phone", mContext);
                                // The plain string "exit" is the event that subscribers elsewhere
                                // react to after a successful logout.
                                EventBus.getDefault().post("exit");
                            } else {
                                ToastUtils.showToastMessage(mContext, "注销失败");
                            }
                        }, throwable -> {
                            // A request error gets the same failure toast as a non-1 result code.
                            ToastUtils.showToastMessage(mContext, "注销失败");
                        });

                break;
            default:
                break;
        }
    }

    /**
     * Disposing here stops the subscription from calling back into this fragment after destroy;
     * the handle is null if logout was never requested.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消请求
        SubscribeUtils.disposable(logoutDisposable);
    }
}
