package com.bralarex.framework.widgets.scrolltitle.its;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bralarex.framework.widgets.scrolltitle.ScrollTitleBar;

/**
 * Keeps a ScrollTitleBar and its indicator in step with a ViewPager and reports page changes to
 * focusedFragment.
 */
public abstract class OnViewPagerChangeListener implements ViewPager.OnPageChangeListener {
    private final int itemWidth;
    private final ScrollTitleBar titleBar;
    private final View indicatorBar;
    private int lastPosition;

    /**
     * indicatorBar is given itemWidth as its width and slides itemWidth per page.
     */
    public OnViewPagerChangeListener(ViewPager pager, int itemWidth, ScrollTitleBar titleBar, View indicatorBar) {
        this.itemWidth = itemWidth;
        this.titleBar = titleBar;
        this.indicatorBar = indicatorBar;
        lastPosition = pager.getCurrentItem();
        if (indicatorBar != null && indicatorBar.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = indicatorBar.getLayoutParams();
            lp.width = itemWidth;
            indicatorBar.setLayoutParams(lp);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        titleBar.moveIndicator(indicatorBar, (position + positionOffset) * itemWidth);
    }

    @Override
    public void onPageSelected(int position) {
        titleBar.setCurrentTitle(position);
        int last = lastPosition;
        lastPosition = position;
        focusedFragment(position, last);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The pager moved from lastPosition to selectPosition.
     */
    public abstract void focusedFragment(int selectPosition, int lastPosition);
}
