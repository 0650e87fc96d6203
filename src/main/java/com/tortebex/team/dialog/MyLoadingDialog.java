/*
 * Shows a non-cancelable loading dialog with a tip text and an optional timeout. The timeout
 * starts on show: onShow posts a delayed message to a Handler when setTimeOut has set a value
 * other than -1. If that message arrives while the dialog is still showing, the listener is told
 * and the dialog is dismissed. Both dismiss paths remove the pending message, so closing early
 * never triggers the timeout.
 */
package com.tortebex.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tortebex.team.R;

public class MyLoadingDialog extends Dialog implements DialogInterface.OnShowListener {
    private static final String TAG = "MyLoadingDialog";
    /**
     * Message what value used only to post and remove this dialog's pending timeout.
     */
    private static final int TIME_OUT_MSG = 10008988;
    private OnTimeoutListener mOnTimeoutListener;
    private View mView;
    /**
     * Delay in milliseconds for sendEmptyMessageDelayed; -1 means no timeout, and 0 fires on the
     * next looper pass after showing.
     */
    private int timeOut;
    private TextView mMessage;

    /**
     * A Handler built with no Looper binds to the constructing thread's looper, so the dialog must
     * be created on a thread that has one.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == TIME_OUT_MSG) {
                // isShowing drops a message that arrives after the dialog was hidden; the listener
                // runs before dismiss, so it still sees the dialog showing.
                if (isShowing()) {
                    if (null != mOnTimeoutListener) {
                        mOnTimeoutListener.onTimeOut();
                    }
                    dismiss();
                }
            }
        }
    };


    private MyLoadingDialog(Context context, int mTheme) {
        super(context, mTheme);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_view, null);
        mMessage = mView.findViewById(R.id.tipTextView);
        timeOut = -1;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Each show posts a fresh message, e.g. setTimeOut(5000) then show() dismisses after 5 s
        // unless closed first.
        if (timeOut != -1) {
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(TIME_OUT_MSG, timeOut);
            }
        }
    }

    public MyLoadingDialog(Context context) {
        this(context, R.style.CustomDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        setCancelable(false);
        // 设置点击屏幕Dialog不消失
        setCanceledOnTouchOutside(false);
        // The timeout depends on this listener; a later setOnShowListener call by a caller would
        // replace it and no timeout would be posted.
        setOnShowListener(this);
    }

    public void setRequestFullScreen() {
        final Window window = getWindow();
        if (window != null) {
            // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public void setTips(CharSequence charSequence) {
        if (mMessage != null) {
            mMessage.setText(charSequence);
        }
    }

    public void setTips(int resId) {
        if (mMessage != null) {
            mMessage.setText(resId);
        }
    }

    /**
     * Read only in onShow, so it applies from the next show, not to one already showing.
     */
    public void setTimeOut(int time) {
        timeOut = time;
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        this.mOnTimeoutListener = listener;
    }

    public interface OnTimeoutListener {
        void onTimeOut();
    }

    public void dismissLoadingDialog() {
        if (mHandler != null) {
            // Removing the message means an explicit close never reports a timeout.
            mHandler.removeMessages(TIME_OUT_MSG);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Removes any pending timeout. The listener stays for the timeouts of later shows.
        if (mHandler != null) {
            mHandler.removeMessages(TIME_OUT_MSG);
        }
        super.dismiss();
    }
}
