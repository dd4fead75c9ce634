/*
 * Contract for an indicator that binds to a LazyViewPager, optionally at a start position, and
 * itself receives that pager's page-change callbacks.
 */
package com.viewpagerindicator;

import com.viewpagerindicator.lazyviewpager.LazyViewPager;

public interface LazyPageIndicator extends LazyViewPager.OnPageChangeListener {
    public void setViewPager(LazyViewPager view);
    public void setViewPager(LazyViewPager view, int initialPosition);
    public void setCurrentItem(int item);
    public void setOnPageChangeListener(LazyViewPager.OnPageChangeListener listener);
    public void notifyDataSetChanged();
}
