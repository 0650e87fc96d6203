/*
 * Shows a non-cancelable credit prompt with a cancel button and an optional "more" button, and
 * reports the user's choice as string events on the default EventBus. Cancel posts "cancel". More
 * first fires a statistics request whose result is ignored, then posts "show" followed by
 * "cancel". Both buttons then dismiss the dialog.
 */
package com.tortebex.team.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortebex.team.R;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 信用提示的dialog
 */
public class CreditDialogFragment extends DialogFragment implements View.OnClickListener {

    private View dialogView;

    //是否隐藏更多按钮
    private boolean mIsHideMore;
    /**
     * Handle for the statistics request, disposed in onDestroy; it stays null unless "more" was
     * tapped.
     */
    private Disposable countMoreDispose;

    /**
     * With this constructor mIsHideMore stays false, so the more button is shown.
     */
    public CreditDialogFragment() {

    }

    public CreditDialogFragment(boolean isHideMore) {
        this.mIsHideMore = isHideMore;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_credit, container);

        // GONE removes the more button from layout, so it cannot be tapped even though
        // initListener still attaches a listener to it.
        if (mIsHideMore) {
            dialogView.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        initListener();
        return dialogView;
    }

    private void initListener() {
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                EventBus.getDefault().post("cancel");
                this.dismiss();
                break;
            // The order matters to subscribers: the request starts first, then "show" is posted
            // before "cancel".
            case R.id.btn_more:
                countMore();
                EventBus.getDefault().post("show");
                EventBus.getDefault().post("cancel");
                this.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 提交更多按钮的统计请求，结果忽略
     */
    private void countMore() {
        // Both callbacks are empty, so success and failure are handled the same way.
        countMoreDispose = ApiRequestUtils.requestCountMore()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {

                }, throwable -> {

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁请求
        SubscribeUtils.disposable(countMoreDispose);
    }
}
