/*
 * Shows a borderless dialog from the identity-auth layout, whose only wired button closes it.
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

/**
 * Description: 实名认证说明的dialog
 */
public class IdentityAuthDialogFragment extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is built, for the borderless theme to take
        // effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_identity_auth, container);
        // The button only dismisses the dialog; nothing is reported back to the host.
        dialogView.findViewById(R.id.btn_know).setOnClickListener(v -> dismiss());
        return dialogView;
    }
}
