/*
 * Collects a name and ID card number, fills both fields from values saved by SPUtils, and ties the
 * next button's enabled state and look to the agreement checkbox. Clicking next checks that both
 * fields are non-empty, saves them again and sends them with ApiRequestUtils.requestAuth, keeping
 * the subscription in dispose so onDestroy can dispose it. On result code 1, hmd_kg in the data
 * object picks the next screen: AuthenticationDetailActivity with the returned url, or
 * AuthenticationListActivity with the whole response parsed as ProductData. In both cases this
 * screen then finishes.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.ProductData;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.LocalJsonResultUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * @Description: 输入姓名，身份证的界面
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName;
    private EditText etNum;
    private CheckBox cbAgree;
    private Button btnNext;
    /**
     * Holds only the latest auth request. A second click replaces the reference, so onDestroy
     * disposes only that last one.
     */
    private Disposable dispose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        initView();
        initListener();
    }

    private void initView() {
        etName = findViewById(R.id.et_name);
        etNum = findViewById(R.id.et_num);
        cbAgree = findViewById(R.id.cb_agree);
        btnNext = findViewById(R.id.btn_next);

        // These are the same keys written when next is clicked, so a returning user sees their
        // last submission.
        String theName = SPUtils.getString("name", "", this);
        String theIdCard = SPUtils.getString("idcard", "", this);
        if (!TextUtils.isEmpty(theName)) {
            etName.setText(theName);
        }
        if (!TextUtils.isEmpty(theIdCard)) {
            etNum.setText(theIdCard);
        }
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        // setNextButton runs only when the checkbox changes. Before the first toggle, the button
        // keeps whatever state the layout gives it.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> setNextButton(isChecked));
        btnNext.setOnClickListener(this);
    }

    private void setNextButton(boolean isCheck) {
        btnNext.setEnabled(isCheck);
        // Text colour and background change together with the enabled flag, so a disabled button
        // also looks disabled.
        btnNext.setTextColor(isCheck ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_color_99));
        btnNext.setBackgroundResource(isCheck ? R.drawable.btn_login_selector : R.drawable.bg_auth_uncheck_agree_shape);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending request stops its callbacks from calling startActivity or finish
        // on a destroyed screen.
        SubscribeUtils.disposable(dispose);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:
                // The texts are not trimmed, so input made only of spaces passes the empty checks
                // below.
                String name = etName.getText().toString();
                String idCard = etNum.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastMessage(this, "请输入姓名");
                    return;
                }

                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showToastMessage(this, "请输入身份证号码");
                    return;
                }
                // Saved before the request is sent, so the values are prefilled next time even if
                // the request fails.
                SPUtils.putString("name", name, this);
                SPUtils.putString("idcard", idCard, this);
                dispose = ApiRequestUtils.requestAuth(name, idCard)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe((result) -> {
                            // If the response is not valid JSON, this throws inside the success
                            // consumer. RxJava then routes the exception to the error consumer,
                            // which shows 提交失败.
                            JSONObject jsonObject = new JSONObject(result);
                            int resultCode = JsonUtils.parseResultCode(result);
                            // Only 1 and -1 are handled. Any other code leaves the user on this
                            // screen with no message; an error shows 提交失败.
                            if (resultCode == 1) {
                                JSONObject dataObj = JsonUtils.parseJsonObject(jsonObject, "data");
                                int hmdKg = JsonUtils.parseJsonInt(dataObj, "hmd_kg");
                                // If dataObj is null, this condition is false and the list branch
                                // is taken.
                                if (hmdKg == 1 && dataObj != null) {
                                    //黑名单用户，走接口回传的url
                                    String webUrl = JsonUtils.parseJsonString(dataObj, "url");
                                    Intent intent = new Intent(this, AuthenticationDetailActivity.class);
                                    intent.putExtra(AuthenticationDetailActivity.WEB_URL, webUrl);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    //不是黑名单用户，走服务给予的产品列表界面
                                    ProductData theReturnJsonData = LocalJsonResultUtils.JsonToObject(result, ProductData.class);
                                    Intent intent = new Intent(this, AuthenticationListActivity.class);
                                    // The extra is read back with getSerializableExtra and cast to
                                    // ProductData, because TYPE is not set here.
                                    intent.putExtra(AuthenticationListActivity.PRO, theReturnJsonData);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (resultCode == -1) {
                                //身份证不对
                                ToastUtils.showToastMessage(this, "身份证不对！");
                            }

                        }, (throwable -> {
                            //异常返回
                            ToastUtils.showToastMessage(this, "提交失败");
                        }));

                break;
        }
    }
}
