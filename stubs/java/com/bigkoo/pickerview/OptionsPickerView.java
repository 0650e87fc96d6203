// Stand-in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView 3.x), written from the app's calls.
// show() opens an android.app.AlertDialog listing the options, level by level; choosing fires the listener.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private OptionsPickerView(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        title = builder.title;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        choose(options1Items, i1 -> {
            List<T> level2 = options2Items == null || i1 >= options2Items.size() ? null : options2Items.get(i1);
            if (level2 == null || level2.isEmpty()) {
                listener.onOptionsSelect(i1, 0, 0, null);
                return;
            }
            choose(level2, i2 -> {
                List<List<T>> l3 = options3Items == null || i1 >= options3Items.size() ? null : options3Items.get(i1);
                List<T> level3 = l3 == null || i2 >= l3.size() ? null : l3.get(i2);
                if (level3 == null || level3.isEmpty()) {
                    listener.onOptionsSelect(i1, i2, 0, null);
                    return;
                }
                choose(level3, i3 -> listener.onOptionsSelect(i1, i2, i3, null));
            });
        });
    }

    private interface OnChosen {
        void chosen(int index);
    }

    private void choose(List<T> items, OnChosen next) {
        if (items == null) {
            return;
        }
        CharSequence[] names = new CharSequence[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, (dialog, which) -> next.chosen(which))
                .setNegativeButton("取消", null)
                .show();
    }

    /** Only the title is used; the look setters are accepted and have no effect in the list dialog. */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentTextSize(int size) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setSelectOptions(int option1) {
            return this;
        }

        public Builder setBgColor(int color) {
            return this;
        }

        public Builder setTitleBgColor(int color) {
            return this;
        }

        public Builder setTitleColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
