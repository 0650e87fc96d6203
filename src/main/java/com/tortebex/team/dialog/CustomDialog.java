/*
 * Builds a two-button confirm dialog from dialog_custom, whose title, message, image and button
 * texts are set through chainable setters. Each button has an optional
 * DialogInterface.OnClickListener, and there is one shared IBack callback. A click on either
 * button first calls the matching listener, then the IBack method with the isCenterStyle flag, and
 * finally cancels the dialog. Views are inflated and wired in the constructor, so the setters work
 * before onCreate, which only attaches the view and sizes the window.
 */
package com.tortebex.team.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortebex.team.R;

public class CustomDialog extends Dialog implements View.OnClickListener {
    /**
     * Caller-assigned tag returned by getId; nothing else in the class reads it.
     */
    private int mId;
    private View mView;
    private TextView mTitle;
    private TextView mMessage;

    private ImageView ivLocation;

    private TextView btnOk;
    private TextView btnCancel;

    private IBack mBack;
    private DialogInterface.OnClickListener mCancelListener;
    private DialogInterface.OnClickListener mOkListener;
    /**
     * Chooses the window setup in onCreate and is passed back through IBack, so a single callback
     * can tell the two styles apart.
     */
    private boolean isCenterStyle;

    public CustomDialog(Context context) {
        this(context, false);
    }

    public CustomDialog(Context context, boolean isCenterStyle) {
        super(context, R.style.CustomDialogTheme);
        this.isCenterStyle = isCenterStyle;
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        mMessage = mView.findViewById(R.id.text_message);
        mTitle = mView.findViewById(R.id.text_title);
        ivLocation = mView.findViewById(R.id.iv_location);
        btnOk = mView.findViewById(R.id.button_ok);
        btnCancel = mView.findViewById(R.id.button_cancel);

        // Both buttons route clicks to this dialog's onClick, which tells them apart by view id.
        btnOk.setFocusable(true);
        btnOk.setClickable(true);
        btnCancel.setFocusable(true);
        btnCancel.setClickable(true);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // Not cancelable, so the back key does not close it; only the buttons do, through
        // cancel().
        setCancelable(false);
        Window window = getWindow();
        // Returning here keeps the theme's default window size when there is no window.
        if (window == null) {
            return;
        }
        // Both branches stretch the window to fill the screen; only the default style also clears
        // the decor view padding so the content reaches the edges.
        if (isCenterStyle) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        } else {
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    public void setTitleText(String value) {
        mTitle.setText(value);
    }

    public void setMessageRelativeLayoutRule(int rule) {
        // The cast throws ClassCastException unless the message's parent is a RelativeLayout;
        // rules are only added, so repeated calls accumulate.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessage.getLayoutParams();
        layoutParams.addRule(rule);
        mMessage.setLayoutParams(layoutParams);
    }

    public CustomDialog setMessageGravity(int gravity) {
        mMessage.setGravity(gravity);
        return this;
    }

    public CustomDialog setMessageTextColor(int color) {
        mMessage.setTextColor(color);
        return this;
    }

    public CustomDialog setMessageListener(View.OnClickListener listener) {
        mMessage.setOnClickListener(listener);
        return this;
    }

    public CustomDialog setMessageText(String value) {
        mMessage.setText(value);
        return this;
    }

    public CustomDialog setMessageText(CharSequence text) {
        mMessage.setText(text);
        return this;
    }

    public CustomDialog setDialogImage(int imageId) {
        ivLocation.setImageResource(imageId);
        return this;
    }

    /**
     * Only one IBack is held; a second call replaces the first.
     */
    public void addListener(IBack listener) {
        mBack = listener;
    }

    public void removeListener() {
        mBack = null;
    }

    public CustomDialog setOKText(String value) {
        btnOk.setText(value);
        return this;
    }

    public CustomDialog setCancelText(String value) {
        btnCancel.setText(value);
        return this;
    }

    public CustomDialog setCancelTextColor(int color) {
        btnCancel.setTextColor(color);
        return this;
    }

    /**
     * Only hides the view; a registered cancel listener stays but can no longer be clicked.
     */
    public void hideCancelText() {
        btnCancel.setVisibility(View.GONE);
    }

    public CustomDialog setPositiveButton(int textId) {
        // Keeps the current OK listener and changes only the text, e.g. after
        // setPositiveButton("Yes", l), setPositiveButton("Sure") still calls l.
        return setPositiveButton(textId, mOkListener);
    }

    public CustomDialog setPositiveButton(String text) {
        return setPositiveButton(text, mOkListener);
    }

    public CustomDialog setPositiveButton(int textId, final OnClickListener listener) {
        // Resolves the string resource through the dialog's context; an unknown id throws
        // Resources.NotFoundException.
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public CustomDialog setPositiveButton(CharSequence text, final OnClickListener listener) {
        btnOk.setText(text);
        // Overwrites any earlier listener, so passing null removes it.
        mOkListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(int textId) {
        return setNegativeButton(textId, mCancelListener);
    }

    public CustomDialog setNegativeButton(String text) {
        return setNegativeButton(text, mCancelListener);
    }

    public CustomDialog setNegativeButton(int textId, final OnClickListener listener) {
        setNegativeButton(getContext().getString(textId), listener);
        return this;
    }

    public CustomDialog setNegativeButton(CharSequence text, final OnClickListener listener) {
        btnCancel.setText(text);
        mCancelListener = listener;
        return this;
    }

    /**
     * The listeners run before cancel(), so they still see the dialog showing; cancel() then also
     * triggers any OnCancelListener set on the dialog.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.button_ok == id) {
            if (mOkListener != null) {
                mOkListener.onClick(this, BUTTON_POSITIVE);
            }
            if (mBack != null) {
                mBack.onBackOK(isCenterStyle);
            }
        } else if (R.id.button_cancel == id) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this, BUTTON_NEGATIVE);
            }
            if (mBack != null) {
                mBack.onBackCancel(isCenterStyle);
            }
        }
        cancel();
    }

    /**
     * Receives the isCenterStyle flag given to the constructor, after any per-button listener has
     * run.
     */
    public interface IBack {
        void onBackOK(boolean isCenterStyle);
        void onBackCancel(boolean isCenterStyle);
    }
}
