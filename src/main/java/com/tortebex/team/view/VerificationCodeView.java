/*
 * Builds a single number-only EditText in code, capped at six characters by a LengthFilter, and
 * reports edits to at most one listener through a TextWatcher. getInputContent reads the field's
 * current text at any time, whatever the listener has heard.
 */
package com.tortebex.team.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Six-digit code entry. The listener hears when the sixth digit is typed and when a digit is
 * deleted.
 */
public class VerificationCodeView extends LinearLayout {

    private static final int CODE_LENGTH = 6;
    private EditText editText;
    private InputCompleteListener inputCompleteListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setHint("请输入6位验证码");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits made before a listener is set are dropped and are not replayed later.
                if (inputCompleteListener == null) {
                    return;
                }
                // Deletion means an edit removed more characters than it inserted. Replacing one
                // selected digit in a full field (before 1, count 1) leaves the length at six, so
                // inputComplete fires again.
                if (before > count) {
                    inputCompleteListener.deleteContent();
                } else if (s.length() == CODE_LENGTH) {
                    inputCompleteListener.inputComplete();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    public String getInputContent() {
        return editText.getText().toString();
    }

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }
}
