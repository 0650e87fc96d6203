/*
 * Shows a borderless, non-cancelable agreement prompt whose tip text carries two tappable titles,
 * each opening WebViewActivity on a different document. The caller registers an onAgreeListener
 * through setOnAgreeListener before the dialog is shown. The "see" button reports onDisAgree and
 * leaves the dialog open. The "agree" button reports onAgree and then dismisses it, so agreeing is
 * the only way the dialog closes itself.
 */
package com.tortebex.team.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortebex.team.R;
import com.tortebex.team.ui.activity.WebViewActivity;

/**
 * Description: 协议提示的dialog
 */
public class AgreementDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Optional callback; while it is null both buttons still work, and "agree" still dismisses the
     * dialog.
     */
    private onAgreeListener mOnAgreeListener;
    /**
     * Root view inflated in onCreateView; initView and initListener look up their children through
     * it, so they must run after the inflate.
     */
    private View dialogView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) below ignores back presses and outside taps, so the user must
        // answer with one of the two buttons.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_agreement, container);

        initView();
        initListener();
        return dialogView;
    }

    private void initView() {
        TextView tvTip = dialogView.findViewById(R.id.tv_agree_tip);

        String tip = getString(R.string.str_agreement_tip);
        // The tip string must contain both bracketed titles exactly, because these offsets become
        // span bounds and indexOf returns -1 when a title is missing.
        int indexOfAgreement = tip.indexOf("《洋钱花用户服务协议》");
        int indexOfPrivate = tip.indexOf("《洋钱花用户隐私政策》");

        // Each bracketed title is 11 characters, so a title found at index 3 gets a span covering
        // 3 to 14.
        SpannableStringBuilder spannable = new SpannableStringBuilder(tip);
        //设置点击一部分文字同时变色，并点击跳转
        spannable.setSpan(new ClickableSpan() {
            // Both spans build the same Intent and differ only in the URL and title extras.
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AgreementDialogFragment.this.getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "https://www.docs.example/service-agreement.html");
                intent.putExtra("title", "用户服务协议");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("hide_title", false);
                intent.putExtra("is_not_adjust", true);
                startActivity(intent);
            }

            // super applies the default link colour and underline, and the two lines after it
            // override both, giving coloured text with no underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置颜色
                ds.setColor(getResources().getColor(R.color.text_color_51));
                //不设置下划线
                ds.setUnderlineText(false);
            }
        }, indexOfAgreement, indexOfAgreement + "《洋钱花用户服务协议》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // SPAN_INCLUSIVE_EXCLUSIVE means text inserted at a span's start joins the span, while
        // text inserted at its end does not.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(AgreementDialogFragment.this.getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "https://www.docs.example/privacy-policy.html");
                intent.putExtra("title", "隐私政策");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("hide_title", false);
                intent.putExtra("is_not_adjust", true);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.text_color_51));
                ds.setUnderlineText(false);
            }
        }, indexOfPrivate, indexOfPrivate + "《洋钱花用户隐私政策》".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvTip.setText(spannable);
        // Without LinkMovementMethod the TextView would not route touches to the ClickableSpans,
        // and the titles would not respond to taps.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListener() {
        dialogView.findViewById(R.id.tv_see).setOnClickListener(this);
        dialogView.findViewById(R.id.tv_agree).setOnClickListener(this);
    }

    /**
     * Any other view id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_see:
                if (mOnAgreeListener != null) {
                    mOnAgreeListener.onDisAgree();
                }
                break;
            case R.id.tv_agree:
                if (mOnAgreeListener != null) {
                    mOnAgreeListener.onAgree();
                }
                // The dismiss runs even when no listener is set; the disagree branch above has no
                // dismiss, so that dialog stays up.
                dismiss();
                break;
        }
    }

    /**
     * 设置监听
     *
     * @param onAgreeListener 是否同意的监听
     */
    public void setOnAgreeListener(onAgreeListener onAgreeListener) {
        mOnAgreeListener = onAgreeListener;
    }

    /**
     * Callback pair for the two buttons; onDisAgree can fire any number of times, because the
     * dialog is not closed by it.
     */
    public interface onAgreeListener {
        /**
         * 同意
         */
        void onAgree();

        /**
         * 不同意
         */
        void onDisAgree();
    }
}
