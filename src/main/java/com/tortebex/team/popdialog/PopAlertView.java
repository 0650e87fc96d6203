package com.tortebex.team.popdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title, message and a column of item buttons; a Cancel item is set apart below the others.
 */
public class PopAlertView extends LinearLayout implements PopViewInterface {

    private TextView tvTitle;
    private TextView tvMessage;
    private LinearLayout content;
    private LinearLayout cancelLayout;
    private PopWindow popWindow;
    private boolean showLine = true;
    private boolean circleBackground;

    public PopAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvTitle = newText(14, Color.parseColor("#999999"));
        tvMessage = newText(13, Color.parseColor("#999999"));
        tvTitle.setVisibility(GONE);
        tvMessage.setVisibility(GONE);
        content.addView(tvTitle);
        content.addView(tvMessage);
        cancelLayout = new LinearLayout(context);
        cancelLayout.setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(8);
        addView(cancelLayout, lp);
    }

    private TextView newText(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setBackgroundColor(Color.WHITE);
        tv.setPadding(dp(12), dp(14), dp(12), dp(14));
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setIsShowLine(boolean isShow) {
        showLine = isShow;
    }

    @Override
    public void setTitleColor(int color) {
        tvTitle.setTextColor(color);
    }

    @Override
    public void setMessageColor(int color) {
        tvMessage.setTextColor(color);
    }

    @Override
    public void setTitleTextSize(int sp) {
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void setMessageTextSize(int sp) {
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void setTitleAndMessage(CharSequence title, CharSequence message) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        tvMessage.setText(message);
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    @Override
    public void addItemAction(PopItemAction itemAction) {
        boolean cancel = itemAction.getStyle() == PopItemAction.PopItemStyle.Cancel;
        LinearLayout parent = cancel ? cancelLayout : content;
        if (showLine && parent.getChildCount() > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            parent.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = newText(16, cancel ? Color.parseColor("#666666") : Color.parseColor("#333333"));
        if (cancel) {
            item.setTypeface(Typeface.DEFAULT_BOLD);
        }
        item.setText(itemAction.getText());
        item.setOnClickListener(v -> {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            if (itemAction.getOnClickListener() != null) {
                itemAction.getOnClickListener().onClick();
            }
        });
        parent.addView(item);
    }

    @Override
    public void addContentView(View view) {
        content.addView(view);
    }

    @Override
    public void setIsShowCircleBackground(boolean isShow) {
        circleBackground = isShow;
        refreshBackground();
    }

    @Override
    public void refreshBackground() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(circleBackground ? dp(10) : 0);
        content.setBackground(bg);
    }

    @Override
    public boolean showAble() {
        return content.getChildCount() > 2 || cancelLayout.getChildCount() > 0
                || tvTitle.getVisibility() == VISIBLE || tvMessage.getVisibility() == VISIBLE;
    }

    @Override
    public void setPopWindow(PopWindow popWindow) {
        this.popWindow = popWindow;
    }
}
