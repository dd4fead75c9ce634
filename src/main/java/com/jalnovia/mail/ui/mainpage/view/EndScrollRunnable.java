/*
 * Posted to a VerticalViewPager to finish a scroll: the scroll state is set to 0 before
 * completeScroll runs.
 */
package com.jalnovia.mail.ui.mainpage.view;

class EndScrollRunnable implements Runnable{
	final VerticalViewPager pager ;
	EndScrollRunnable(VerticalViewPager paegr){
		this.pager = paegr;
	}
	@Override
	public void run() {
		pager.setScrollState(0);
		pager.completeScroll();
	}

}
