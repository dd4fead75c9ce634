/*
 * Supplies a view pager with one fragment per tab, taking each page's fragment and title from two
 * lists paired by index.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.viewpagerindicator.lazyviewpager.FragmentStatePagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments; // 每个Fragment对应一个Tab
	private List<String> titles;

	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments,
			List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}
	@Override
	public Fragment getItem(int arg0) {
		return fragments.get(arg0);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
	@Override
	public int getCount() {
		// The two lists must stay the same length; any mismatch makes every count request throw.
		if (titles.size() != fragments.size()) {
			throw new RuntimeException("fragment数量与标题数不匹配");
		}
		return titles.size();
	}
}
