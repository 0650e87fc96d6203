/*
 * Shows the loan-application status screen titled "借款申请" with two links. The xiangqin view opens
 * the order list in OrderAct, and the jiekuan view starts MainActivity. Both open a new screen on
 * top of this one without finishing it, so going back returns here.
 */
package com.tortebex.team.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tortebex.team.MainActivity;
import com.tortebex.team.R;
import com.tortebex.team.base.BaseActivity;

public class ApplayAct extends BaseActivity {

    TextView mTvtitle,zhuangtai,xiangqin,jiekuan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_sfzmsg);

        mTvtitle=findViewById(R.id.tv_title);
        zhuangtai=findViewById(R.id.zhuangtai);
        xiangqin=findViewById(R.id.xiangqin);
        jiekuan=findViewById(R.id.jiekuan);
        xiangqin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(ApplayAct.this, OrderAct.class);
                startActivity(intent);
            }
        });
        mTvtitle.setText("借款申请");
        jiekuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain intent with no flags, so a new MainActivity goes onto the back stack
                // above this screen.
                Intent intent=new Intent(ApplayAct.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
}
