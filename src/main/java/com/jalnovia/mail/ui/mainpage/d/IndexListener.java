/*
 * Callback receiving the index chosen by the user or caller.
 */
package com.jalnovia.mail.ui.mainpage.d;

public interface IndexListener {
	void onIndexSelected(int index);
}
