package com.jalnovia.mail.ui.contactlife.adapter;

class RemoveItemRunnable implements Runnable {

	final SlideAnimationListener animationListener;

	RemoveItemRunnable(SlideAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	@Override
	public void run() {		
		// Removes the item captured at click time, then redraws the list.
		animationListener.parentListener.adapter.items.remove(
				animationListener.item);
		animationListener.parentListener.adapter.notifyDataSetChanged();
	}
}
