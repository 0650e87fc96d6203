/*
 * Shows the card number and card name passed as "cardnumber" and "cardname" extras. It sends a
 * verification code to an entered phone number and submits the entered code with requestBbankCard;
 * result code 1 opens JiekuanActivity and finishes this screen. Tapping sendcode starts a
 * countdown: a worker thread decrements time and posts messages to handler on the main thread,
 * which updates sendcode's text and makes it clickable again at the end. yinhangka opens a dialog
 * whose two buttons only dismiss it.
 */
package com.tortebex.team.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import org.json.JSONObject;

public class ChangephoneActivity extends BaseActivity implements  View.OnClickListener {
    TextView mTvtitle;
    TextView sendcode;
    /**
     * et_name displays the card number extra, and et_bankname displays the card name extra.
     */
    TextView et_name;
    EditText mima;
    TextView et_bankname;
    EditText et_num;

    Button btn_next;
    TextView yinhangka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        mTvtitle = findViewById(R.id.tv_title);
        btn_next = findViewById(R.id.btn_next);
        yinhangka = findViewById(R.id.yinhangka);
        et_bankname = findViewById(R.id.et_bankname);
        sendcode = findViewById(R.id.sendcode);
        et_num = findViewById(R.id.et_num);
        et_name = findViewById(R.id.et_name);
        mima = findViewById(R.id.mima);
        btn_next.setOnClickListener(this);
        sendcode.setOnClickListener(this);
        yinhangka.setOnClickListener(this);
        String cardnumber = getIntent().getStringExtra("cardnumber");
        // Concatenating with "" turns a missing extra into the text "null" instead of leaving the
        // field blank.
        et_name.setText("" + cardnumber);
        String cardname = getIntent().getStringExtra("cardname");
        et_bankname.setText("" + cardname);
        Log.e("银行卡2",""+cardname );

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:
                // The length is checked before trimming but the trimmed text is sent, so a code
                // made only of spaces is submitted as an empty string.
                if (mima.getText().toString().length()==0){
                    ToastUtils.showToastMessage(ChangephoneActivity.this, "请输入验证码");
                    return;
                }

                ApiRequestUtils.requestBbankCard(mima.getText().toString().trim()).compose(SubscribeUtils.switchSchedulers()).subscribe((result) -> {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonUtils.parseJsonObject(jsonObject, "data");
                    int resultCode = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    // The server's msg is shown for every result code, so a failure reason reaches
                    // the user; only code 1 navigates away.
                    ToastUtils.showToastMessage(this, msg);

                    if (resultCode == 1) {
                        startActivity(new Intent(this, JiekuanActivity.class));
                        finish();
                    }
                }, (throwable -> {
                    //异常返回
                    ToastUtils.showToastMessage(ChangephoneActivity.this, "提交失败");
                }));


                break;
            case R.id.sendcode:
                // As with the code field, only the untrimmed length is checked.
                if (et_num.getText().toString().length()==0){
                    ToastUtils.showToastMessage(ChangephoneActivity.this, "请输入手机号");
                    return;
                }

                ApiRequestUtils.requestBbankSendCode(et_num.getText().toString().trim()).compose(SubscribeUtils.switchSchedulers()).subscribe((result) -> {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonUtils.parseJsonObject(jsonObject, "data");
                    int resultCode = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    ToastUtils.showToastMessage(this, msg);
                    if (resultCode == 1) {
                        ToastUtils.showToastMessage(this, ""+msg);
                    }
                }, (throwable -> {
                    //异常返回
                    ToastUtils.showToastMessage(ChangephoneActivity.this, "验证码发送失败");
                    // Ends the countdown, so the code can be asked for again.
                    time = 0;
                }));
                // The countdown starts as soon as the request is issued; a failed request ends it.
                daojishi();
                break;
            case R.id.yinhangka:
                showDiaoshu();
                break;
            default:
                break;
        }
    }

    private void showDiaoshu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ChangephoneActivity.this);
        LayoutInflater inflater = LayoutInflater.from(ChangephoneActivity.this);
        View view = inflater.inflate(R.layout.view_yhk_dialog, null);
        ImageView delete = view.findViewById(R.id.delete_dialog);
        Button btn_sure = view.findViewById(R.id.btn_sure);
        EditText edt_pd = view.findViewById(R.id.edt_pd);

        // Back and outside taps cannot close the dialog; only the two buttons dismiss it.
        builder.setCancelable(false);

        final Dialog dialog = builder.create();
        //设置dialog背景透明
        Window window = dialog.getWindow();
        // The custom view is set after show because AlertDialog installs its own content when
        // shown, and setting it afterwards replaces that content.
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colors_app_hyaline);
            dialog.show();
            window.setContentView(view);
        }
        // AlertDialog sets this flag when it sees no input field, which would keep the keyboard
        // from appearing for edt_pd; clearing it allows typing.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * This is used from daojishi and from handler. Making sendcode unclickable during the
     * countdown stops a second countdown thread from starting.
     */
    private void setSendCodeClickable(boolean sign, String msg) {
        if (sendcode != null) {
            sendcode.setClickable(sign);
            sendcode.setText(msg);
        }
    }
    /**
     * Seconds left in the resend countdown. The worker thread decrements it, a failed send sets it
     * to 0, and the handler reads it and resets it to 60 when the countdown ends; volatile, so
     * each thread sees the others' writes.
     */
    private volatile int time = 60;
    /**
     * 1、开启线程防止阻塞主线程
     * 2、发送消息
     * 3、更新UI
     */
    private void daojishi() {
        // The button is disabled at once, before the thread posts its first tick.
        setSendCodeClickable(false, "重新获取(" + time + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from 60, this posts 60 tick messages about one second apart (60, 59 …
                // 1). Message 2 then restores the button.
                // It also stops within a second once the screen is closing.
                while (time > 0 && !isFinishing()) {
                    handler.sendEmptyMessage(1);
                    if (time <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Example: if the send fails at 57, the error handler sets time to 0 during
                    // the sleep, this decrement makes it -1, the loop ends, and message 2 resets
                    // it to 60. An interrupt is only logged, so the loop goes on.
                    time--;
                }
                // This is sent however the loop ends (count finished, screen closing, or failed
                // send), so the button is always restored.
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. handleMessage can therefore update views posted from the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setSendCodeClickable(false, "重新发送(" + time + ")");
                    break;
                case 2:
                    setSendCodeClickable(true, "获取验证码");
                    // Resets the count so the next send starts again from 60.
                    time = 60;
                    break;
            }
        }

    };
}
