/*
 * Collects marital status, education level and a province/city/district address with detail text,
 * then submits them to the server. Each of the two checkbox groups is kept to one choice by
 * onClick, and each choice is stored as the checkbox's label text. The base class's pickers call
 * back one level at a time, province, then city, then district, and each callback opens the next
 * picker. On submit the labels become numeric codes, the address fields are checked, and the
 * request goes out, closing the screen when the server returns code 1.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseLevelThreeLinkageActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 个人信息
 */
public class PersonalActivity extends BaseLevelThreeLinkageActivity implements View.OnClickListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener, BaseLevelThreeLinkageActivity.OnAddressSelectedListener2, BaseLevelThreeLinkageActivity.OnAddressSelectedListener3 {
    private TextView mTvtitle;
    private CheckBox check1;
    private CheckBox check2;
    private CheckBox check3;
    private CheckBox check4;
    private CheckBox xlcheck1;
    private CheckBox xlcheck2;
    private CheckBox xlcheck3;
    private CheckBox xlcheck4;
    private CheckBox xlcheck5;
    private CheckBox xlcheck6;
    private CheckBox xlcheck7;
    private CheckBox xlcheck8;
    private CheckBox xlcheck9;
    private Button btn_next;
    private EditText place_details;
    private TextView place;
    /**
     * Label of the checked marital box; the default "未婚" maps to 0 on submit, which matches hy's
     * default.
     */
    private String hunying = "未婚";
    private int hy = 0;
    /**
     * Starts at 20, the code for "大学本科", which matches xueli's default.
     */
    private int xl = 20;
    private String xueli = "大学本科";

    /**
     * Display text built up as province, then province plus city; it stays "请选择" until a province
     * is picked.
     */
    private String name = "请选择";
    /**
     * The id fields hold the region ids sent to the server, and the text fields hold the names.
     * The names keep "请选择" until their level is picked, which the submit checks rely on.
     */
    private String shenId = "";
    private String shiId = "";
    private String quId = "";

    private String shenText = "请选择";
    private String shiText = "请选择";
    private String quText = "请选择";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        mTvtitle = findViewById(R.id.tv_title);

        check1 = findViewById(R.id.check1);
        check2 = findViewById(R.id.check2);
        check3 = findViewById(R.id.check3);
        check4 = findViewById(R.id.check4);
        xlcheck1 = findViewById(R.id.xlcheck1);
        xlcheck2 = findViewById(R.id.xlcheck2);
        xlcheck3 = findViewById(R.id.xlcheck3);
        xlcheck4 = findViewById(R.id.xlcheck4);
        xlcheck5 = findViewById(R.id.xlcheck5);
        xlcheck6 = findViewById(R.id.xlcheck6);
        xlcheck7 = findViewById(R.id.xlcheck7);
        xlcheck8 = findViewById(R.id.xlcheck8);
        xlcheck9 = findViewById(R.id.xlcheck9);
        btn_next = findViewById(R.id.btn_next);
        place_details = findViewById(R.id.place_details);
        place = findViewById(R.id.place);

        mTvtitle.setText("个人信息");
        place.setOnClickListener(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        check1.setOnClickListener(this);
        check2.setOnClickListener(this);
        check3.setOnClickListener(this);
        check4.setOnClickListener(this);
        xlcheck1.setOnClickListener(this);
        xlcheck2.setOnClickListener(this);
        xlcheck3.setOnClickListener(this);
        xlcheck4.setOnClickListener(this);
        xlcheck5.setOnClickListener(this);
        xlcheck6.setOnClickListener(this);
        xlcheck7.setOnClickListener(this);
        xlcheck8.setOnClickListener(this);
        xlcheck9.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // The three listeners receive the province, city and district picks; this screen
        // implements all three.
        setOnAddressSelectedListener(this);
        setOnAddressSelectedListener2(this);
        setOnAddressSelectedListener3(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.place:
                showPickerView();
                break;
            // A tapped CheckBox toggles itself before onClick runs, so each case checks it again
            // and unchecks the rest of its group. That keeps one box checked even when the user
            // taps the box that is already checked.
            case R.id.check1:
                check1.setChecked(true);
                // The label text itself is stored, so the labels must match the strings compared
                // under btn_next or the code mapping will not find them.
                hunying = check1.getText().toString();
                check2.setChecked(false);
                check3.setChecked(false);
                check4.setChecked(false);
                break;
            case R.id.check2:
                check1.setChecked(false);
                check2.setChecked(true);
                check3.setChecked(false);
                check4.setChecked(false);
                hunying = check2.getText().toString();
                break;
            case R.id.check3:
                check1.setChecked(false);
                check2.setChecked(false);
                check3.setChecked(true);
                check4.setChecked(false);
                hunying = check3.getText().toString();
                break;
            case R.id.check4:
                check1.setChecked(false);
                check2.setChecked(false);
                check3.setChecked(false);
                check4.setChecked(true);
                hunying = check4.getText().toString();
                break;
            // The education group has nine boxes and follows the same pattern as the marital
            // group, storing the label in xueli.
            case R.id.xlcheck1:
                xlcheck1.setChecked(true);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli = xlcheck1.getText().toString();
                break;
            case R.id.xlcheck2:
                xueli = xlcheck2.getText().toString();
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(true);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                break;
            case R.id.xlcheck3:
                xueli = xlcheck3.getText().toString();
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(true);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                break;
            case R.id.xlcheck4:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(true);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli = xlcheck4.getText().toString();
                break;
            case R.id.xlcheck5:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(true);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);

                xueli = xlcheck5.getText().toString();
                break;
            case R.id.xlcheck6:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(true);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);
                xueli = xlcheck6.getText().toString();
                break;
            case R.id.xlcheck7:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(true);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(false);

