/*
 * Hides the alphabetic bar's indicator, acting only when it exists and is currently VISIBLE.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.view.View;

class FadeOutRunnable implements Runnable{
	final QuickAlphabeticBar bar;
	FadeOutRunnable(QuickAlphabeticBar bar){
		this.bar=bar;
	}
	@Override
	public void run() {
		if( bar.indicator != null&& bar.indicator.getVisibility() == View.VISIBLE ){
		    bar.indicator.setVisibility(View.INVISIBLE );
		}
	}
}
