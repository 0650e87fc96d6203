/*
 * Subclass of PopAlertView that adds no behaviour and only passes the context and attributes to
 * its constructor.
 */
package com.tortebex.team.popdialog;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The type Pop down view.
 */
public class PopDownView extends PopAlertView {

    public PopDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
