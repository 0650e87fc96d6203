/*
 * Keeps an expanded flag in step with visibility: expand sets VISIBLE and collapse sets GONE, with
 * no animation.
 */
package com.tortebex.team.view.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 可折叠的布局：折叠时隐藏内容，展开时显示内容。初始为折叠状态。
 */
public class ExpandableLayout extends FrameLayout {

    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts GONE to match the default false flag; calling setVisibility directly would leave
        // isExpanded out of step.
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        setVisibility(VISIBLE);
    }

    public void collapse() {
        expanded = false;
        setVisibility(GONE);
    }
}
