package com.tortebex.team.ui.activity;

/**
 * The submitted 个人信息, shown as FinishworkplaceActivity shows its step.
 */
public class FinsihPersonmsgActivity extends FinishworkplaceActivity {

    @Override
    protected String stepTitle() {
        return "个人信息";
    }
}
