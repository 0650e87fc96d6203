/*
 * Loads the image with Glide into a borderless dialog; a tap on it opens the link in
 * WebViewActivity, then closes the dialog. The image address and the link travel in the fragment
 * arguments under "img" and "url", so they survive the fragment being recreated. The close text
 * dismisses the dialog without opening anything.
 */
package com.tortebex.team.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.tortebex.team.R;
import com.tortebex.team.bean.PopupBean;
import com.tortebex.team.ui.activity.WebViewActivity;

/**
 * Description: 首页弹窗广告，点击图片打开广告链接
 */
public class PopupAdvertiseFragment extends DialogFragment {

    /** The picture and link go into the arguments, so the framework can recreate the dialog. */
    public PopupAdvertiseFragment(PopupBean popupBean) {
        Bundle args = new Bundle();
        args.putString("img", popupBean.getImg());
        args.putString("url", popupBean.getUrl());
        setArguments(args);
    }

    /**
     * The framework uses this constructor when it restores the fragment, and the saved arguments
     * come back with it; requireArguments() in onCreateView throws if no arguments were ever set.
     */
    public PopupAdvertiseFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_popup_advertise, container);
        ImageView ivAdvertise = dialogView.findViewById(R.id.iv_advertise);
        Glide.with(this).load(requireArguments().getString("img")).into(ivAdvertise);
        ivAdvertise.setOnClickListener(v -> {
            String url = requireArguments().getString("url");
            // A null or empty link still closes the dialog, but no screen is started.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", url);
                startActivity(intent);
            }
            dismiss();
        });
        dialogView.findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        return dialogView;
    }
}
