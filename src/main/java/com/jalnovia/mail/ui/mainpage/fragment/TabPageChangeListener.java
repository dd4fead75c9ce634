/*
 * Reports every tab page selection with the same ActionLogger call; scroll events are ignored.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.viewpagerindicator.lazyviewpager.LazyViewPager;

class TabPageChangeListener implements LazyViewPager.OnPageChangeListener {
    final BaseViewPagerFragment fragment;

    TabPageChangeListener(BaseViewPagerFragment pagerFragment) {
        super();
        fragment = pagerFragment;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageSelected(int i) {
        // Called with fixed arguments (1, 1) whatever page index i was selected.
        ActivityStateRegistry.ActionLogger.logAction(1, 1);
    }
}
