package com.tortebex.team.popdialog;

import android.view.View;

/**
 * The interface Pop window interface.
 * popwindow的接口
 */
public interface PopWindowInterface {

    /**
     * Is show line.
     *
     * @param isShow 是否显示分界线
     */
    public void setIsShowLine(boolean isShow);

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
     * Sets view.
     * 设置PopWindow的View
     *
     * @param view the view
     */
    public void setView(View view);

    /**
     * Sets pop window margins.
     * 设置Margin
     *
     * @param left   the left
     * @param top    the top
     * @param right  the right
     * @param bottom the bottom
     */
    public void setPopWindowMargins(int left, int top, int right, int bottom);

    /**
     * The interface On start show listener.
     */
    public static interface OnStartShowListener {
        /**
         * On start show.
         *
         * @param popWindow the pop window
         */
        public void onStartShow(PopWindowInterface popWindow);
    }

    /**
     * The interface On start dismiss listener.
     */
    public static interface OnStartDismissListener {
        /**
         * On start dismiss.
         *
         * @param window the window
         */
        public void onStartDismiss(PopWindowInterface window);
    }
}
