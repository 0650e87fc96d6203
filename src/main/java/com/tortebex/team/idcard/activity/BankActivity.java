/*
 * Lets the user bind a bank card by typing its number. Tapping add sends the trimmed number to the
 * server through the shared schedulers; the server's msg is toasted, and a code of 1 closes the
 * screen while any other code adds a failure toast. The close button finishes the screen, and the
 * support link shows the list of banks in a dialog. The pending request is disposed when the
 * activity is destroyed.
 */
package com.tortebex.team.idcard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;
import com.tortebex.team.utils.ApiRequestUtils;
import com.tortebex.team.utils.JsonUtils;
import com.tortebex.team.utils.SubscribeUtils;
import com.tortebex.team.utils.ToastUtils;
import com.tortebex.team.view.BanksDialogFragment;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class BankActivity extends BaseActivity implements View.OnClickListener{

    private EditText etBankNum;
    private Disposable bankCardDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bank);
        initView();
    }

    private void initView() {
        etBankNum = findViewById(R.id.et_bank_num);

        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.tv_support_bank).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_add:
                // Trimmed first, so input made only of spaces counts as empty and gets the prompt
                // below instead of a request.
                String bankNum = etBankNum.getText().toString().trim();
                if (!TextUtils.isEmpty(bankNum)) {
                    // Only the card number is filled in; the other four arguments are passed
                    // empty.
                    bankCardDisposable = ApiRequestUtils.requestAddbankCard(bankNum,"","","","")
                            .compose(SubscribeUtils.switchSchedulers())
                            .subscribe(response -> {
                                // If the response is not valid JSON, this throws inside the
                                // consumer, and RxJava routes it to the error handler below, so
                                // the user sees the failure toast.
                                JSONObject jsonObject = new JSONObject(response);
                                int code = JsonUtils.parseResultCode(response);
                                String msg = JsonUtils.parseJsonString(jsonObject,"msg");
                                // The server's message is shown whatever the code, so on failure
                                // two toasts appear: this one, then the fixed one.
                                ToastUtils.showToastMessage(BankActivity.this,msg);
                                // A code of 1 is the only one that counts as success and closes
                                // the screen.
                                if (code == 1) {
                                    finish();
                                }else {
                                    showToast("绑定银行卡失败");
                                }
                            }, throwable -> {
                                showToast("绑定银行卡失败");
                            });
                }else {
                    showToast("请输入银行卡号");
                }
                break;
            case R.id.tv_support_bank:
                BanksDialogFragment dialogFragment = new BanksDialogFragment();
                dialogFragment.show(getSupportFragmentManager(),"BanksDialogFragment");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops callbacks from a pending bind request from reaching this activity after
        // it is destroyed.
        SubscribeUtils.disposable(bankCardDisposable);
    }
}
