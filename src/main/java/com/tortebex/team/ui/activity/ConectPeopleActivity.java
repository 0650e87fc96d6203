/*
 * Collects three emergency contacts and posts them in one request. Each relation TextView opens a
 * single shared picker, and the index of the tapped row is kept in picking so the picker's
 * callback knows which slot of relas and which TextView to fill. submit checks the rows in order
 * and stops at the first problem, then sends relation, name and phone for contacts one to three in
 * fixed argument positions. The page closes only when the server answers code 1.
 */
package com.tortebex.team.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 联系人信息：三位联系人的关系、姓名和电话，以 "is_auth" 提交
 */
public class ConectPeopleActivity extends BaseActivity {

    /**
     * These are the picker options; the picker reports the chosen index, which is looked up here,
     * so this order must match what setPicker receives.
     */
    private static final List<String> RELATIONS = Arrays.asList("父母", "配偶", "子女", "兄弟姐妹", "朋友", "同事");
    private static final String[] ORDER = {"第一", "第二", "第三"};

    private final TextView[] tvRela = new TextView[3];
    private final EditText[] etName = new EditText[3];
    private final EditText[] etPhone = new EditText[3];
    /** 已选的关系，未选为 null */
    private final String[] relas = new String[3];
    /**
     * Row index of the open relation picker; the row's click listener writes it right before show.
     */
    private int picking;
    private OptionsPickerView<String> pvRelation;
    private Disposable commitDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conect_people);
        int[] relaIds = {R.id.tv_rela1, R.id.tv_rela2, R.id.tv_rela3};
        int[] nameIds = {R.id.et_name1, R.id.et_name2, R.id.et_name3};
        int[] phoneIds = {R.id.et_phone1, R.id.et_phone2, R.id.et_phone3};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            tvRela[i] = findViewById(relaIds[i]);
            etName[i] = findViewById(nameIds[i]);
            etPhone[i] = findViewById(phoneIds[i]);
            // pvRelation is assigned after this loop, which works because the listener only runs
            // on a tap after onCreate has finished.
            tvRela[i].setOnClickListener(v -> {
                picking = index;
                pvRelation.show();
            });
        }
        pvRelation = new OptionsPickerView.Builder(this, (options1, options2, options3, v) -> {
            // options1 indexes RELATIONS: choosing 配偶 for the second row stores it in relas[1] and
            // shows it on tvRela[1].
            relas[picking] = RELATIONS.get(options1);
            tvRela[picking].setText(relas[picking]);
        }).setTitleText("请选择关系").build();
        pvRelation.setPicker(RELATIONS);
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_next).setOnClickListener(v -> submit());
    }

    private void submit() {
        String[] names = new String[3];
        String[] phones = new String[3];
        // Rows are checked one at a time, relation then name then phone, so a missing second-row
        // relation is reported before an empty third-row name.
        for (int i = 0; i < 3; i++) {
            names[i] = etName[i].getText().toString().trim();
            phones[i] = etPhone[i].getText().toString().trim();
            if (relas[i] == null) {
                ToastUtils.showToastMessage(this, "请选择" + ORDER[i] + "联系人的关系");
                return;
            }
            if (TextUtils.isEmpty(names[i])) {
                ToastUtils.showToastMessage(this, "请填写" + ORDER[i] + "联系人的姓名");
                return;
            }
            // The phone must be exactly eleven digits starting with 1: 13812345678 passes, while
            // +8613812345678 and 1381234567 fail.
            if (!phones[i].matches("1\\d{10}")) {
                ToastUtils.showToastMessage(this, "请填写正确的" + ORDER[i] + "联系人手机号");
                return;
            }
        }
        // Relation, name and phone are passed for contacts one, two and three in that order; the
        // zeros and empty strings fill the request's other parameters.
        commitDisposable = ApiRequestUtils.requestPersoncomit("is_auth", 0, 0, "", "", "", "",
                relas[0], names[0], phones[0], relas[1], names[1], phones[1], relas[2], names[2], phones[2],
                "", "", "", "", "", "", "", "")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // A body that isn't JSON throws here, and RxJava sends that throw to the error
                    // consumer, so the user sees the failure toast.
                    JSONObject jsonObject = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    // The server's msg is shown for every reply, success or not.
                    ToastUtils.showToastMessage(this, JsonUtils.parseJsonString(jsonObject, "msg"));
                    if (code == 1) {
                        finish();
                    }
                }, throwable -> showToast("联系人信息提交失败"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // commitDisposable is still null when no request has been sent.
        SubscribeUtils.disposable(commitDisposable);
    }
}
