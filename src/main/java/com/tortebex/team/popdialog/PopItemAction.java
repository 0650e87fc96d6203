/*
 * An immutable description of one sheet button: its text, a Normal or Cancel style, and an
 * optional tap listener. PopAlertView reads all three when it builds the item.
 */
package com.tortebex.team.popdialog;

/**
 * One button of a PopWindow: its text, its style and what a tap does.
 */
public class PopItemAction {

    private CharSequence text;
    private PopItemStyle style;
    private OnClickListener listener;

    public PopItemAction(CharSequence text, PopItemStyle style) {
        // Delegates with a null listener, so a tap on such an item only closes the sheet.
        this(text, style, null);
    }

    public PopItemAction(CharSequence text, PopItemStyle style, OnClickListener listener) {
        this.text = text;
        this.style = style;
        this.listener = listener;
    }

    public CharSequence getText() {
        return text;
    }

    public PopItemStyle getStyle() {
        return style;
    }

    public OnClickListener getOnClickListener() {
        return listener;
    }

    public enum PopItemStyle {
        Normal, Cancel
    }

    public interface OnClickListener {
        void onClick();
    }
}
