/*
 * Collects a user's employer details (name, address, phone, company type and position) and submits
 * them in one request. The two choice fields are filled from single-column pickers, whose
 * callbacks copy the chosen list label into a TextView. On the next-button tap, onClick checks
 * that every field is set, turns the two labels into numeric codes, and sends them with the typed
 * text. The server's message is always shown, and the screen closes only when the result code is
 * 1. The placeholder texts set in onCreate are what the validation compares against to detect a
 * missing choice.
 */
package com.tortebex.team.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WorkPlaceActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvtitle;
    private EditText et_name, et_num, addplace; //单位名称
    private OptionsPickerView pvZylx, pvSszy;
    private TextView zhiye, sszy_txt;
    /**
     * Last index returned by each picker; kept only for logging and label lookup.
     */
    int zylxIndex, sszyIndex;
    private List<String> zylxList = null, sszyList = null;
    /**
     * Numeric codes sent to the server. Each is overwritten from the label on every valid submit,
     * so the defaults 6 and 1 would only be sent if a label matched no branch.
     */
    private int choosezylx = 6, choosesszy = 1;
    private Button btn_next;
    private LinearLayout sszy;
    private LinearLayout zylx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workplace);
        mTvtitle = findViewById(R.id.tv_title);
        zhiye = findViewById(R.id.zhiye);
        zylx = findViewById(R.id.zylx);
        et_name = findViewById(R.id.et_name);
        et_num = findViewById(R.id.et_num);
        addplace = findViewById(R.id.addplace);
        sszy_txt = findViewById(R.id.sszy_txt);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        sszy = findViewById(R.id.sszy);
        sszy.setOnClickListener(this);
        mTvtitle.setText("单位信息");
        zylx.setOnClickListener(this);
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        // Picker row order is this list's order, since the picker returns an index into it;
        // reordering here changes which label a row shows but not the codes chosen in onClick.
        zylxList = new ArrayList<>();
        zylxList.add("国有企业");
        zylxList.add("国有控股企业");
        zylxList.add("外资企业");
        zylxList.add("合资企业");
        zylxList.add("私企民企");
        zylxList.add("事业单位");
        zylxList.add("国家行政机关");
        zylxList.add("政府");
        sszyList = new ArrayList<>();
        sszyList.add("一般员工");
        sszyList.add("基层管理");
        sszyList.add("中层管理");
        sszyList.add("高层管理法人");
        sszyList.add("技术员工");
        sszyList.add("其他");
        // The pickers are built after both lists are filled because each one hands its list to
        // setPicker.
        initZylxPicker();
        initSszyPicker();
        // These placeholder strings must stay identical to the ones checked in onClick, or an
        // unset choice would pass validation.
        zhiye.setText("请选择类型");
        sszy_txt.setText("请选择职业");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:
                // Checks run in a fixed order (name, address, phone, type, position), and only the
                // first failing one shows its toast.
                if (TextUtils.isEmpty(et_name.getText()) || et_name.getText().toString().length() == 0) {
                    ToastUtils.showToastMessage(this, "请填写单位名称");
                } else if (addplace.getText().toString().length() == 0) {
                    ToastUtils.showToastMessage(this, "请填写单位地址");
                } else if (TextUtils.isEmpty(et_num.getText()) || et_num.getText().toString().length() == 0) {
                    ToastUtils.showToastMessage(this, "请填写单位电话");
                } else if (zhiye.getText().equals("请选择类型")) {
                    ToastUtils.showToastMessage(this, "请选择类型");
                } else if (sszy_txt.getText().equals("请选择职业")) {
                    ToastUtils.showToastMessage(this, "请选择职业");
                } else {
                    // Type codes are not list indexes and skip numbers: for example, "外资企业" is row
                    // 2 in zylxList but is sent as 3, and "政府" (row 7) is sent as 15.
                    if (zhiye.getText().toString().trim().equals("国有企业")) {
                        choosezylx = 0;
                    } else if (zhiye.getText().toString().trim().equals("国有控股企业")) {
                        choosezylx = 2;
                    } else if (zhiye.getText().toString().trim().equals("外资企业")) {
                        choosezylx = 3;
                    } else if (zhiye.getText().toString().trim().equals("合资企业")) {
                        choosezylx = 5;
                    } else if (zhiye.getText().toString().trim().equals("私企民企")) {
                        choosezylx = 6;
                    } else if (zhiye.getText().toString().trim().equals("事业单位")) {
                        choosezylx = 7;
                    } else if (zhiye.getText().toString().trim().equals("国家行政机关")) {
                        choosezylx = 12;
                    } else if (zhiye.getText().toString().trim().equals("政府")) {
                        choosezylx = 15;
                    }

                    // Position codes run 1 to 6 in the same order as sszyList.
                    if (sszy_txt.getText().toString().trim().equals("一般员工")) {
                        choosesszy = 1;
                    } else if (sszy_txt.getText().toString().trim().equals("基层管理")) {
                        choosesszy = 2;
                    } else if (sszy_txt.getText().toString().trim().equals("中层管理")) {
                        choosesszy = 3;
                    } else if (sszy_txt.getText().toString().trim().equals("高层管理法人")) {
                        choosesszy = 4;
                    } else if (sszy_txt.getText().toString().trim().equals("技术员工")) {
                        choosesszy = 5;
                    } else if (sszy_txt.getText().toString().trim().equals("其他")) {
                        choosesszy = 6;
                    }
                    // Arguments in order: "is_company", two zeros, trimmed name, trimmed phone,
                    // type code, position code, sixteen empty strings, then the address, which is
                    // sent untrimmed.
                    ApiRequestUtils.requestPersoncomit("is_company",
                            0, 0, "" + et_name.getText().toString().trim(), "" + et_num.getText().toString().trim(),
                            "" + choosezylx, "" + choosesszy, "", "", "", "", "", "", "", "",
                            "", "", "", "", "", "", "", "", addplace.getText().toString())
                            .compose(SubscribeUtils.switchSchedulers())
                            .subscribe(s -> {
                                JSONObject result = new JSONObject(s);
                                JsonUtils.parseJsonObject(result, "data");
                                int code = JsonUtils.parseResultCode(s);
                                String msg = JsonUtils.parseJsonString(result, "msg");
                                ToastUtils.showToastMessage(this, msg);
                                // The server message is shown whatever the code. Only code 1
                                // closes the form, so other codes leave the entries in place for
                                // correction. A request error shows 提交失败.
                                if (code == 1) {
                                    finish();
                                }
                            }, throwable -> ToastUtils.showToastMessage(this, "提交失败"));
                }
                break;
            case R.id.zylx:
                // Opens the company-type picker; its callback replaces the placeholder in zhiye.
                pvZylx.show();
                break;
            case R.id.sszy:
                // Opens the position picker; its callback replaces the placeholder in sszy_txt.
                pvSszy.show();
                break;
        }
    }


    /**
     * Single-column picker for company type. Only options1 is used, as an index into zylxList.
     */
    private void initZylxPicker() {

        // options1 is the chosen row, for example 2 puts "外资企业" into zhiye. The other two option
        // values are only logged.
        pvZylx = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = "options1: " + options1 + "\noptions2: " + option2 + "\noptions3: " + options3;
                zylxIndex = options1;
                Log.e("工作", zylxIndex + "//" + tx);
                zhiye.setText(zylxList.get(zylxIndex) + "");
            }
        })
                .setTitleText("请选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(getResources().getColor(R.color.bg_color_e5))
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.RED)
                .build();
        pvZylx.setPicker(zylxList);
    }

    /**
     * Single-column picker for position. options1 indexes sszyList.
     */
    private void initSszyPicker() {

        // Same pattern as the type picker: the chosen row index selects the sszyList label shown
        // in sszy_txt.
        pvSszy = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = "options1: " + options1 + "\noptions2: " + option2 + "\noptions3: " + options3;
                sszyIndex = options1;
                Log.e("工作", sszyIndex + "//" + tx);
                sszy_txt.setText(sszyList.get(sszyIndex) + "");
            }
        })
                .setTitleText("请选择")
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(getResources().getColor(R.color.bg_color_e5))
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.RED)
                .build();
        // The position list becomes the picker's only column.
        pvSszy.setPicker(sszyList);
    }
}
