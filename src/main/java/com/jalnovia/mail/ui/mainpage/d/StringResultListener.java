/*
 * Callback receiving a success flag together with a result string.
 */
package com.jalnovia.mail.ui.mainpage.d;

public interface StringResultListener {
	void onResult(boolean success, String resultStr);
}
