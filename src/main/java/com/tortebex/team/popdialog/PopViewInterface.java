package com.tortebex.team.popdialog;

import android.view.View;

/**
 * The interface Pop view interface.
 * PopiView内部View的interface
 */
public interface PopViewInterface {

    /**
     * Is show line.
     *
     * @param isShow 是否显示分界线
     */
    public void setIsShowLine(boolean isShow);

    /**
     * Sets title color.
     *
     * @param color 设置标题文字颜色
     */
    public void setTitleColor(int color);

    /**
     * Sets message color.
     *
     * @param color 设置message文本颜色
     */
    public void setMessageColor(int color);

    /**
     * Sets title text size.
     *
     * @param sp 设置标题文字尺寸，单位sp
     */
    public void setTitleTextSize(int sp);

    /**
     * Sets message text size.
     *
     * @param sp 设置message文本尺寸 单位sp
     */
    public void setMessageTextSize(int sp);

    /**
     * Sets title and message.
     *
     * @param title   标题
     * @param message 正文
     */
    public void setTitleAndMessage(CharSequence title, CharSequence message);

    /**
     * Add item btn.
     *
     * @param itemAction the item action 添加一个按钮
     */
    public void addItemAction(PopItemAction itemAction);

    /**
     * Add content view.
     *
     * @param view 添加一个自定义的View
     */
    public void addContentView(View view);

    /**
     * Is circle background.
     * 是否圆角显示背景
     *
     * @param isShow the is show
     */
    public void setIsShowCircleBackground(boolean isShow);

    /**
     * Refresh background.
     * 刷新背景
     */
    public void refreshBackground();

    /**
     * Show able boolean.
     * 是否可以显示
     *
     * @return the boolean
     */
    public boolean showAble();

    /**
     * Sets pop window.
     * 设置PopWindow
     *
     * @param popWindow the pop window
     */
    public void setPopWindow(PopWindow popWindow);
}