                xueli = xlcheck7.getText().toString();
                break;
            case R.id.xlcheck8:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(true);
                xlcheck9.setChecked(false);
                xueli = xlcheck8.getText().toString();
                break;
            case R.id.xlcheck9:
                xlcheck1.setChecked(false);
                xlcheck2.setChecked(false);
                xlcheck3.setChecked(false);
                xlcheck4.setChecked(false);
                xlcheck5.setChecked(false);
                xlcheck7.setChecked(false);
                xlcheck6.setChecked(false);
                xlcheck8.setChecked(false);
                xlcheck9.setChecked(true);
                xueli = xlcheck9.getText().toString();
                break;

            case R.id.btn_next:
                Log.e("提交的状态", hunying + xueli);

                // There is no final else here, so an unmatched label leaves hy at its last value;
                // for example, a first submit with an unknown label keeps 0.
                if (hunying.equals("未婚")) {
                    hy = 0;
                } else if (hunying.equals("已婚")) {
                    hy = 1;
                } else if (hunying.equals("丧偶")) {
                    hy = 2;
                } else if (hunying.equals("离异")) {
                    hy = 3;
                }
                // Unlike the marital mapping, any label not listed falls to 90; for example "高中"
                // gives 60 and an unlisted label gives 90.
                if (xueli.equals("大学本科")) {
                    xl = 20;
                } else if (xueli.equals("研究生")) {
                    xl = 10;
                } else if (xueli.equals("大学专科")) {
                    xl = 30;
                } else if (xueli.equals("中专或中技")) {
                    xl = 40;
                } else if (xueli.equals("技术学校")) {
                    xl = 50;
                } else if (xueli.equals("高中")) {
                    xl = 60;
                } else if (xueli.equals("初中")) {
                    xl = 70;
                } else if (xueli.equals("小学")) {
                    xl = 80;
                } else xl = 90;

                // The codes above are already updated when any of these checks returns early. All
                // three address levels must be picked before submitting, and each missing level
                // shows the same message.
                if ((name.equals("请选择"))) {
                    ToastUtils.showToastMessage(this, "请选择省市区");
                    return;
                }
                if ((shenText.equals("请选择"))) {
                    ToastUtils.showToastMessage(this, "请选择省市区");
                    return;
                }
                if ((quText.equals("请选择"))) {
                    ToastUtils.showToastMessage(this, "请选择省市区");
                    return;
                }
                if ((shiText.equals("请选择"))) {
                    ToastUtils.showToastMessage(this, "请选择省市区");
                    return;
                }
                // Trimming makes text made only of spaces count as empty.
                String address = place_details.getText().toString().trim();
                if (address.length() == 0) {
                    ToastUtils.showToastMessage(this, "请填写详细信息");
                    return;
                }

                // Arguments are positional: the action string "complete", the two codes, then
                // empty strings for the fields this screen does not collect, then the three region
                // ids, the detail address and one more empty string. The response is handled after
                // compose applies SubscribeUtils' scheduler switch.
                ApiRequestUtils.requestPersoncomit("complete", hy, xl,
                        "", "", "",
                        "", "", "",
                        "", "", "", "", "", "",
                        "", "", "", "", shenId, shiId, quId, address, "").compose(SubscribeUtils.<String>switchSchedulers()).subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    JsonUtils.parseJsonObject(jsonObject, "data");
                    int code = JsonUtils.parseResultCode(result);
                    // The server's msg is shown whatever the code, so a failure shows that message
                    // and then the fixed failure text.
                    ToastUtils.showToastMessage(this, JsonUtils.parseJsonString(jsonObject, "msg"));
                    // Only code 1 counts as success and closes the screen; a request error goes to
                    // the second handler instead.
                    if (code == 1) {
                        finish();
                    } else {
                        showToast("个人信息提交失败");
                    }
                }, throwable -> {
                    showToast("个人信息提交失败");
                });
                break;
        }
    }

    @Override
    public void onAddressSelected(String addressid, String shenname) {
        Log.e("选择地址", "address:" + addressid + "provinceCode" + shenname);
        // A province pick resets name to the province alone, dropping any earlier city, and the
        // province id is then passed to the city picker.
        name = shenname;
        shenText = shenname;
        shenId = addressid;
        // A new province clears the city and district of an earlier pick until they are picked.
        shiText = "请选择";
        quText = "请选择";
        showPickerView2(addressid, shenname);
    }


    @Override
    public void onAddressSelected2(String addressid, String shiname) {
        Log.e("选择市", "address:" + addressid + "provinceCode" + shiname);
        shiId = addressid;
        shiText = shiname;
        quText = "请选择";
        // name becomes province plus city; this relies on the province callback having just reset
        // name, and the combined text is handed to the district picker.
        name = name + shiname;
        showPickerView3(addressid, name);
    }

    @Override
    public void onAddressSelected3(String addressid, String quname) {
        Log.e("选择区", "address:" + addressid + "provinceCode" + quname);
        quId = addressid;
        quText = quname;

        // The district is added only to the shown text, not to name, so each district pick shows
        // province, city and district once.
        place.setText(name + quname);
    }
}
