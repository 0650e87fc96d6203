/*
 * Shows the user agreement text, read line by line from an assets file picked by the app's channel
 * name. The close control finishes the screen.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.VersionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用户协议
 */
public class PolicyActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        TextView tv_policy = findViewById(R.id.tv_user_policy);
        tv_policy.setText(getTermsString());
        initListener();
    }

    private String getTermsString() {
        String channelName = VersionUtils.getChannelName(PolicyActivity.this);
        String assetsName;

        // The compare ignores case and fails for a null channel, so only xiaomi, OPPO and VIVO
        // channels get the xiaomi file and every other channel gets user_policy.txt.
        if("xiaomi".equalsIgnoreCase(channelName) || "OPPO".equalsIgnoreCase(channelName) || "VIVO".equalsIgnoreCase(channelName)) {
            assetsName = "xiaomi_user_policy.txt";
        } else {
            assetsName = "user_policy.txt";
        }

        StringBuilder content = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.getAssets().open(assetsName)));
            String temp;
            // readLine drops the line endings, so each line gets "\n" added back; the text
            // therefore ends with a newline.
            while ((temp = reader.readLine()) != null) {
                content.append(temp + "\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return content.toString();
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            default:
                break;
        }
    }



}
