/*
 * Shows the user agreement text, read from a bundled asset chosen by distribution channel, and
 * finishes when the close control is tapped.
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

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        TextView mContent = findViewById(R.id.tv_user_agreement);
        mContent.setText(getTermsString());
        initListener();
    }

    private String getTermsString() {
        String txt = "user_agreement.txt";
        String name = VersionUtils.getChannelName(this);
        // The channel names xiaomi, OPPO and VIVO match in any letter case and switch to the
        // alternate agreement file. Every other channel uses the default file.
        if ("xiaomi".equalsIgnoreCase(name) || "OPPO".equalsIgnoreCase(name) || "VIVO".equalsIgnoreCase(name)) {
            txt = "xiaomi_user_agreement.txt";
        }
        StringBuilder protocalSb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(getAssets().open(txt)));
            String line = "";
            // readLine drops line terminators, so a newline is added back after each line. The
            // result therefore ends with a trailing newline.
            while ((line = reader.readLine()) != null) {
                protocalSb.append(line + "\n");
            }
            reader.close();
            return protocalSb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            default:
        }
    }
}
