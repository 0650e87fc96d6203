package com.tortebex.team.ui.activity;

/**
 * The submitted 联系人信息, shown as FinishworkplaceActivity shows its step.
 */
public class FinsihconnectActivity extends FinishworkplaceActivity {

    @Override
    protected String stepTitle() {
        return "联系人信息";
    }
}
