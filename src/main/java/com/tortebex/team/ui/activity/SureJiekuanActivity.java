/*
 * Shows a loan summary taken from the Intent and submits the loan once the agreement box is
 * ticked. onCreate copies address, region codes, coordinates and the ed, qx, yt and xh values from
 * the extras into fields. The btn_next branch of onClick sends most of them, plus the device id,
 * through ApiRequestUtils.requestJDDJK. A code of 1 opens ApplayAct and removes isFirstRun3 from
 * the "share" preferences. The other click targets open agreement pages and four detail screens.
 */
package com.tortebex.team.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.ui.activity.mypage.ApplayAct;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.SystemUtils;
import com.tortebex.team.utils.ToastUtils;
import com.tortebex.team.view.VerificationCodeView;

import org.json.JSONObject;

public class SureJiekuanActivity extends BaseActivity implements View.OnClickListener {
    Button btn_next;
    private CheckBox checkBox;
    TextView tv_agreement, s1, s2, s3, s4;
    TextView mTvtitle;
    private TextView ed1;
    /**
     * These fields hold Intent extras of the same names. getStringExtra gives null for a missing
     * extra, and the values are passed to the request unchecked.
     */
    private String address;
    private String city;
    private String dataSSCode;
    private String district;
    private String dataSSQCode;
    private String lat;
    private String lng;
    private String province;
    private String dataSCode;
    /**
     * ed is shown with a 元 suffix and logged as the loan amount. qx and yt are shown and also
     * sent, while xh is only shown in xuhuan.
     */
    private String ed;
    private String qx;
    private String yt;
    private String xh;
    private TextView yt2;
    private TextView qs1;
    private TextView xuhuan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_surejiekuan);
        mTvtitle = findViewById(R.id.tv_title);
        btn_next = findViewById(R.id.btn_next);
        checkBox = findViewById(R.id.cb_agree);
        tv_agreement = findViewById(R.id.tv_agreement);
        ed1 = findViewById(R.id.ed1);
        yt2 = findViewById(R.id.yt2);
        qs1 = findViewById(R.id.qs1);
        xuhuan = findViewById(R.id.xuhuan);
        address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        dataSSCode = getIntent().getStringExtra("dataSSCode");
        district = getIntent().getStringExtra("district");
        dataSSQCode = getIntent().getStringExtra("dataSSQCode");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        province = getIntent().getStringExtra("province");
        dataSCode = getIntent().getStringExtra("dataSCode");
        ed = getIntent().getStringExtra("ed");
        qx = getIntent().getStringExtra("qx");
        yt = getIntent().getStringExtra("yt");
        xh = getIntent().getStringExtra("xh");
        // String concatenation turns a missing extra into the text "null", so a missing ed shows
        // as "null元".
        ed1.setText(ed + "元");
        yt2.setText(yt + "");
        qs1.setText(qx + "");
        xuhuan.setText(xh + "");
        s1 = findViewById(R.id.s1);
        s2 = findViewById(R.id.s2);
        s3 = findViewById(R.id.s3);
        s4 = findViewById(R.id.s4);
        s1.setOnClickListener(this);
        s2.setOnClickListener(this);
        s3.setOnClickListener(this);
        s4.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        findViewById(R.id.tv_agreement2).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        mTvtitle.setText("确认借款");
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        // function_num defaults to 0 when it is unset. Values 0 to 3 pick the first four agreement
        // titles, and any other value, including a negative one, picks the fifth.
        int function_num = SPUtils.getInt("function_num", 0, this);
        String data = "";
        if (function_num == 0) {
            data = "《示例一借款协议》";
        } else if (function_num == 1) {
            data = "《示例二借款协议》";
        } else if (function_num == 2) {
            data = "《示例三借款协议》";
        } else if (function_num == 3) {
            data = "《示例四借款协议》";
        } else {
            data = "《示例五借款协议》";
        }
        tv_agreement.setText("" + data);
    }

    /**
     * builder.show() creates and shows the dialog in one step, and its result is kept so the
     * buttons can dismiss it. The close and commit buttons both only dismiss it, and the code
     * view's callbacks only log what was entered.
     */
    private void showpayDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_layout3, null);
        builder.setView(view);
        final AlertDialog myDialog = builder.show();
        ImageView delete_pop = view.findViewById(R.id.delete_pop);
        Button btnCommit = view.findViewById(R.id.btnCommit);
        VerificationCodeView icv = view.findViewById(R.id.icv);

        delete_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                myDialog.dismiss();
            }
        });

        // icv is read from inside the anonymous class, which Java allows because the local
        // variable is effectively final.
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {

            @Override
            public void inputComplete() {


                icv.getInputContent();
                Log.i("icv_input", icv.getInputContent());
            }

            @Override
            public void deleteContent() {
                Log.i("icv_delete", icv.getInputContent());
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:

                // With the box unchecked, a toast is shown and no request is sent.
                if (!checkBox.isChecked()) {
                    Toast.makeText(context, R.string.str_no_check_private, Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("AppLog", "借款金额：" + ed);
                // Appending "" turns null values into the string "null". The values go in the
                // order the request method takes them, and the app name is sent as a fixed string.
                ApiRequestUtils.requestJDDJK(address, city, dataSSCode, district, dataSSQCode, lat, lng, province, dataSCode, SystemUtils.getDeviceId(this) + "", "示例应用", ed + "", qx + "", yt + "")
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(result -> {
                            // A null or empty body goes to the else branch and is reported as a
                            // failed submission.
                            if (!TextUtils.isEmpty(result)) {
                                JSONObject jsonObject = new JSONObject(result);
                                // The server's msg is shown for every non-empty answer, whatever
                                // the code.
                                ToastUtils.showToastMessage(this, JsonUtils.parseJsonString(jsonObject, "msg") + "");
                                int code = JsonUtils.parseJsonInt(jsonObject, "code");
                                if (code == 1) {
                                    Intent intent = new Intent(this, ApplayAct.class);
                                    startActivity(intent);
                                    // commit() writes synchronously, so isFirstRun3 is gone by the
                                    // time this line returns. This screen itself stays open after
                                    // ApplayAct starts.
                                    getSharedPreferences("share", MODE_PRIVATE)
                                            .edit()
                                            .remove("isFirstRun3")
                                            .commit();
                                }
                            } else {
                                // An empty body is logged and told as a failed submission.
                                Log.e("LOAN_REQUEST", "ddd111");
                                ToastUtils.showToastMessage(this, "提交失败");
                            }

                        }, throwable -> {
                            // The message and the exception's toString are logged together, and
                            // then the same failure toast as the empty-body case is shown.
                            Log.e("LOAN_REQUEST", "ddd" + throwable.getMessage() + throwable.toString());
                            ToastUtils.showToastMessage(this, "提交失败");
                        });
                break;

            // The label of tv_agreement changes with function_num, but a tap always opens the same
            // JieKuanAgreementActivity.
            case R.id.tv_agreement:
                startActivity(new Intent(context, JieKuanAgreementActivity.class));
                break;
            case R.id.tv_agreement2:
                goJddAgreement();
                break;
            // s1 to s4 each open one detail screen and do not finish this one, so back returns
            // here.
            case R.id.s1:
                startActivity(new Intent(this, SfzMsgActivity.class));
                break;
            case R.id.s2:
                startActivity(new Intent(this, FinishworkplaceActivity.class));
                break;
            case R.id.s3:
                startActivity(new Intent(this, FinsihPersonmsgActivity.class));
                break;
            case R.id.s4:
                startActivity(new Intent(this, FinsihconnectActivity.class));
                break;
        }
    }

    /**
     * Only web_url is passed. Unlike the other WebViewActivity starts in this code, no title or
     * layout extras are set.
     */
    private void goJddAgreement() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", "https://mall.lender.example/agreement/agreement-list.html");
        startActivity(intent);
    }
}
