package com.jalnovia.mail.ui.fragment;

import com.jalnovia.mail.ui.TitleReturnClickListener;

/**
 * The news column's return button: closes the column.
 */
public class TodayLookReturnListener extends TitleReturnClickListener {

	public TodayLookReturnListener(TodayLookFragment fragment) {
		super(fragment);
	}
}
