package com.tortebex.team.base;

/**
 * A ViewPager page that loads its data only while it is the page shown. The pager reports the
 * shown page through setUserVisibleHint; subclasses also call lazyLoad from onResume.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /**
     * True while this page is the one the pager shows.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * Loads the page's data; subclasses check that their views are ready and isVisible holds.
     */
    protected abstract void lazyLoad();
}
