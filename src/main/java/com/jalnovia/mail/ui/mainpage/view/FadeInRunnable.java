/*
 * Shows the alphabetic bar's indicator, acting only when it exists and is currently INVISIBLE.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.view.View;

class FadeInRunnable implements Runnable{
	final QuickAlphabeticBar bar;
	
	FadeInRunnable(QuickAlphabeticBar bar){
		this.bar=bar;
	}
	@Override
	public void run() {
		if( bar.indicator != null&& bar.indicator.getVisibility() == View.INVISIBLE ){
		    bar.indicator.setVisibility(View.VISIBLE);
		}
	}
}
