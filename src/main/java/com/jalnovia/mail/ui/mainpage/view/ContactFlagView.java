/*
 * A ScrollView whose single child is a vertical root layout; on construction the root receives one
 * transparent horizontal row, and every constructor runs init to build this structure.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalnovia.android.R;

public class ContactFlagView extends ScrollView {
	private LayoutInflater inflater;
	private Context context;
	private LinearLayout rootLayout;

	private LinearLayout contentLayout;
	private int index = 0; // child index
	/**
	 * Only read by getStatus, and nothing in the class assigns it, so it reports false.
	 */
	private boolean status = false;
	int flag=0;
	public ContactFlagView(Context context) {
		super(context);
		init(context);
	}

	public ContactFlagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactFlagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs once per instance: a ScrollView accepts only one direct child, so adding rootLayout a
	 * second time would throw IllegalStateException.
	 */
	private void init(Context c) {
		context = c;
		inflater = LayoutInflater.from(c);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.addView(rootLayout);

		contentLayout = this.createRow();
		contentLayout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		rootLayout.addView(contentLayout);
	}

	@SuppressWarnings("deprecation")
	private LinearLayout createRow() {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		row.setGravity(Gravity.CENTER_VERTICAL);
		

		return row;
	}

	public void setHeight(int height){
	}

	public boolean getStatus() {
		return status;
	}
	
	
}
