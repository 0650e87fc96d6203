package com.tortebex.team.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.tortebex.team.R;
import com.tortebex.team.utils.ToastUtils;

/**
 * Base of the app's screens: keeps the context, colours the status bar after setContentView and
 * shows short toasts.
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    /**
     * White status bar from Android M on; screens override it for their own colour.
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    public void showToast(String message) {
        ToastUtils.showToastMessage(this, message);
    }
}
