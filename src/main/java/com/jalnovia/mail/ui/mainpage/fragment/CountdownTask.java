/*
 * A TimerTask that posts LoginCheckFragment's shared static COUNTDOWN_SECONDS and then decrements
 * it, for example 2, 1, 0, after which it posts nothing.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	
	final LoginCheckFragment owner;
	
	CountdownTask(LoginCheckFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		if (LoginCheckFragment.COUNTDOWN_SECONDS >= 0) {
			owner.postCountdownMessage(LoginCheckFragment.COUNTDOWN_SECONDS--);
		}
	}

}
