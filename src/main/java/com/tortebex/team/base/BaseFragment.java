package com.tortebex.team.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tortebex.team.utils.ToastUtils;

/**
 * Base of the app's fragments: keeps the host context and shows short toasts.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void showToast(String message) {
        ToastUtils.showToastMessage(context, message);
    }
}
