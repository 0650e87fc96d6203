package com.tortebex.team.popdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tortebex.team.R;

/**
 * Action sheet shown at the bottom of the screen. Its content is a PopAlertView; a tap on any
 * item closes it.
 */
public class PopWindow extends Dialog {

    private PopWindowStyle style;

    private PopWindow(Context context, PopWindowStyle style, PopAlertView view) {
        super(context, R.style.CustomDialogTheme);
        this.style = style;
        view.setPopWindow(this);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public enum PopWindowStyle {
        PopUp
    }

    public static class Builder {
        private Context context;
        private PopWindowStyle style = PopWindowStyle.PopUp;
        private PopAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new PopAlertView(context, null);
        }

        public Builder setStyle(PopWindowStyle style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            view.setTitleAndMessage(title, null);
            return this;
        }

        public Builder addItemAction(PopItemAction itemAction) {
            view.addItemAction(itemAction);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(context, style, view);
        }
    }
}
