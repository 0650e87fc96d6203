// Stand-in for BottomBarLayout (com.chaychan.library), written from the app's calls: a row of
// BottomBarItems kept in step with a ViewPager.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BottomBarLayout extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    private final List<BottomBarItem> mItems = new ArrayList<>();
    private int mCurrentItem;
    private ViewPager mViewPager;
    private OnItemSelectedListener mOnItemSelectedListener;

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(BottomBarItem item) {
        mItems.add(item);
        item.setStatus(mItems.size() - 1 == mCurrentItem);
        item.setOnClickListener(v -> setCurrentItem(mItems.indexOf(item)));
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        mItems.clear();
        mCurrentItem = 0;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** Selects the item and moves the pager to it at once. */
    public void setCurrentItem(int position) {
        select(position);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    /** Marks the item at position selected; the listener hears of a change of item. */
    private void select(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        int previous = mCurrentItem;
        mCurrentItem = position;
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).setStatus(i == position);
        }
        if (previous != position && mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(mItems.get(position), previous, position);
        }
    }
}
