/*
 * Shows a non-cancelable auth-failure dialog that closes itself about three seconds after it is
 * created. onCreate sets the view and starts a CountDownTimer whose onFinish calls dismiss. The
 * overridden dismiss also cancels that timer, so closing the dialog early stops the pending
 * countdown.
 */
package com.tortebex.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;

import com.tortebex.team.R;

public class AuthFailDialog extends Dialog {
    private final View mView;
    private CountDownTimer countDownTimer;

    public AuthFailDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    private AuthFailDialog(Context context, int mTheme) {
        super(context, mTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_auth_fail_view, null);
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
        // 3000 ms in total with 1000 ms ticks; onTick is empty, so only onFinish has an effect.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onFinish() {
                dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {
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

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is closed whether dismiss came from the timer or from a caller, so
        // an early close leaves no countdown running.
        stopCountTimer();
    }
}
