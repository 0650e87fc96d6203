/*
 * Shows a non-cancelable exit prompt with two buttons. Cancel posts "web_cancel" on the default
 * EventBus and leaves the dialog open. Continue only dismisses the dialog.
 */
package com.tortebex.team.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tortebex.team.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 退出提示的dialog
 */
public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {

    private View dialogView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        // With back presses and outside taps ignored, the user must close the dialog through one
        // of the two buttons.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_exit, container);

        initListener();
        return dialogView;
    }

    private void initListener() {
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // The dialog is not dismissed here, so closing it is left to whatever handles the
                // "web_cancel" event.
                EventBus.getDefault().post("web_cancel");
                break;
            // Continuing posts no event; it only closes the dialog.
            case R.id.btn_continue:
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
