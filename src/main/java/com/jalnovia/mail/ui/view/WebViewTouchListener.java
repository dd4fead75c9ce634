package com.jalnovia.mail.ui.view;

import android.view.MotionEvent;
import android.view.View;

import com.jalnovia.mail.util.AppUtil;

/**
 * Touching the body of the legacy reader puts the quick-reply keyboard away; the body still gets
 * the touch.
 */
public class WebViewTouchListener implements View.OnTouchListener {
	private final DetailView detailView;

	public WebViewTouchListener(DetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AppUtil.hideSoftInput(detailView.getContext(), detailView.getQuickReplyEdit());
		}
		return false;
	}
}
