/*
 * Shows the installed app version and two help entries. Each entry opens QuestionActivity with a
 * que_type extra of 1 or 2, and the close control finishes the activity.
 */
package com.tortebex.team.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        TextView mVersion = findViewById(R.id.tv_version);
        mVersion.setText(getAppVersionName(this) + "版本");
        initListener();
    }

    @Override
    protected void setStatusBar() {
        // Below Android 6.0 the status bar keeps its default colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.fl_modify_phone).setOnClickListener(this);
        findViewById(R.id.fl_sms_code).setOnClickListener(this);
    }

    /**
     * 获取当前app version name
     */
    public static String getAppVersionName(Activity activity) {
        // Reads versionName for this app's own package from the package manager. On any exception
        // it prints the stack trace and returns null, which the caller's concatenation would show
        // as the text null before the suffix.
        String versionName = null;
        try {
            String pkName = activity.getPackageName();
            versionName = activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each clickable id maps to one action. Any other id falls to the empty default and is
            // ignored.
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.fl_modify_phone:
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("que_type", 1);
                startActivity(intent);
                break;
            case R.id.fl_sms_code:
                Intent smsCodeIntent = new Intent(this, QuestionActivity.class);
                smsCodeIntent.putExtra("que_type", 2);
                startActivity(smsCodeIntent);
                break;
            default:
        }
    }
}
