/*
 * Shows a borderless, non-cancelable list of banks, one row per bank, with a logo beside the
 * bank's name. The rows are built in code from two parallel arrays and added to a container from
 * the inflated layout. The only way to close the list is the finish button. dip2px converts dp
 * sizes to pixels for the margins and the logo size.
 */
package com.tortebex.team.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortebex.team.R;

/**
 * Description: 银行列表
 */
public class BanksDialogFragment extends DialogFragment {

    /**
     * Parallel to banksimg: entry i here is the name shown next to logo i there, so the two arrays
     * must keep the same length and order.
     */
    private String[] banksname = {
            "北京银行",
            "广东发展银行",
            "华夏银行",
            "交通银行",
            "平安银行",
            "上海浦东发展银行",
            "上海银行",
            "兴业银行",
            "邮政银行",
            "招商银行",
            "中国工商",
            "中国光大银行",
            "中国建设银行",
            "中国民生银行",
            "中国农业银行",
            "中国银行",
            "中信银行"
    };
    /**
     * The loop indexes this array with the index of banksname, so it must have at least as many
     * entries.
     */
    private int[] banksimg = {
            R.drawable.bank_bj,
            R.drawable.bank_gdfz,
            R.drawable.bank_hx,
            R.drawable.bank_jt,
            R.drawable.bank_zgpa,
            R.drawable.bank_shpdfz,
            R.drawable.bank_sh,
            R.drawable.bank_xy,
            R.drawable.bank_yz,
            R.drawable.bank_zs,
            R.drawable.bank_zggs,
            R.drawable.bank_zggd,
            R.drawable.bank_gzjs,
            R.drawable.bank_zgms,
            R.drawable.bank_zgny,
            R.drawable.bank_zgyh,
            R.drawable.bank_zxyh
    };

    /**
     * Set in onCreateView before initView and initListener read from it.
     */
    private View dialogView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_banks, container);
        initView();
        initListener();
        return dialogView;
    }

    /**
     * Builds one horizontal row per bank and appends it to the scrolllayout container in array
     * order.
     */
    private void initView() {
        LinearLayout ll = dialogView.findViewById(R.id.scrolllayout);

        for (int i = 0; i < banksname.length; i++) {
            LinearLayout llbanksname = new LinearLayout(getContext());
            llbanksname.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llbanksParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llbanksParams.gravity = Gravity.CENTER_VERTICAL;
            // Rows take the full width, with 15 dp left and right margins and 5 dp top and bottom
            // margins.
            llbanksParams.setMargins(dip2px(getContext(), 15),
                    dip2px(getContext(), 5), dip2px(getContext(), 15), dip2px(getContext(), 5));
            llbanksname.setLayoutParams(llbanksParams);
            ImageView banksimgages = new ImageView(getContext());
            // Each logo is fixed at 25 dp square.
            banksimgages.setImageResource(banksimg[i]);
            banksimgages.setLayoutParams(new LinearLayout.LayoutParams(
                    dip2px(getContext(), 25), dip2px(getContext(), 25)));
            TextView bankstextview = new TextView(getContext());
            // Weight 1 with WRAP_CONTENT width lets the name take all the width the logo leaves,
            // and its text is centred horizontally in that space.
            bankstextview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1));
            bankstextview.setText(banksname[i]);
            bankstextview.setGravity(Gravity.CENTER_HORIZONTAL);
            // Index 0 puts the logo first, and the name added next sits to its right.
            llbanksname.addView(banksimgages, 0);
            llbanksname.addView(bankstextview);
            ll.addView(llbanksname);
        }
    }

    /**
     * setCancelable(false) in onCreate makes this button the only way the dialog closes itself.
     */
    private void initListener() {
        dialogView.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23 px; at density 2.0 it gives 30.5, which truncates to 30.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
