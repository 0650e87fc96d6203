package com.tortebex.team.popdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.tortebex.team.R;

/**
 * Action sheet shown at the bottom of the screen. Its content is a PopAlertView; a tap on any
 * item closes it.
 */
public class PopWindow extends Dialog {

    private PopWindow(Context context, PopAlertView view) {
        super(context, R.style.CustomDialogTheme);
        view.setPopWindow(this);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The only style: the sheet rises from the bottom.
     */
    public enum PopWindowStyle {
        PopUp
    }

    public static class Builder {
        private Context context;
        private PopAlertView view;

        public Builder(Context context) {
            this.context = context;
            view = new PopAlertView(context, null);
        }

        public Builder setStyle(PopWindowStyle style) {
            return this;
        }

        public Builder setTitle(CharSequence title) {
            view.setTitle(title);
            return this;
        }

        public Builder addItemAction(PopItemAction itemAction) {
            view.addItemAction(itemAction);
            return this;
        }

        public PopWindow create() {
            return new PopWindow(context, view);
        }
    }
}
