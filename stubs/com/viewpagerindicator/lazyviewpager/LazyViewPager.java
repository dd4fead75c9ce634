// Stand-in for ViewPagerIndicator's LazyViewPager: the support ViewPager, with the page-change listener type that the app and the indicators name.
package com.viewpagerindicator.lazyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages next to the current one are built as ViewPager builds them; setOffscreenPageLimit keeps
 * more of them.
 */
public class LazyViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
