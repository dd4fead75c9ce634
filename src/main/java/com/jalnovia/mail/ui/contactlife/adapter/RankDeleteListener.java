/*
 * Delete handler for a rank row: slides the row view right by its own width over 500 ms.
 * SlideAnimationListener then marks the contact and removes the item when the slide ends.
 */
package com.jalnovia.mail.ui.contactlife.adapter;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class RankDeleteListener implements View.OnClickListener {

	final RankListAdapter adapter;
	final int position;
	final View itemView;
	

	RankDeleteListener(RankListAdapter adapter, View itemView, int position) {
		this.adapter = adapter;
		this.itemView = itemView;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		TranslateAnimation alphaAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f);

		alphaAnimation.setDuration(500);
		itemView.startAnimation(alphaAnimation);
		
		alphaAnimation.setAnimationListener(new SlideAnimationListener(this));
	}

	
}
