package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The legacy screens' title bar: a bar that shows one custom layout, which each screen sets and
 * then fills in.
 */
public class TitleBar extends FrameLayout {
	private View customView;

	public TitleBar(Context context) {
		super(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCustomView(int layoutId) {
		setCustomView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
	}

	public void setCustomView(View view) {
		removeAllViews();
		customView = view;
		addView(view);
	}

	public View getCustomView() {
		return customView;
	}
}
