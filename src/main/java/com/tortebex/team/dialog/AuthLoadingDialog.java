/*
 * Shows a non-cancelable loading dialog that displays a countdown and reports a timeout to an
 * optional listener. onCreate starts a four-second CountDownTimer that writes the remaining whole
 * seconds into tv_num on each tick. When it finishes, the listener's onTimeOut runs, but the timer
 * does not close the dialog itself. dismiss and dismissLoadingDialog both cancel the timer, so
 * closing before it ends suppresses the timeout callback.
 */
package com.tortebex.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortebex.team.R;

public class AuthLoadingDialog extends Dialog {
    private final View mView;
    private CountDownTimer countDownTimer;
    private OnTimeoutListener mOnTimeoutListener;
    private final TextView tvTime;

    public AuthLoadingDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    private AuthLoadingDialog(Context context, int mTheme) {
        super(context, mTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_auth_loading_view, null);
        tvTime = mView.findViewById(R.id.tv_num);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initCountDownTimer();
        startCountTimer();
    }

    private void initCountDownTimer() {
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining milliseconds, e.g. 2999 ms left shows 2.
                tvTime.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The null check lets the dialog run without a listener; nothing here dismisses
                // it, so it stays open unless the listener closes it.
                if (mOnTimeoutListener != null) {
                    mOnTimeoutListener.onTimeOut();
                }
            }
        };
    }

    private void startCountTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void stopCountTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Can be set after showing, because onFinish reads the field only when it fires.
     */
    public void setOnTimeoutListener(OnTimeoutListener listener) {
        this.mOnTimeoutListener = listener;
    }

    //隐藏弹窗
    public void dismissLoadingDialog() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopCountTimer();
    }

    //超时监听
    public interface OnTimeoutListener {
        void onTimeOut();
    }
}
