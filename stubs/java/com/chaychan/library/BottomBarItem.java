// Stand-in for BottomBarItem (com.chaychan.library), written from the app's calls: an icon over a title.
package com.chaychan.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class BottomBarItem extends LinearLayout {

    private final ImageView mImageView;
    private final TextView mTextView;
    private final int mNormalIcon;
    private final int mSelectedIcon;
    private final int mTitleNormalColor;
    private final int mTitleSelectedColor;

    private BottomBarItem(Builder builder, int normalIcon, int selectedIcon, String title) {
        super(builder.context);
        mNormalIcon = normalIcon;
        mSelectedIcon = selectedIcon;
        mTitleNormalColor = ContextCompat.getColor(builder.context, builder.titleNormalColor);
        mTitleSelectedColor = ContextCompat.getColor(builder.context, builder.titleSelectedColor);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mImageView = new ImageView(builder.context);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(builder.context);
        mTextView.setText(title);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleTextSize);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = UIUtils.dip2Px(builder.context, builder.marginTop);
        addView(mTextView, textParams);

        setStatus(false);
    }

    public TextView getTextView() {
        return mTextView;
    }

    void setStatus(boolean selected) {
        mImageView.setImageResource(selected ? mSelectedIcon : mNormalIcon);
        mTextView.setTextColor(selected ? mTitleSelectedColor : mTitleNormalColor);
    }

    public static class Builder {
        private final Context context;
        private int titleTextSize;
        private int titleNormalColor;
        private int titleSelectedColor;
        private int marginTop;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title size in sp. */
        public Builder titleTextSize(int titleTextSize) {
            this.titleTextSize = titleTextSize;
            return this;
        }

        /** Colour resource id of an unselected title. */
        public Builder titleNormalColor(int titleNormalColor) {
            this.titleNormalColor = titleNormalColor;
            return this;
        }

        /** Colour resource id of the selected title. */
        public Builder titleSelectedColor(int titleSelectedColor) {
            this.titleSelectedColor = titleSelectedColor;
            return this;
        }

        /** Space between icon and title in dp. */
        public Builder marginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        /** The app turns the touch background off, which is what the item shows anyway. */
        public Builder openTouchBg(boolean openTouchBg) {
            return this;
        }

        public BottomBarItem create(int normalIcon, int selectedIcon, String title) {
            return new BottomBarItem(this, normalIcon, selectedIcon, title);
        }
    }
}
