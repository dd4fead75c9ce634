package com.jalnovia.mail.ui.contactlife.adapter;

class RemoveItemRunnable implements Runnable {

	final SlideAnimationListener animationListener;

	RemoveItemRunnable(SlideAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	@Override
	public void run() {		
		// Removes by the position captured at click time, then redraws the list.
		animationListener.parentListener.adapter.items.remove(
				animationListener.parentListener.position);
		animationListener.parentListener.adapter.notifyDataSetChanged();
	}
}
