/*
 * Page change listener for the secret activity's vertical pager. All three callbacks have empty
 * bodies, so scrolling and page selection do nothing here.
 */
package com.jalnovia.mail.ui.mainpage;

import com.jalnovia.mail.ui.mainpage.view.VerticalViewPager;

final class SecretPageChangeListener implements VerticalViewPager.OnPageChangeListener {
    final SecretActivity activity;

    SecretPageChangeListener(SecretActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
