/*
 * Public references to the views of a single main-page item, including a badge, a nested
 * non-scrolling list and an arrow icon, with no logic of its own.
 */
package com.jalnovia.mail.ui.mainpage.c;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.mail.ui.mainpage.view.NoScrollListview;
import com.jalnovia.mail.ui.widget.BadgeView;

public class MainPageViewHolder {

	public RelativeLayout layoutRoot;

	public ImageView leftIcon;

	public TextView titleText;
	
	public BadgeView badgeView;

	public TextView subtitleText;

	public TextView countText;

	public ImageView rightIcon;
	
	public View divider;
	
	public NoScrollListview accountListView;
	public ImageView arrowIcon;
}
