/*
 * Finishes a rank-row delete once the slide animation ends. It marks the item's number in
 * CallPhoneDao, then removes the item from the adapter's list in a later message.
 */
package com.jalnovia.mail.ui.contactlife.adapter;

import android.os.Handler;
import android.view.animation.Animation;

import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;

class SlideAnimationListener implements Animation.AnimationListener {

	final RankDeleteListener parentListener;
	final CallLogBean item;

	SlideAnimationListener(RankDeleteListener parentListener) {
		this.parentListener = parentListener;
		// Holding the object rather than the position keeps removal on the right entry if the list
		// shifts during the slide.
		this.item = parentListener.adapter.items.get(parentListener.position);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (item != null) {								
			String address = item.getNumber();
			CallPhoneDao cpDao = new CallPhoneDao(parentListener.adapter.context);
			cpDao.setMarked(address, true);
		}
		
		// A zero-delay post runs the removal after this callback returns, on the looper of the
		// thread that created the Handler.
		new Handler().postDelayed(new RemoveItemRunnable(this), 0);
	}
}
