/*
 * Applies the life fragment's UI changes on the handler's thread, choosing by message code. Code 1
 * reveals the header description image, and 2 fills the top-contact columns from the list in
 * msg.obj. Code 3 hides the lower sections and stretches the header to fill the screen. Code 17
 * hides the same sections and inserts a reset prompt whose button opens tab 2. It works directly
 * on the fragment's package-visible views, so they must already be found.
 */
package com.jalnovia.mail.ui.contactlife.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;

import java.util.List;

class LifeHandler extends Handler {
final LifeFragment fragment;

LifeHandler(LifeFragment lifeFragment) {
	fragment = lifeFragment;
}

/**
 * Refilled each time code 3 arrives.
 */
private DisplayMetrics displayMetrics;

@SuppressWarnings("unchecked")
@Override
public void handleMessage(Message msg) {
	switch (msg.what) {
	case 1:
		// Skipped when the image view has not been found yet.
		if (fragment.headerDescImage != null) {
			fragment.headerDescImage.setVisibility(View.VISIBLE);
		}
		break;
	case 2:
		List<CallLogBean> contacts = (List<CallLogBean>) msg.obj;
		// Each size fills that many columns and shows the newlife_no image with hidden text in the
		// rest; sizes outside 1 to 3 change nothing.
		switch (contacts.size()) {
		case 3:
			CallLogBean first = contacts.get(0);
			fragment.setTextPair(fragment.firstNameText,
					first.getName(), fragment.firstValueText,
					"密切值:" + first.getPerFav());

			CallLogBean second = contacts.get(1);
			fragment.setTextPair(fragment.secondNameText,
					second.getName(), fragment.secondValueText,
					"密切值:" + second.getPerFav());

			CallLogBean third = contacts.get(2);
			fragment.setTextPair(fragment.thirdNameText,
					third.getName(), fragment.thirdValueText,
					"密切值:" + third.getPerFav());
			break;
		case 2:
			CallLogBean first2 = contacts.get(0);
			fragment.setTextPair(fragment.firstNameText,
					first2.getName(), fragment.firstValueText,
					"密切值:" + first2.getPerFav());

			CallLogBean second2 = contacts.get(1);
			fragment.setTextPair(fragment.secondNameText,
					second2.getName(), fragment.secondValueText,
					"密切值:" + second2.getPerFav());

			fragment.thirdImage
					.setImageResource(R.drawable.newlife_no);
			fragment.thirdNameText.setVisibility(View.GONE);
			fragment.thirdValueText.setVisibility(View.GONE);
			break;
		case 1:
			CallLogBean first1 = contacts.get(0);
			fragment.setTextPair(fragment.firstNameText,
					first1.getName(), fragment.firstValueText,
					"密切值:" + first1.getPerFav());

			fragment.secondImage
					.setImageResource(R.drawable.newlife_no);
			fragment.secondNameText.setVisibility(View.GONE);
			fragment.secondValueText.setVisibility(View.GONE);

			fragment.thirdImage
					.setImageResource(R.drawable.newlife_no);
			fragment.thirdNameText.setVisibility(View.GONE);
			fragment.thirdValueText.setVisibility(View.GONE);
			break;
		}
		break;
	case 3:
		displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) fragment.activity
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		Rect outRect1 = new Rect();
		fragment.getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect1);
		// The top of the visible frame is taken as the status bar height.
		int statusBarHeight = outRect1.top;
		fragment.thirdLayout.setVisibility(View.GONE);
		fragment.fourthLayout.setVisibility(View.GONE);
		// The minimum height is the screen height minus the status bar and action bar, for example
		// 1920 - 72 - 168 = 1680 px.
		fragment.headerLayout.setMinimumHeight(displayMetrics.heightPixels
				- statusBarHeight
				- fragment.getActivity().getActionBar().getHeight());
		fragment.headerLayout.setGravity(Gravity.CENTER_VERTICAL);
		break;
	case 17:
		fragment.thirdLayout.setVisibility(View.GONE);
		fragment.fourthLayout.setVisibility(View.GONE);
		View view = LayoutInflater.from(fragment.appContext).inflate(
				R.layout.contact_life_reset_rank, null);
		Button button = (Button) view.findViewById(R.id.bt_reset_good_friend);
		button.setOnClickListener(new ResetClickListener(this));
		// Each code 17 message adds another copy of the prompt to the layout.
		fragment.contactListLayout.addView(view);
		break;
	}

}
}
