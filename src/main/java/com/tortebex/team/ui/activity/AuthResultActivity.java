/*
 * Lets the user review member products, agree to their terms with one checkbox, and apply. The
 * checkbox drives the apply button's enabled state and look, the check flag of every product, and
 * a marker image. Applying shows a loading dialog with a 20 s timeout and sends the member id in
 * the joint request. On success or error alike it then opens AuthSuccessActivity and finishes.
 * Each product row can open its agreement URL in WebViewActivity.
 */
package com.tortebex.team.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortebex.team.R;
import com.tortebex.team.adapter.MemberAdapter;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.bean.baiodan.MemberPro;
import com.tortebex.team.dialog.MyLoadingDialog;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.SPUtils;
import com.tortebex.team.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 认证结果页面
 */
public class AuthResultActivity extends BaseActivity implements MyLoadingDialog.OnTimeoutListener {

    private CheckBox cbAgree;
    private RecyclerView rvProduct;
    private Button btnApply;
    private ImageView ivOne;

    private MemberAdapter memberAdapter;
    private List<MemberPro> memberProList;
    private MyLoadingDialog loadingDialog;
    private String memberId;
    private Disposable requestJoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_result);

        // Unchecked cast of the serialized extra; if the extra is absent the list stays null and
        // no product list is built.
        memberProList = (List<MemberPro>) getIntent().getSerializableExtra("member_pro");
        memberId = getIntent().getStringExtra("member_id");
        // A missing or empty extra falls back to the id stored under sp_member_id, with an empty
        // string as the default.
        if (TextUtils.isEmpty(memberId)) {
            memberId = SPUtils.getString("sp_member_id", "", this);
        }

        cbAgree = findViewById(R.id.cb_agree);
        ivOne = findViewById(R.id.iv_one);
        rvProduct = findViewById(R.id.rv_product);
        btnApply = findViewById(R.id.btn_apply);

        setProduct();
        initLoading();
        // Syncs the button with the checkbox's starting state, since the change listener only
        // fires on later toggles.
        setApplyButton(cbAgree.isChecked());

        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());

        // 同意产品相关协议
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setApplyButton(isChecked);
            if (memberProList != null && memberProList.size() > 0) {
                // Agreement is all or nothing: every product's check flag follows the single
                // checkbox before the list is handed to the adapter again.
                for (MemberPro memberPro : memberProList) {
                    memberPro.setCheck(isChecked);
                }
            }

            if (memberAdapter != null) {
                memberAdapter.setNewData(memberProList);
            }

            ivOne.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        btnApply.setOnClickListener(v -> {
            // 申请
            if (!cbAgree.isChecked()) {
                showToast("请同意提示内容");
                return;
            }

            showLoadingDialog();

            // An empty id is sent as an empty string.
            requestJoint = ApiRequestUtils.requestJoint(!TextUtils.isEmpty(memberId) ? memberId : "")
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(result -> {
                        dismissLoadingDialog();
                        startActivity(new Intent(this, AuthSuccessActivity.class));
                        finish();
                    }, throwable -> {
                        dismissLoadingDialog();
                        startActivity(new Intent(this, AuthSuccessActivity.class));
                        finish();
                    });
        });
    }

    /**
     * 设置按钮的状态
     */
    private void setApplyButton(boolean isChecked) {
        btnApply.setEnabled(isChecked);
        btnApply.setBackgroundResource(isChecked ? R.drawable.bg_auth_gradient : R.drawable.bg_auth_gradient2);
        btnApply.setTextColor(isChecked ? getResources().getColor(R.color.text_color_33) : getResources().getColor(R.color.text_color_99));
    }

    /**
     * 产品列表
     */
    private void setProduct() {
        // With a null or empty list nothing is set up and memberAdapter stays null, which is why
        // the toggle listener checks it for null.
        if (memberProList != null && memberProList.size() > 0) {
            rvProduct.setHasFixedSize(true);
            rvProduct.setNestedScrollingEnabled(false);
            rvProduct.setLayoutManager(new LinearLayoutManager(this));

            if (memberAdapter == null) {
                memberAdapter = new MemberAdapter(R.layout.item_member_info, memberProList);
                memberAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    // The position indexes memberProList directly, which matches the rows because
                    // the adapter was built from that same list. Rows with an empty agreement do
                    // nothing.
                    String agreement = memberProList.get(position).getAgreement();
                    if (!TextUtils.isEmpty(agreement)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("web_url", agreement);
                        intent.putExtra("hide_phone_tip", true);
                        intent.putExtra("hide_title", false);
                        intent.putExtra("is_not_adjust", true);
                        startActivity(intent);
                    }
                });
                rvProduct.setAdapter(memberAdapter);
            } else {
                memberAdapter.setNewData(memberProList);
            }
        }
    }

    /**
     * initLoadingDialog
     */
    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        // 20 * 1000 = 20000 ms. When that time passes, the dialog calls onTimeOut here, which only
        // shows a toast and leaves the request running.
        loadingDialog.setTimeOut(20 * 1000);
        loadingDialog.setTips("正在申请...");
    }

    /**
     * 弹出加载数据提示框
     */
    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * dismissLoadingDialog
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    @Override
    public void onTimeOut() {
        showToast("申请超时");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the request keeps a late response from starting AuthSuccessActivity after this
        // screen is destroyed.
        SubscribeUtils.disposable(requestJoint);
        dismissLoadingDialog();
    }
}
