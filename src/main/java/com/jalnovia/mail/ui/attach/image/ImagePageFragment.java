/*
 * Builds one pager page as a bare ImageView and asks the pager's ImagePagerAdapter to load the
 * picture at this page's position into it. The position is kept in the fragment's arguments
 * bundle, set by newInstance, so it is still there when the fragment is recreated.
 */
package com.jalnovia.mail.ui.attach.image;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of the image pager: the picture at its position.
 */
public class ImagePageFragment extends Fragment {
	private static final String POSITION = "position";

	static ImagePageFragment newInstance(int position) {
		ImagePageFragment fragment = new ImagePageFragment();
		Bundle args = new Bundle();
		args.putInt(POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView view = new ImageView(getActivity());
		// The adapter is reached through the host's pager, so the host must be an
		// ImagePagerActivity whose pager holds an ImagePagerAdapter, or the casts throw.
		ImagePagerActivity activity = (ImagePagerActivity) getActivity();
		((ImagePagerAdapter) ImagePagerActivity.getPager(activity).getAdapter()).showImage(view, getArguments().getInt(POSITION));
		return view;
	}
}
