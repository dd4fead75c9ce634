// Stand-in for LazyViewPager's FragmentStatePagerAdapter: the support-v4 adapter of that name, which builds each page's fragment on demand and keeps only the state of pages out of reach.
package com.viewpagerindicator.lazyviewpager;

import android.support.v4.app.FragmentManager;

public abstract class FragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
