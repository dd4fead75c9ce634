package com.jalnovia.mail.ui.mainpage.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A main-screen tab page without tabs of its own: a support Fragment that hands out its root view
 * as the page's header.
 */
public abstract class NullTabsFragment extends Fragment {

	/** The page's root view; only valid once onCreateView has run. */
	public abstract View getHeaderView();
}
