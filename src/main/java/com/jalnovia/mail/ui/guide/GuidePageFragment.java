/*
 * Contract each guide page fulfils: ids for the activity's maps and title parallax, plus pager
 * callbacks the activity and its transformer forward.
 */
package com.jalnovia.mail.ui.guide;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class GuidePageFragment extends Fragment {

    abstract public int getPageId();

    abstract public int[] getTitleIds();

    abstract public void transformPage(View view, float v);

    abstract public void onPageSelected(int position);

    abstract public void onPageScrolled(int i, float v, int i1);
}
