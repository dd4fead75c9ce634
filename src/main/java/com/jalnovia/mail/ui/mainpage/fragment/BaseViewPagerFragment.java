/*
 * Base for fragments that show either a tabbed pager or one plain view, chosen once per
 * onCreateView by the subclass's useViewPager. In the pager case it inflates the pager layout
 * under a themed context. It builds a TabPagerAdapter from the subclass's fragment and title lists
 * and joins the tab indicator to the pager. The indicator forwards page changes to a
 * TabPageChangeListener. In the other case, createSimpleView alone supplies the view.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.adapter.TabPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.lazyviewpager.LazyViewPager;

import java.util.List;

/**
 * 使用Tab的分页Fragment，均可继承此类
 */
public abstract class BaseViewPagerFragment extends Fragment{
    /**
     * Static, so every instance of every subclass shares one field, and each pager-mode
     * onCreateView replaces it with the newest pager.
     */
    protected static LazyViewPager viewPager;

    private Context context;

    protected TabPagerAdapter pagerAdapter;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        if (useViewPager()) {
            // The theme wrapper is applied through inflater.cloneInContext, so only the inflated
            // pager layout gets the indicator styles.
            context = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators);
            View rootView = inflater.cloneInContext(context).inflate(R.layout.base_fragment_viewpager, null);
            viewPager = (LazyViewPager) rootView.findViewById(R.id.base_fargment_viewpager);
            TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
            // Uses child fragments of this fragment; the two lists are passed in the order the
            // subclass returns them.
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getFragments(), getTitles());
            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);
            // The listener goes on the indicator rather than the pager, since the indicator is
            // attached to the pager.
            indicator.setOnPageChangeListener(new TabPageChangeListener(this));
            view = rootView;
        } else {
            view = createSimpleView();
        }

        return view;
    }

    /**
     * 是否使用TabPageIndicator
     * @return 是否使用TabPageIndicator
     */
    public abstract boolean useViewPager();

    /**
     * 获取多个Fragment
     * @return 多个Fragment
     */
    public abstract List<Fragment> getFragments();

    /**
     * 获取Fragment名
     * @return Fragment名
     */
    public abstract List<String> getTitles();

    /**
     * 单个View，非PageView
     * @return 单个View
     */
    public abstract View createSimpleView();

}
