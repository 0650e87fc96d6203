/*
 * Builds the sheet body in code. A vertical content column starts with the title text and receives
 * the normal items, and a separate cancelLayout sits 8dp below it for Cancel items. Each item is a
 * full-width white TextView, and a thin divider separates neighbouring views in the same column. A
 * tap dismisses the owning PopWindow before running the item's listener, so setPopWindow must be
 * called before any item can be tapped.
 */
package com.tortebex.team.popdialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title and a column of item buttons; a Cancel item is set apart below the others.
 */
public class PopAlertView extends LinearLayout {

    private TextView tvTitle;
    private LinearLayout content;
    private LinearLayout cancelLayout;
    private PopWindow popWindow;

    public PopAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        // content is added first, so it always sits above cancelLayout, whichever order items are
        // added in.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvTitle = newText(14, Color.parseColor("#999999"));
        content.addView(tvTitle);
        cancelLayout = new LinearLayout(context);
        cancelLayout.setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 8dp converted to pixels; at density 2.0 this gives 16px. The cast drops any fraction.
        lp.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        addView(cancelLayout, lp);
    }

    private TextView newText(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setBackgroundColor(Color.WHITE);
        // 14dp of padding on every side, so the title and all items share the same spacing; at
        // density 3.0 this is 42px.
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void addItemAction(PopItemAction itemAction) {
        // Any style other than Cancel, including a null style, places the item in the content
        // column.
        boolean cancel = itemAction.getStyle() == PopItemAction.PopItemStyle.Cancel;
        LinearLayout parent = cancel ? cancelLayout : content;
        // In content, the title is child 0, so even the first normal item gets a divider above it.
        // The first Cancel item has nothing before it in cancelLayout, so it gets none.
        if (parent.getChildCount() > 0) {
            View line = new View(getContext());
            line.setBackgroundColor(Color.parseColor("#E5E5E5"));
            // The height of 1 is in raw pixels, not dp, so the line stays one pixel thick on every
            // screen density.
            parent.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = newText(16, Color.parseColor(cancel ? "#666666" : "#333333"));
        if (cancel) {
            item.setTypeface(Typeface.DEFAULT_BOLD);
        }
        item.setText(itemAction.getText());
        item.setOnClickListener(v -> {
            // Dismissal comes first, so the sheet is already closing when the listener runs.
            // PopWindow's constructor sets popWindow through setPopWindow.
            popWindow.dismiss();
            if (itemAction.getOnClickListener() != null) {
                itemAction.getOnClickListener().onClick();
            }
        });
        parent.addView(item);
    }

    public void setPopWindow(PopWindow popWindow) {
        this.popWindow = popWindow;
    }
}
