/*
 * Callback receiving a new position whenever it changes.
 */
package com.jalnovia.mail.ui.mainpage.d;

public interface PositionListener {
	void onPositionChanged(int position);
}
