/*
 * Adds only the two constructors to LazyViewPager, so it behaves exactly like LazyViewPager.
 */
package com.jalnovia.task.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.lazyviewpager.LazyViewPager;

/**
 * 待办分组的分页容器, 与 TabPageIndicator 配合使用.
 */
public class CustomViewPager extends LazyViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
